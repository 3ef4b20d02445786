/*
 * Stand-in for the game SDK's request task (the SDK is a billing service that no registry serves).
 * execute runs the task on a worker thread: it builds the parameters, sends them to the task's URL
 * (GET with the query, or POST of the body when there is one), parses the JSON reply and hands the
 * result to the listener on the main looper. The system property "qihoo.pay.server", when set,
 * replaces the scheme and host of the fixed https://pay.example, e.g. with http://127.0.0.1:PORT.
 */
package com.qihoo.gamecenter.sdk.common.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.qihoo.gamecenter.sdk.common.util.SdkUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public abstract class BaseTask {
    private static final String TAG = "BaseTask";
    private static final String FIXED_SERVER = "https://pay.example";

    public interface TaskListener {
        void onResult(Object result);
    }

    private final Context context;
    private final TaskListener taskListener;
    private final boolean signed;

    public BaseTask(Context context, TaskListener taskListener, boolean signed) {
        this.context = context;
        this.taskListener = taskListener;
        this.signed = signed;
    }

    /**
     * @return the i-th argument, "" when absent
     */
    protected String getParam(int i, String... args) {
        return args != null && i < args.length && args[i] != null ? args[i] : "";
    }

    protected abstract Map buildParams(Context context, String... strings);

    protected abstract String buildBody(Context context, String... strings);

    protected abstract String getRequestUrl();

    protected abstract Object parseResponse(JSONObject json);

    public void execute(final String... args) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Object result = parseResponse(request(args));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        taskListener.onResult(result);
                    }
                });
            }
        }, TAG).start();
    }

    /**
     * @return the reply, null when the request or its JSON fails
     */
    private JSONObject request(String... args) {
        String query = SdkUtils.buildQuery(buildParams(context, args), signed ? SdkUtils.getSignKey(context) : null);
        String body = buildBody(context, args);
        String url = getRequestUrl();
        String server = System.getProperty("qihoo.pay.server");
        if (server != null && url.startsWith(FIXED_SERVER)) {
            url = server + url.substring(FIXED_SERVER.length());
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(body == null ? url + "?" + query : url).openConnection();
            if (body != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                reply.write(buffer, 0, read);
            }
            in.close();
            return new JSONObject(reply.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            Log.w(TAG, "request failed: " + url, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
