/*
 * Tests the login sync. When the web view leaves a login page, the domain's cookies are copied
 * into the HTTP client's cookie store, and a token is fetched from the domain and saved. A later
 * auto login sends that token. A local HTTP server set up for each test plays the domain. It
 * records each request's path and query and answers with a token numbered by request count.
 */
package io.terminus.evranix.loginsync;

import static com.teldevik.courier.app.AppHarness.*;
import static org.junit.Assert.*;

import android.app.*;
import android.content.*;
import android.webkit.*;

import com.evranix.business.BusinessConfig;
import com.evranix.views.NormalActivity;
import com.sun.net.httpserver.HttpServer;

import io.terminus.evranix.EvranixConfig;
import io.terminus.evranix.util.DeviceIDUtil;
import io.terminus.evranix.util.EvranixHttpClient;

import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.cookie.Cookie;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class LoginSyncTest {

    /**
     * The server's threads write to this list and the test thread reads it, hence the
     * copy-on-write list.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private String base;

    @Before
    public void startServer() {
        server = server("/", exchange -> {
            requests.add(exchange.getRequestURI().getPath() + " " + exchange.getRequestURI().getQuery());
            // The first request gets token-1, the second token-2, and so on, so a stored token
            // shows which request produced it.
            byte[] body = ("token-" + requests.size()).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        base = baseUrl(server);
    }

    @After
    public void restore() {
        EvranixConfig.setDomain(null);
        // stop(0) shuts the server down without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * The tests read the stored token under the key "result" in this private preferences file.
     */
    private static SharedPreferences tokenStore(Application app) {
        return app.getSharedPreferences("io.terminus.evranix.login.AutoLoginManager", 0);
    }

    @Test
    public void leavingTheLoginPageCopiesItsCookiesAndStoresANewToken() {
        NormalActivity screen = openScreen();
        EvranixConfig.setDomain(base);   // after the launcher, which sets it
        WebView web = webView(screen);
        WebViewClient client = client(screen);
        Application app = screen.getApplication();
        // The pages orders, login, orders give exactly one move out of the login page, which is
        // what starts the sync.
        client.onPageFinished(web, base + "/orders");
        client.onPageFinished(web, base + "/user/login");
        CookieManager.getInstance().setCookie(base, "SESSION=s42");   // the user logs in on the page
        CookieManager.getInstance().setCookie(base, "uid=7");
        client.onPageFinished(web, base + "/orders");

        // The sync completes asynchronously, so the test waits for the stored token instead of
        // checking at once.
        idleUntil(() -> tokenStore(app).getString("result", null) != null);
        assertEquals("token-1", tokenStore(app).getString("result", null));
        // The token request carries the device ID as its only query parameter.
        assertEquals("/api/auto/login/token deviceID=" + new DeviceIDUtil(app).getDeviceId(), requests.get(0));
        // The TreeSet sorts the copied cookies so that the comparison does not depend on their
        // order.
        TreeSet<String> copied = new TreeSet<>();
        for (Cookie cookie : EvranixHttpClient.getCookies(app)) {
            copied.add(cookie.getName() + "=" + cookie.getValue());
        }
        assertEquals("[SESSION=s42, uid=7]", copied.toString());

        // The next auto login sends it.
        BusinessConfig.webAutoLogin(app, null);
        idleUntil(() -> requests.size() == 2);
        // The first argument is the failure message, so a mismatch prints the actual request.
        assertTrue(requests.get(1), requests.get(1).startsWith("/api/auto/login ") && requests.get(1).contains("token=token-1"));
    }

    @Test
    public void aTokenIsRequestedOnlyWhenLeavingALoginPageForAnotherPath() {
        Application app = RuntimeEnvironment.getApplication();
        EvranixConfig.setDomain(base);
        LoginInfoSync sync = new LoginInfoSync(app);
        // First page, same page again, arriving at a login page, reloading it (any case): no token.
        for (String page : new String[] {"/orders", "/orders", "/account/LOGIN", "/account/LOGIN?retry=1", "/account/login"}) {
            sync.interceptLoginURI(app, base + page);
        }
        // Only this move from a login path to a different path asks for a token.
        sync.interceptLoginURI(app, base + "/home");       // leaving it
        idleUntil(() -> tokenStore(app).getString("result", null) != null);
        // Exactly one request reached the server, so none of the earlier page changes triggered
        // one.
        assertEquals(1, requests.size());
        assertEquals("token-1", tokenStore(app).getString("result", null));
    }
}
