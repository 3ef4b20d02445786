/*
 * Bridges a Unity game to the Matrix game-center SDK: Unity calls the public methods to log in,
 * switch account, pay or quit, and results come back to Unity as strings through UnityPlayer.
 * onCreate records the screen orientation and app name into static fields, initialises Matrix and
 * registers mSDKCallback, so it must run before any intent builder reads those statics. Each
 * action builds an Intent for ContainerActivity carrying a function code and the orientation, and
 * Matrix runs it and delivers JSON to one of the IDispatcherCallback fields. Every lifecycle
 * callback is forwarded to the matching Matrix hook.
 */
package com.qihoo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {

    /**
     * These settings are static, so every instance of the activity shares them; the two callback
     * names keep their defaults until setCallBack replaces them.
     */
    private static boolean isSupportOffline = true;
    private static boolean isShowClose = true;
    private static boolean isLandScape = false;
    private static String appName = "AppName";
    private static String callBackClassName = "TJSDK";
    private static String callBackFunctionName = "OnPayResult";
    private String TAG = "Qihoo360_Unity";


    //注册回调通知unity方法
    public void UnitySendMessage(String param) {
        // Unity receives param as the single string argument of the method callBackFunctionName on
        // the object named callBackClassName; payment results use "0", "-1" or "1".
        UnityPlayer.UnitySendMessage(callBackClassName, callBackFunctionName, param);
    }

    //设置回调的类名和方法名
    public void setCallBack(String className, String functionName) {
        Log.i(TAG, "setCallBack: " + className + "," + functionName);
        callBackClassName = className;
        callBackFunctionName = functionName;
    }

    /**
     * Matrix calls this listener once onCreate registers it; only function code 258 does anything,
     * opening the account-switch flow, and every other code is ignored.
     */
    protected CPCallBackMgr.MatrixCallBack mSDKCallback = new CPCallBackMgr.MatrixCallBack() {

        @Override
        public void execute(Context context, int functionCode, String functionParams) {
            switch (functionCode) {
                // 切换账号
                case 258:
                    doSdkSwitchAccount();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Both login and account switch report here; the result data is only logged and never
     * forwarded to Unity.
     */
    private IDispatcherCallback mAccountSwitchSupportOfflineCB = new IDispatcherCallback() {

        @Override
        public void onFinished(String data) {
            Log.i(TAG, "Login Finish");
        }
    };

    private IDispatcherCallback mQuitCallback = new IDispatcherCallback() {

        @Override
        public void onFinished(String data) {
            try {
                JSONObject json = new JSONObject(data);
                // A missing "which" key gives -1, so any reply except an explicit 0 closes the
                // activity; for example {"which":0} keeps it running while {} finishes it. Data
                // that is not JSON is caught below and leaves the activity open.
                int which = json.optInt("which", -1);
                if (which != 0) {
                    //执行quit的逻辑这里执行finish
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    protected IDispatcherCallback mPayCallback = new IDispatcherCallback() {
        @Override
        public void onFinished(String data) {
            // An empty or null result sends nothing to Unity.
            if (TextUtils.isEmpty(data)) {
                return;
            }
            JSONObject json;
            try {
                json = new JSONObject(data);
                // optInt returns 0 when "error_code" is absent, so such a reply takes the first
                // branch and sends "0".
                int errorCode = json.optInt("error_code");//支付结果状态码，0表示支付成功，1表示支付失败，-1表示支付取消,-2表示支付进行中
                if (errorCode == 0) {
                    Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
                    UnitySendMessage("0");
                } else if (errorCode == -2) {
                    Toast.makeText(getApplicationContext(), "支付进行中", Toast.LENGTH_SHORT).show();
                } else if (errorCode == -1) {
                    Toast.makeText(getApplicationContext(), "支付取消", Toast.LENGTH_SHORT).show();
                    UnitySendMessage("-1");
                } else if (errorCode == 1) {
                    Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
                    UnitySendMessage("1");
                } else {
                    Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
                    UnitySendMessage("1");
                }
            } catch (JSONException e) {
                // Unparseable JSON is only printed; Unity gets no result.
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every orientation other than portrait, including an undefined one, counts as landscape;
        // the value is read only here, so every intent built later reuses it as
        // screen_orientation.
        Configuration configuration = getResources().getConfiguration();
        // 如果是竖屏
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT)

            isLandScape = false;
        else
            // 如果是横屏
            isLandScape = true;
        // Set before any payment reads it; if the package lookup fails, getAppName returns null
        // and app_name is sent as null.
        appName = getAppName(this);
        Matrix.initInApplication(getApplication());
        // Registering mSDKCallback here is what routes code 258 from the SDK to
        // doSdkSwitchAccount.
        Matrix.setActivity(this, mSDKCallback, false);
    }

    /**
     * Login runs through Matrix.execute, while account switch, pay and quit use
     * Matrix.invokeActivity.
     */
    public void doSdkLogin() {
        Intent loginIntent = getLoginIntent();
        Matrix.execute(this, loginIntent, mAccountSwitchSupportOfflineCB);
    }

    public void doSdkSwitchAccount() {
        Intent intent = getSwitchAccountIntent();
        Matrix.invokeActivity(this, intent, mAccountSwitchSupportOfflineCB);
    }

    /**
     * 支付
     *
     * @param moneyAmount 充值金额
     * @param proName     充值类型
     * @param proDetail   未使用
     */
    public void pay(String moneyAmount, String proName, String proDetail) {
        // The amount string is passed on unchanged as "amount".
        Log.i(TAG, "pay: " + moneyAmount);
        // The pay info is wrapped into an intent with function code 1025, and the result arrives
        // in mPayCallback; proDetail is passed along but getQihooPay never reads it.
        QihooPayInfo qihooPay = getQihooPayInfo(moneyAmount, proName, proDetail);
        Intent i = getPayIntent(qihooPay, 1025);
        Matrix.invokeActivity(this, i, mPayCallback);
    }

    /**
     * The quit result goes to mQuitCallback, which finishes the activity unless the reply has
     * which 0.
     */
    public void doSdkQuit() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("screen_orientation", isLandScape);
        bundle.putInt("function_code", 2050);
        Intent intent = new Intent(this, ContainerActivity.class);
        intent.putExtras(bundle);
        Matrix.invokeActivity(this, intent, mQuitCallback);
    }

    //获取app名字
    private String getAppName(Context context) {
        PackageManager packageManager = null;
        String applicationName = null;
        try {
            packageManager = context.getPackageManager();
            // The name comes from the application's label resource; on NameNotFoundException the
            // method returns null.
            PackageInfo pkgInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRes = pkgInfo.applicationInfo.labelRes;
            applicationName = context.getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return applicationName;
    }

    /**
     * Protected, so a subclass can supply different pay info while pay keeps the same path.
     */
    protected QihooPayInfo getQihooPayInfo(String moneyAmount, String proName, String proDetail) {
        return getQihooPay(moneyAmount, proName, proDetail);
    }

    private QihooPayInfo getQihooPay(String moneyAmount, String proName, String proDetail) {
        QihooPayInfo qihooPay = new QihooPayInfo();
        // Only the amount, product name and app name vary between calls; user id, exchange rate,
        // product id, app user name and app user id are fixed.
        qihooPay.setQihooUserId(null);      //uid
        qihooPay.setMoneyAmount(moneyAmount);
        qihooPay.setExchangeRate("1");
        qihooPay.setProductName(proName);
        qihooPay.setProductId("1");
        qihooPay.setNotifyUri("http://mgame.360.cn/gamecp/status");
        qihooPay.setAppName(appName);
        qihooPay.setAppUserName("userName");
        qihooPay.setAppUserId("100");
        // APP订单号
        qihooPay.setAppOrderId(System.currentTimeMillis() + "");
        return qihooPay;
    }


    /**
     * 以下为登录及支付的参数
     */
    private Intent getLoginIntent() {
        // Orientation, close icon and offline support come from the statics; the remaining three
        // flags are always true.
        Intent i = new Intent(this, ContainerActivity.class);
        i.putExtra("screen_orientation", isLandScape);
        i.putExtra("function_code", 257);
        i.putExtra("login_show_close_icon", isShowClose);
        i.putExtra("support_offline", isSupportOffline);
        i.putExtra("show_autologin_switch", true);
        i.putExtra("hide_wellcom", true);
        i.putExtra("social_share_debug", true);
        return i;
    }


    /**
     * Code 258 is the same one mSDKCallback reacts to; support_offline is fixed true here rather
     * than read from isSupportOffline.
     */
    private Intent getSwitchAccountIntent() {
        Intent i = new Intent(this, ContainerActivity.class);
        i.putExtra("screen_orientation", isLandScape);
        i.putExtra("function_code", 258);
        i.putExtra("login_show_close_icon", isShowClose);
        i.putExtra("support_offline", true);
        return i;
    }


    /**
     * Copies the pay info field by field into extras; the exchange rate and user id set in
     * getQihooPay are not among them.
     */
    protected Intent getPayIntent(QihooPayInfo payInfo, int functionCode) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("screen_orientation", isLandScape);
        bundle.putString("amount", payInfo.getMoneyAmount());
        bundle.putString("product_name", payInfo.getProductName());
        bundle.putString("product_id", payInfo.getProductId());
        bundle.putString("notify_uri", payInfo.getNotifyUri());
        bundle.putString("app_name", payInfo.getAppName());
        bundle.putString("app_user_name", payInfo.getAppUserName());
        bundle.putString("app_user_id", payInfo.getAppUserId());
        bundle.putInt("function_code", functionCode);
        bundle.putString("app_order_id", payInfo.getAppOrderId());

        Intent intent = new Intent(this, ContainerActivity.class);
        intent.putExtras(bundle);
        return intent;

    }

    @Override
    protected void onResume() {
        super.onResume();
        Matrix.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Matrix.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Matrix.onRestart(this);
    }

    /**
     * Forwarding lets the SDK receive results of activities it started from this one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Matrix.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Matrix.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Matrix.onStop(this);
    }

    @Override
    protected void onDestroy() {
        // Unlike the other hooks, Matrix is torn down before the superclass runs.
        Matrix.destroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Matrix.onNewIntent(this, intent);
    }
}
