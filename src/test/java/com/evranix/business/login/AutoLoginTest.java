/*
 * Checks webAutoLogin, which takes a token stored in the AutoLoginManager shared preferences. It
 * sends nothing when no token is stored or when the token is too long. Otherwise it calls
 * /api/auto/login with the token and the device ID and passes the server's true or false to the
 * listener. The local server answers true and sets a SESSION cookie only for good-token, and the
 * test expects that cookie in the WebView CookieManager under the configured domain.
 */
package com.evranix.business.login;

import static com.teldevik.courier.app.AppHarness.*;
import static org.junit.Assert.*;

import android.app.*;
import android.webkit.*;

import com.evranix.business.BusinessConfig;
import com.sun.net.httpserver.HttpServer;

import io.terminus.evranix.EvranixConfig;
import io.terminus.evranix.util.DeviceIDUtil;

import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

    private HttpServer server;

    @After
    public void restore() {
        EvranixConfig.setDomain(null);
        server.stop(0);
    }

    /**
     * Writes the token under the preferences name and key that the login code is expected to read;
     * commit writes synchronously, so the next call sees it.
     */
    private static void storeToken(Application app, String token) {
        app.getSharedPreferences("io.terminus.evranix.login.AutoLoginManager", 0).edit().putString("result", token).commit();
    }

    @Test
    public void aStoredTokenLogsInAndTheSessionCookieReachesTheWebView() throws Exception {
        Application app = openScreen().getApplication();
        // Copy-on-write, because the server thread appends while the test thread reads.
        List<String> requests = new CopyOnWriteArrayList<>();
        server = server("/", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            requests.add(exchange.getRequestURI().getPath() + " " + query);
            boolean good = query.contains("token=good-token");
            if (good) {
                exchange.getResponseHeaders().add("Set-Cookie", "SESSION=s42; Path=/");
            }
            byte[] body = (good ? "true" : "false").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        EvranixConfig.setDomain(baseUrl(server));
        List<Boolean> results = new CopyOnWriteArrayList<>();
        AutoLoginListener listener = results::add;

        BusinessConfig.webAutoLogin(app, listener);          // no token: nothing is sent
        // 129 characters is expected to be over the length limit; the test does not pin the exact
        // limit.
        storeToken(app, "t".repeat(129));
        BusinessConfig.webAutoLogin(app, listener);          // too long to be a token: nothing is sent
        storeToken(app, "good-token");
        BusinessConfig.webAutoLogin(app, listener);
        // Polls the main looper until the listener has fired, since the answer arrives from
        // background work.
        idleUntil(() -> results.size() == 1);
        assertTrue(results.get(0));
        assertEquals("SESSION=s42", CookieManager.getInstance().getCookie(EvranixConfig.getDomain()));

        storeToken(app, "stale-token");
        BusinessConfig.webAutoLogin(app, listener);
        idleUntil(() -> results.size() == 2);
        assertFalse(results.get(1));

        // Only two requests for four calls shows that the empty and over-long tokens were never
        // sent.
        assertEquals(2, requests.size());
        for (String r : requests) {
            // Each request must hit /api/auto/login and carry the same deviceID that DeviceIDUtil
            // gives for this app.
            assertTrue(r, r.startsWith("/api/auto/login ") && r.contains("deviceID=" + new DeviceIDUtil(app).getDeviceId()));
        }
        assertTrue(requests.get(0).contains("token=good-token") && requests.get(1).contains("token=stale-token"));
    }
}
