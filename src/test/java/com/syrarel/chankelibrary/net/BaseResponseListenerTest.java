/*
 * Runs RequestUtils.sendRequest against a JDK HttpServer on a free local port and records which
 * BaseResponseListener callback each reply reaches. The server handler stores the method and body
 * it received in the shared received field and answers with whatever reply the test set last, so
 * each step sets reply before calling route. route builds a listener whose callbacks append a word
 * to a StringBuilder, with TestActivity catching gotoLogin. It then idles the paused main looper
 * until onAfterResponse flags completion.
 */
package com.syrarel.chankelibrary.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.VolleyError;
import com.sun.net.httpserver.HttpServer;
import com.syrarel.chankelibrary.BaseApplication;
import com.syrarel.chankelibrary.model.BaseModel;
import com.syrarel.chankelibrary.ui.BaseActivity;
import com.syrarel.chankelibrary.utils.RequestUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * Replies fetched by RequestUtils from a local endpoint, routed by BaseResponseListener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BaseResponseListenerTest {
    private HttpServer server;
    private String url;
    /**
     * volatile because the server thread reads reply and writes received, while the test thread
     * does the opposite.
     */
    private volatile String reply;
    private volatile String received;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; the actual port is read back afterwards to
        // build url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1; ) {
                body.write(b);
            }
            received = exchange.getRequestMethod() + " " + body.toString("UTF-8");
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            // The header names no charset, so the assertion on the Chinese msg checks that the
            // reply is still decoded as UTF-8.
            exchange.getResponseHeaders().add("Content-Type", "application/json"); // no charset
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/test";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void repliesAreRoutedByTheirEnvelope() {
        reply = "{\"ret\":\"1\",\"msg\":\"成功\"}";
        assertEquals("success {\"ret\":\"1\",\"msg\":\"成功\"}", route(url));
        // The token must arrive as a POST body with its Chinese character percent-encoded in
        // UTF-8; startsWith tolerates the trailing &.
        assertTrue(received, received.startsWith("POST token=t%E4%B8%AD")); // Volley ends each pair with &

        reply = "{\"ret\":\"0\",\"msgno\":\"HD_E042\",\"msg\":\"token失效\"}";
        // ret 0 with msgno HD_E042 goes to the activity's gotoLogin instead of processFailure, so
        // the whole outcome is just "login".
        assertEquals("login", route(url));

        reply = "{\"ret\":\"0\",\"msgno\":\"HD_E001\",\"msg\":\"失败\"}";
        assertEquals("failure 失败", route(url));

        reply = "<html>Bad Gateway</html>";
        // A body that is not JSON reaches processException, not processFailure.
        assertEquals("exception", route(url));
    }

    @Test
    public void refusedConnectionGoesToProcessError() {
        // With the server stopped nothing listens on the port, so the request fails at the
        // connection and reaches processError with a VolleyError.
        server.stop(0);
        assertEquals("error", route(url));
    }

    /** Sends one request and waits for its outcome, running the paused main looper. */
    private String route(String requestUrl) {
        final StringBuilder outcome = new StringBuilder();
        // A one-element array lets the anonymous listener set the flag that the wait loop below
        // checks.
        final boolean[] done = {false};
        TestActivity activity = new TestActivity(outcome);
        BaseResponseListener<String> listener = new BaseResponseListener<String>(activity) {
            @Override
            protected void processSuccess(String response) {
                outcome.append("success ").append(response);
            }

            @Override
            protected void processFailure(BaseModel commonResp) {
                outcome.append("failure ").append(commonResp.getMsg());
            }

            @Override
            protected void processException(Exception ex) {
                outcome.append("exception");
            }

            @Override
            protected void processError(Exception ex) {
                assertTrue(ex instanceof VolleyError);
                outcome.append("error");
            }

            @Override
            protected void onAfterResponse() {
                done[0] = true;
            }
        };
        RequestUtils.sendRequest(requestUrl, () -> Collections.singletonMap("token", "t中"), listener);
        // Loops for at most 10 seconds. Each pass idles the main looper so that delivered
        // responses reach the listener, then sleeps 10 ms to give the network thread time. A
        // timeout simply returns whatever has been recorded so far.
        long end = System.currentTimeMillis() + 10000;
        while (!done[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        return outcome.toString();
    }

    /**
     * A minimal BaseActivity that is built with new and never attached to a window; only gotoLogin
     * records anything, and the other overrides do nothing.
     */
    static class TestActivity extends BaseActivity {
        private final StringBuilder outcome;

        TestActivity(StringBuilder outcome) {
            this.outcome = outcome;
        }

        @Override
        public void gotoLogin() {
            outcome.append("login");
        }

        @Override
        public void hideProgressDialog() {
        }

        @Override
        protected int getLayoutId() {
            // No layout is needed, since the activity is only constructed and never goes through
            // onCreate.
            return 0;
        }

        @Override
        protected void onCreateDone() {
        }

        @Override
        protected void onClickEvent(int id) {
        }
    }
}
