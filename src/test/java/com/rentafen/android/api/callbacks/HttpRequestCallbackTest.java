/*
 * Starts a local HTTP server whose /user/getUserInfo handler chooses its reply by the user_id in
 * the query, and points ApiClient at it. It then checks which HttpRequestCallback method a
 * getUserInfo call reaches. onSuccess is reached for error_code 0 with datas, and onError for any
 * other code with its message. onFailure is reached for a non-2xx status or an unparsable body,
 * with the RetrofitError kind recorded. The handler also keeps the raw query so a test can check
 * the common parameters the client adds from ApiCommonInfo.
 */
package com.rentafen.android.api.callbacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.rentafen.android.api.ApiClient;
import com.rentafen.android.api.ApiCommonInfo;
import com.rentafen.android.api.http.Config;
import com.rentafen.android.api.response.user.User;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import retrofit.RetrofitError;

/** The server envelope through ApiClient's services, as the callers' callbacks receive it. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class HttpRequestCallbackTest {

    private HttpServer server;
    /**
     * Written on the server's handler thread and read by a test only after call() has returned a
     * result, so it holds the query of the latest request.
     */
    private String lastQuery;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the API host is set.
        // Backlog 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/user/getUserInfo", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                lastQuery = ex.getRequestURI().getQuery();
                // Keeps only the digits after user_id=. If the query has no user_id, replaceAll
                // leaves the whole query, which matches no id and falls to the truncated-body
                // branch.
                String id = lastQuery.replaceAll(".*user_id=(\\d+).*", "$1");
                int status = 200;
                String body;
                if (id.equals("7")) {
                    body = "{\"error_code\":0,\"error_msg\":\"\",\"datas\":{\"user_id\":7,\"nickname\":\"小明\","
                            + "\"community\":{\"id\":\"11\",\"name\":\"花园小区\"}}}";
                } else if (id.equals("8")) {
                    body = "{\"error_code\":20001,\"error_msg\":\"用户不存在\"}";
                } else if (id.equals("9")) {
                    status = 500;
                    body = "oops";
                } else {
                    // Truncated JSON with status 200, which the converter cannot parse; this is
                    // the CONVERSION case in the last test.
                    body = "{\"error_code\":";
                }
                // The length sent is the UTF-8 byte count, not the character count: each Chinese
                // character in the bodies takes 3 bytes.
                byte[] bytes = body.getBytes("UTF-8");
                ex.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
                ex.sendResponseHeaders(status, bytes.length);
                OutputStream out = ex.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        // The host must be set on the Config before debugInit is given it, so the client is built
        // against this server's port.
        Config.getInstance().setApiHost("http://127.0.0.1:" + server.getAddress().getPort());
        ApiClient.debugInit(Config.getInstance());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Calls getUserInfo and records which callback ran, as "success:...", "error:..." or "failure:...". */
    private String call(long userId) throws Exception {
        final AtomicReference<String> result = new AtomicReference<>();
        ApiClient.userService.getUserInfo(userId, new HttpRequestCallback<User>() {
            @Override
            public void onSuccess(User user) {
                result.set("success:" + user.getUser_id() + "," + user.getNickname() + "," + user.getCommunity().getName());
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                result.set("error:" + errorCode + "," + errorMsg);
            }

            @Override
            public void onFailure(RetrofitError error) {
                result.set("failure:" + error.getKind());
            }
        });
        // Waits at most 10 seconds. If no callback ran by then, null is returned and the
        // assertEquals fails instead of the test hanging.
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            // Each pass runs whatever has been posted to the main looper, where the result is
            // delivered, and then sleeps so the request thread can progress.
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return result.get();
    }

    @Test
    public void zeroCodeGivesDatasWithCommonParams() throws Exception {
        // These static fields are what the client sends as uid and dvid, as the query check below
        // shows. Being static, they stay set for later tests too.
        ApiCommonInfo.userId = 7;
        ApiCommonInfo.deviceId = "dev1";
        assertEquals("success:7,小明,花园小区", call(7));
        assertTrue(lastQuery, lastQuery.contains("uid=7") && lastQuery.contains("dvid=dev1"));
    }

    @Test
    public void otherCodeGivesError() throws Exception {
        assertEquals("error:20001,用户不存在", call(8));
    }

    @Test
    public void httpAndParseErrorsGiveFailure() throws Exception {
        assertEquals("failure:HTTP", call(9));
        // Id 10 matches no branch, so the handler sends the truncated body.
        assertEquals("failure:CONVERSION", call(10));
    }
}
