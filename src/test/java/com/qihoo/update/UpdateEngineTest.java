/*
 * Drives the UpdateEngine singleton with a local server that serves a 20000-byte file at /game.apk
 * and counts hits. Queries run on the engine's worker thread. The test either idles that thread's
 * looper or polls for the installer intent, which the download thread starts. Callback records
 * each call so the tests can check what was queried and reported. The engine is shared, so init
 * runs before every test.
 */
package com.qihoo.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.qihoo.info.UpdateInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class UpdateEngineTest {
    /**
     * 20000 bytes is more than one 8192-byte read. The single non-zero byte set in startServer
     * lets the byte comparison catch shifted or missing blocks.
     */
    private static final byte[] APK = new byte[20000];

    private final Application app = RuntimeEnvironment.getApplication();
    private final UpdateEngine engine = UpdateEngine.getInstance();
    private HttpServer server;
    private final AtomicInteger downloads = new AtomicInteger();

    @Before
    public void startServer() throws Exception {
        APK[12345] = 7;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/game.apk", exchange -> {
            // Counts downloads, so tests can prove that a query which should not install never
            // fetched the file.
            downloads.incrementAndGet();
            exchange.sendResponseHeaders(200, APK.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(APK);
            }
        });
        server.start();
        engine.init(app);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private UpdateInfo info() {
        UpdateInfo info = new UpdateInfo();
        info.downloadUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk";
        info.fileName = "game.apk";
        return info;
    }

    /** A caller's callback: its query finds info() and answers with result and has. */
    private class Callback implements UpdateCallback {
        final int result;
        final boolean has;
        final List<String> calls = new ArrayList<>();

        Callback(int result, boolean has) {
            this.result = result;
            this.has = has;
        }

        @Override
        public int onQueryResult(UpdateRequest request, Boolean[] has) {
            calls.add("query on " + Thread.currentThread().getName());
            request.updateInfos.add(info());
            // Writes the answer into the caller's one-element array, the channel onQueryResult
            // uses beside its return value.
            has[0] = this.has;
            return result;
        }

        @Override
        public void onCheckResult(boolean success, int result, UpdateRequest request, UpdateInfo info) {
            calls.add("check " + success + " " + result + " " + request.qid + " " + info);
        }
    }

    /** The installer intent, once the download has ended and been handed on. */
    private Intent awaitInstaller() throws InterruptedException {
        Intent intent = null;
        // Polls up to 250 times at 20 ms, about five seconds, because the download runs on its own
        // thread.
        for (int i = 0; i < 250 && intent == null; i++) {
            Thread.sleep(20);
            intent = shadowOf(app).getNextStartedActivity();
        }
        return intent;
    }

    /** Waits until the worker thread has run what has been posted to it. */
    private void awaitWorker() {
        // Idling the worker looper runs every query posted to it before the test goes on.
        shadowOf(engine.workThread.getLooper()).idle();
    }

    @Test
    public void queryDownloadsAndInstallsTheFirstUpdate() throws Exception {
        Callback callback = new Callback(0, false);
        // Result 0 with has false takes the install path: the first update is downloaded and
        // handed to the installer.
        engine.startQuery(app, engine.addRequest("q1", callback));
        Intent install = awaitInstaller();
        assertEquals(List.of("query on query-update-info"), callback.calls);
        File saved = new File(app.getFilesDir(), "game.apk");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(saved), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The saved file must match byte for byte, including the single set byte.
        assertArrayEquals(APK, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void resultTwoRemovedRequestsAndChecks() throws Exception {
        Callback reported = new Callback(2, true);
        Callback silent = new Callback(2, false);
        Callback removed = new Callback(0, false);
        engine.startQuery(app, engine.addRequest("q2", reported));
        engine.startQuery(app, engine.addRequest("q3", silent));
        int removedId = engine.addRequest("q4", removed);
        engine.removeRequest(removedId);
        engine.startQuery(app, removedId);
        awaitWorker();
        // Result 2 with has true is reported as the second call, after the query. Result 2 with
        // has false reports nothing. A request removed before startQuery is never queried.
        assertEquals("check false 2 q2 null", reported.calls.get(1));
        assertEquals(1, silent.calls.size());
        assertTrue(removed.calls.isEmpty());
        assertEquals(0, downloads.get());

        // removed after its query was posted but before the worker ran it
        shadowOf(engine.workThread.getLooper()).pause();
        int lateId = engine.addRequest("q6", removed);
        engine.startQuery(app, lateId);
        engine.removeRequest(lateId);
        awaitWorker();
        assertTrue(removed.calls.isEmpty());
        // removed while its query runs
        Callback removedDuringQuery = new Callback(2, true) {
            @Override
            public int onQueryResult(UpdateRequest request, Boolean[] has) {
                engine.removeRequest(request.id);
                return super.onQueryResult(request, has);
            }
        };
        engine.startQuery(app, engine.addRequest("q7", removedDuringQuery));
        awaitWorker();
        // The query still runs, but removal during it suppresses the report.
        assertEquals(1, removedDuringQuery.calls.size());

        UpdateInfo noUrl = new UpdateInfo();
        assertFalse(engine.checkUpdate(noUrl));
        // checkUpdate skips the query and installs directly. The info without a url starts
        // nothing.
        assertTrue(engine.checkUpdate(info()));
        assertNotNull(awaitInstaller());
        assertEquals(1, downloads.get());
        // Only one installer start happened, matching the single download.
        assertNull(shadowOf(app).getNextStartedActivity());

        // addRequest checks workThread, so clearing it reproduces an engine that was never
        // initialised.
        engine.workThread = null;
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> engine.addRequest("q5", removed));
        assertEquals("please call UpdateEngine.init()", e.getMessage());
    }
}
