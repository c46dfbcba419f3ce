/*
 * Covers offline H5 packages. OfflineManager asks the gateway for appOffline and starts an
 * OfflineService, which downloads a zip and unpacks it under the offline path. Router reads
 * router.json there to map page and asset URLs onto local files. The web fragment then loads
 * listed pages from disk with loadDataWithBaseURL, and the WebViewClient serves listed assets
 * through shouldInterceptRequest, leaving other URLs to the WebView. After each test, restore
 * clears offline mode, the gateway config and router.json and reloads the router, so each test
 * starts at version -1.
 */
package com.evranix.extension.offlineh5;

import static com.teldevik.courier.app.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.webkit.*;

import com.evranix.extension.ExtensionConfig;
import com.evranix.views.NormalActivity;
import com.sun.net.httpserver.HttpServer;

import io.terminus.evranix.EvranixConfig;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.zip.*;

@RunWith(RobolectricTestRunner.class)
public class OfflineH5Test {
    static final String D = EvranixConfig.DOMAIN_DEFAULT;
    /**
     * A router.json for version 2 that lists one page and three assets, followed by those files;
     * the first test zips them and the second writes only the manifest.
     */
    static final String[][] FILES = {{"router.json",
            "{\"version\":2,\"pages\":[\"/order.html\"],\"assets\":[\"/css/app.css\",\"/js/app.js\",\"/img/a.png\"]}"},
            {"order.html", "<p>order</p>"}, {"css/app.css", "p{}"}, {"js/app.js", "go()"}, {"img/a.png", "PNG"}};
    private HttpServer server;

    @After
    public void restore() {
        if (server != null) server.stop(0);
        OfflineConfig.setOffline(false);
        ExtensionConfig.setOfflineAsyncConfig("", "", "");
        new File(OfflineConfig.getOfflinePath(), "router.json").delete();
        Router.getInstance().UpdateRouter();
    }

    /**
     * A bare GET request for the given URL; public and static so the image interception test can
     * use it too.
     */
    public static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    /**
     * Checks the MIME type and reads the whole body as UTF-8; an unlisted path gives a null
     * response and fails here with an exception.
     */
    private static String served(WebViewClient client, WebView view, String path, String mime) throws IOException {
        WebResourceResponse response = client.shouldInterceptRequest(view, request(D + path));
        assertEquals(mime, response.getMimeType());
        return new String(response.getData().readAllBytes(), "UTF-8");
    }

    @Test
    public void newerPackageIsDownloadedAndServesPagesAndAssets() throws Exception {
        NormalActivity screen = openScreen();
        List<String> calls = Collections.synchronizedList(new ArrayList<>());
        server = server("/gw", exchange -> {
            calls.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery());
            // baseUrl(server) is read when a request arrives, after the field has been set, so
            // downloadUrl points at this server's /pkg.zip.
            String reply = "{\"success\":true,\"result\":{\"downloadUrl\":\"" + baseUrl(server) + "/pkg.zip\",\"version\":2}}";
            exchange.sendResponseHeaders(200, reply.length());
            exchange.getResponseBody().write(reply.getBytes());
            exchange.close();
        });
        server.createContext("/pkg.zip", exchange -> {
            // With com.sun's HttpServer, a length of 0 means a chunked body of unknown size;
            // closing the zip stream ends the response.
            exchange.sendResponseHeaders(200, 0);
            try (ZipOutputStream zip = new ZipOutputStream(exchange.getResponseBody())) {
                for (String[] file : FILES) {
                    zip.putNextEntry(new ZipEntry(file[0]));
                    zip.write(file[1].getBytes("UTF-8"));
                }
            }
        });
        OfflineConfig.setOffline(true);
        ExtensionConfig.setOfflineAsyncConfig(baseUrl(server) + "/gw", "k1", "s3cret");
        // With no router.json yet, the router reports version -1.
        Router.getInstance().UpdateRouter();
        assertEquals(-1, Router.getInstance().getVersion());

        Application app = RuntimeEnvironment.getApplication();
        OfflineManager.getInstance().checkUpdate(app);
        Intent[] started = new Intent[1];
        // checkUpdate works in the background, so the test polls for the started service intent;
        // the array lets the lambda hand it out.
        idleUntil(() -> (started[0] = shadowOf(app).getNextStartedService()) != null);
        assertTrue(calls.get(0).matches("GET .*pampasCall=appOffline.*"));
        // Robolectric only records the start, so the test creates the service itself and delivers
        // the intent.
        OfflineService service = Robolectric.buildService(OfflineService.class, started[0]).create().get();
        // Killed mid-download, the system hands the same request in again rather than a null intent.
        assertEquals(Service.START_REDELIVER_INTENT, service.onStartCommand(started[0], 0, 1));
        // Waits until the router reports the downloaded package's version.
        idleUntil(() -> Router.getInstance().getVersion() == 2);

        WebView view = webView(screen);
        // The query id=9 still matches the listed page; the body comes from disk, and historyUrl
        // keeps the full URL.
        fragment(screen).loadUrl(D + "/order.html?id=9");
        assertEquals("<p>order</p>", shadowOf(view).getLastLoadDataWithBaseURL().data);
        assertEquals(D + "/order.html?id=9", shadowOf(view).getLastLoadDataWithBaseURL().historyUrl);
        WebViewClient client = client(screen);
        // true means the client loaded the listed page itself; help.html is not listed and is left
        // to the WebView.
        assertTrue(client.shouldOverrideUrlLoading(view, D + "/order.html"));
        assertEquals(D + "/order.html", shadowOf(view).getLastLoadDataWithBaseURL().historyUrl);
        assertFalse(client.shouldOverrideUrlLoading(view, D + "/help.html"));

        // Each asset's MIME type follows its extension.
        assertEquals("p{}", served(client, view, "/css/app.css", "text/css"));
        assertEquals("go()", served(client, view, "/js/app.js", "text/javascript"));
        assertEquals("PNG", served(client, view, "/img/a.png", "image/png"));
        // An asset not listed in router.json gets null, so the WebView fetches it from the
        // network.
        assertNull(client.shouldInterceptRequest(view, request(D + "/css/other.css")));
    }

    @Test
    public void routerMapsOnlyThePackagesPathsWhileOffline() throws IOException {
        Router router = Router.getInstance();
        router.UpdateRouter();
        assertEquals(-1, router.getVersion());
        File root = new File(OfflineConfig.getOfflinePath());
        Files.write(new File(root, "router.json").toPath(), FILES[0][1].getBytes("UTF-8"));
        router.UpdateRouter();
        // While offline mode is off, even a listed page maps to nothing.
        assertNull(router.router(D + "/order.html", RouterEnum.PAGE));

        OfflineConfig.setOffline(true);
        assertEquals(2, router.getVersion());
        // Host, query and fragment are ignored; only the path has to match a listed page.
        assertEquals(new File(root, "order.html").getAbsolutePath(), router.router("https://other.example/order.html?a=1#top", RouterEnum.PAGE));
        // Pages and assets are looked up separately, so each kind maps only the paths listed under
        // it.
        assertNull(router.router(D + "/order.html", RouterEnum.ASSETS));
        assertEquals(new File(root, "css/app.css").getAbsolutePath(), router.router(D + "/css/app.css", RouterEnum.ASSETS));
        assertNull(router.router(D + "/css/app.css", RouterEnum.PAGE));
        assertNull(router.router(D + "/index.html", RouterEnum.PAGE));
        // A relative path without a leading slash matches nothing.
        assertNull(router.router("order.html", RouterEnum.PAGE));
    }
}
