/*
 * Robolectric tests that drive MainActivity's login, account switch, pay and quit calls. They
 * check the intents sent to ContainerActivity, the toasts shown, and the lines logged under the
 * "Unity" tag, which is how messages to Unity appear in these tests. Replies are queued beforehand
 * through Matrix.setNextReply. started() must follow each call so the reply is handled before
 * anything is asserted.
 */
package com.qihoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Every test starts with object "Obj" and method "Fn", so expected messages read
        // "UnitySendMessage Obj.Fn(...)".
        activity.setCallBack("Obj", "Fn");
    }

    /** The intent the activity started last, after the SDK's reply has been handled. */
    private Intent started() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        shadowOf(Looper.getMainLooper()).idle();
        // If no activity was started, the intent is null and this line fails with a
        // NullPointerException rather than an assertion error.
        assertEquals(ContainerActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The last message that reached Unity, null when none. */
    static String lastUnityMessage() {
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("Unity");
        // The last item is taken because one call may log several lines and only the final one is
        // checked.
        return items.isEmpty() ? null : items.get(items.size() - 1).msg;
    }

    @Test
    public void startReadsOrientationAndAppName() {
        activity.pay("6", "Gold", "");
        Intent pay = started();
        // Default true means the extra must be present and false for a portrait launch.
        assertFalse(pay.getBooleanExtra("screen_orientation", true));
        assertEquals("Callevel", pay.getStringExtra("app_name"));
    }

    @Test
    public void landscapeSetsScreenOrientation() {
        // Qualifiers apply only to activities built afterwards, so the activity from launch() is
        // replaced.
        RuntimeEnvironment.setQualifiers("+land");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.doSdkLogin();
        assertTrue(started().getBooleanExtra("screen_orientation", false));
    }

    @Test
    public void loginStartsLoginScreen() {
        activity.doSdkLogin();
        Intent login = started();
        // The zero and false defaults on these reads make each assertion fail when the extra is
        // missing, not just when it is wrong.
        assertEquals(257, login.getIntExtra("function_code", 0));
        assertTrue(login.getBooleanExtra("login_show_close_icon", false));
        assertTrue(login.getBooleanExtra("support_offline", false));
        assertTrue(login.getBooleanExtra("show_autologin_switch", false));
        assertTrue(login.getBooleanExtra("hide_wellcom", false));
        assertTrue(ShadowLog.getLogsForTag("Qihoo360_Unity").stream().anyMatch(item -> item.msg.equals("Login Finish")));
    }

    @Test
    public void accountSwitchFromGameAndFromSdk() {
        activity.doSdkSwitchAccount();
        Intent fromGame = started();
        assertEquals(258, fromGame.getIntExtra("function_code", 0));
        assertTrue(fromGame.getBooleanExtra("support_offline", false));

        // Calling mSDKCallback directly plays the SDK's side. Code 258 from the SDK reopens the
        // switch screen, while the login code starts nothing.
        activity.mSDKCallback.execute(activity, 258, "");
        assertEquals(258, started().getIntExtra("function_code", 0));
        activity.mSDKCallback.execute(activity, 257, "");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void payIsRefusedByTheUnpaidSdk() {
        activity.pay("6", "Gold", "");
        Intent pay = started();
        assertEquals(1025, pay.getIntExtra("function_code", 0));
        assertEquals("6", pay.getStringExtra("amount"));
        assertEquals("Gold", pay.getStringExtra("product_name"));
        assertEquals("1", pay.getStringExtra("product_id"));
        assertEquals("100", pay.getStringExtra("app_user_id"));
        assertFalse(pay.getStringExtra("app_order_id").isEmpty());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals("UnitySendMessage Obj.Fn(1)", lastUnityMessage());
    }

    @Test
    public void payRepliesBecomeToastAndUnityMessage() {
        // Each row holds the reply, the expected toast, and the expected last Unity message, where
        // null means none. A reply without error_code counts as success. Code -2 shows a toast but
        // sends nothing. An empty reply produces neither.
        String[][] cases = {
                {"{\"error_code\":0}", "支付成功", "UnitySendMessage Obj.Fn(0)"},
                {"{}", "支付成功", "UnitySendMessage Obj.Fn(0)"},
                {"{\"error_code\":-1}", "支付取消", "UnitySendMessage Obj.Fn(-1)"},
                {"{\"error_code\":7}", "支付失败", "UnitySendMessage Obj.Fn(1)"},
                {"{\"error_code\":-2}", "支付进行中", null},
                {"", null, null},
        };
        for (String[] c : cases) {
            // Clearing logs and toasts per row stops an earlier row's output from satisfying a
            // later row's null.
            ShadowLog.clear();
            ShadowToast.reset();
            Matrix.setNextReply(c[0]);
            activity.pay("6", "Gold", "");
            started();
            // The reply is used as the assertion message, so a failure names its row.
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
            assertEquals(c[0], c[2], lastUnityMessage());
        }
    }

    @Test
    public void quitFinishesUnlessWhichIsZero() {
        // With a reply whose which is 0, the activity stays open. The second quit, with no reply
        // queued, is expected to finish it.
        Matrix.setNextReply("{\"which\":0}");
        activity.doSdkQuit();
        assertEquals(2050, started().getIntExtra("function_code", 0));
        assertFalse(activity.isFinishing());

        activity.doSdkQuit();
        started();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void setCallBackRedirectsPayMessages() {
        // A later setCallBack replaces the target set in launch() for the messages that follow.
        activity.setCallBack("Shop", "OnPaid");
        activity.pay("6", "Gold", "");
        started();
        assertEquals("UnitySendMessage Shop.OnPaid(1)", lastUnityMessage());
    }
}
