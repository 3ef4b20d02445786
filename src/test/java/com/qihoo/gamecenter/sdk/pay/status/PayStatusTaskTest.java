/*
 * Runs PayStatusTask against a local HTTP server whose address is given through the system
 * property "qihoo.pay.server". The server records each request line by order id and answers by
 * order id. Each task's listener stores its result under that order id. await idles the main
 * looper until enough results exist. The tests then check the signed query string and how reply
 * fields map to PayStatusResult getters.
 */
package com.qihoo.gamecenter.sdk.pay.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class PayStatusTaskTest {
    private static final String FULL_REPLY = "{\"error_code\":0,\"status_code\":1,\"amount\":600,"
            + "\"qcoin\":{\"num\":\"5\",\"save\":\"2\",\"total\":\"9\"},"
            + "\"coupon_share\":{\"coupons_num\":\"3\",\"share_id\":\"s7\",\"raffleChance\":2},"
            + "\"pay_bonus\":{\"gift_code\":\"G1\"}}";

    private HttpServer server;
    /** The request line each order id reached the server with. */
    private final Map<String, String> requests = new ConcurrentHashMap<>();
    private final Map<String, Object> results = new HashMap<>();

    /** Answers by order id: "no-error-code" gets {}, "no-blocks" a reply without blocks, others FULL_REPLY. */
    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, read back when the property is set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            // Pulls out the order_id value. A query without one is left unchanged, because
            // replaceAll returns its input when nothing matches.
            String orderId = query.replaceAll(".*order_id=([^&]*).*", "$1");
            requests.put(orderId, exchange.getRequestURI().getPath() + "?" + query);
            String reply = orderId.equals("no-error-code") ? "{}"
                    : orderId.equals("no-blocks") ? "{\"error_code\":0,\"status_code\":2}" : FULL_REPLY;
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Set after start so the real port is known, and cleared after each test so no later test
        // sees it.
        System.setProperty("qihoo.pay.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("qihoo.pay.server");
    }

    private static Activity activity(boolean simple) {
        // The is_simple extra selects the /simple endpoint instead of /internal, as the endpoint
        // test checks.
        Intent intent = new Intent().putExtra("is_simple", simple);
        return Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
    }

    private void start(Activity activity, String userId, String orderId, String flag) {
        // The three execute arguments are user id, order id and the is_last flag.
        new PayStatusTask(activity, result -> results.put(orderId, result)).execute(userId, orderId, flag);
    }

    /** Runs the main looper until every query started has handed its result to the listener. */
    private void await(int count) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about ten seconds. Each round idles the main looper so posted
        // results reach the listener.
        for (int i = 0; i < 500 && results.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(count, results.size());
    }

    @Test
    public void statusQueryIsSignedAndParsed() throws Exception {
        start(activity(false), "u1", "o1", "1");
        await(1);
        // Parameters must appear in alphabetical order, with sign appended last as 32 lowercase
        // hex digits. Flag "1" appears as is_last=1.
        assertTrue(requests.get("o1"), requests.get("o1").matches("/internal/mobile_pay_status.json"
                + "\\?app_key=demo_app_key&is_last=1&order_id=o1&user_id=u1&sign=[0-9a-f]{32}"));
        PayStatusTask.PayStatusResult result = (PayStatusTask.PayStatusResult) results.get("o1");
        assertEquals(0, result.getErrorCode());
        assertEquals(1, result.getStatusCode());
        // amount is parsed as a number, while the qcoin and coupon fields stay strings.
        // raffleChance is read as a number.
        assertEquals(600, result.getAmount());
        assertEquals("9", result.getQcoinTotal());
        assertEquals("2", result.getQcoinSave());
        assertEquals("3", result.getCouponsNum());
        assertEquals("s7", result.getShareId());
        assertEquals(2, result.getRaffleChance());
        assertEquals("G1", result.getGiftCode());
    }

    @Test
    public void endpointParametersAndReplies() throws Exception {
        Activity internal = activity(false);
        start(activity(true), "u1", "simple", "1");
        start(internal, "", "no-user", "1");
        start(internal, "u1", "not-last", "0");
        start(internal, "u1", "no-error-code", "1");
        start(internal, "u1", "no-blocks", "1");
        await(5);

        assertTrue(requests.get("simple").startsWith("/simple/mobile_pay_status.json?"));
        // An empty user id still sends user_id=, and adds an m2_id of 32 hex digits in
        // alphabetical place.
        assertTrue(requests.get("no-user").matches(".*&m2_id=[0-9a-f]{32}&order_id=no-user&user_id=&sign=.*"));
        // Flag "0" drops is_last from the query entirely.
        assertFalse(requests.get("not-last").contains("is_last"));
        // A reply without error_code hands the listener null. HashMap keeps null values, so await
        // still counts it.
        assertNull(results.get("no-error-code"));
        PayStatusTask.PayStatusResult plain = (PayStatusTask.PayStatusResult) results.get("no-blocks");
        assertEquals(2, plain.getStatusCode());
        // Missing qcoin, coupon_share and pay_bonus blocks leave their getters null instead of
        // throwing.
        assertNull(plain.getQcoinTotal());
        assertNull(plain.getCouponsNum());
        assertNull(plain.getGiftCode());
    }
}
