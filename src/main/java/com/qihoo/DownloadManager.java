/*
 * Runs each download on its own thread, streaming task.url into task.savePath while updating the
 * task's sizes and telling the listener. When the download ends it stores the outcome in
 * task.statusCode. installDownloaded later hands the saved file to the system package installer.
 * The shared instance keeps no state of its own, so all progress lives in the DownloadTask, which
 * the download thread writes and listeners read.
 */
package com.qihoo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.qihoo.download.DownloadListener;
import com.qihoo.download.model.DownloadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads files on background threads and hands finished apks to the system installer.
 */
public class DownloadManager {
    private static final String TAG = "DownloadManager";
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final DownloadManager instance = new DownloadManager();

    public static DownloadManager getInstance() {
        return instance;
    }

    /**
     * Downloads task.url to task.savePath on a new thread. The listener is told when the task
     * starts, as each block is written, and when it ends, with the HTTP status in task.statusCode.
     */
    public void download(final DownloadTask task, final DownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The start notice comes before fetch, and statusCode is assigned before the end
                // notice, so a listener told the task is no longer new already sees its final
                // status.
                listener.onDownloadChanged(task, true);
                task.statusCode = fetch(task, listener);
                listener.onDownloadChanged(task, false);
            }
        }, "download").start();
    }

    private int fetch(DownloadTask task, DownloadListener listener) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(task.url).openConnection();
            int code = connection.getResponseCode();
            // Any status other than 200 returns at once, before savePath is opened, so no file is
            // created and onDownload is never called.
            if (code != HttpURLConnection.HTTP_OK) {
                return code;
            }
            // HttpURLConnection reports -1 when the server sends no length, so totalSize can be -1
            // while currentSize still grows.
            task.totalSize = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(task.savePath);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    // currentSize is added to, not reset, so a fresh task must start at 0. For
                    // example, 20000 bytes arrive in reads of at most 8192 bytes each, and
                    // currentSize ends at 20000.
                    task.currentSize += read;
                    listener.onDownload(task);
                }
            } finally {
                out.close();
                in.close();
            }
            return code;
        } catch (IOException e) {
            Log.e(TAG, "download failed: " + task.url, e);
            // Every IOException maps to -1, including failure to open savePath, so -1 cannot be
            // told apart from a network error.
            return -1;
        } finally {
            if (connection != null) {
                // Runs on every path, early return and exception included.
                connection.disconnect();
            }
        }
    }

    /**
     * Starts the system installer on the downloaded file.
     */
    public void installDownloaded(Context context, DownloadTask task) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(task.savePath)), "application/vnd.android.package-archive");
        // Needed because the context may be the application context, and starting an activity from
        // outside an activity requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
