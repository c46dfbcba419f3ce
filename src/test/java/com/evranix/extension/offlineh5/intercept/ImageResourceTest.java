/*
 * Checks that, with native image loading on, the WebViewClient loads page images itself. The first
 * request for an image fetches it from a local server and returns a response whose stream is
 * filled from the main thread; a second request is served from a disk cache without hitting the
 * server again. The hm.gif request on hm.baidu.com gets an image/gif response. With native loading
 * off, both kinds of request return null and the server sees no new request.
 */
package com.evranix.extension.offlineh5.intercept;

import static com.evranix.extension.offlineh5.OfflineH5Test.request;
import static com.teldevik.courier.app.AppHarness.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.webkit.*;

import com.evranix.extension.ExtensionConfig;
import com.evranix.views.NormalActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ImageResourceTest {
    private HttpServer server;

    @After
    public void restore() {
        // Puts native loading back on, which this test starts from.
        server.stop(0);
        ExtensionConfig.setImageNativeLoading(true);
    }

    @Test
    public void pageImagesAreLoadedNativelyAndThenFromTheDiskCache() throws Exception {
        NormalActivity screen = openScreen();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        AtomicInteger hits = new AtomicInteger();
        // hits counts server requests, which shows whether the second load came from the cache.
        server = server("/img", exchange -> {
            hits.incrementAndGet();
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        String url = baseUrl(server) + "/img/j16-logo.png";
        WebView view = webView(screen);
        WebViewClient client = client(screen);

        WebResourceResponse first = client.shouldInterceptRequest(view, request(url));
        assertEquals("image/png", first.getMimeType());
        // the loader writes the bytes on the main thread, the WebView reads them on its own
        FutureTask<byte[]> read = new FutureTask<>(() -> first.getData().readAllBytes());
        new Thread(read).start();
        idleUntil(read::isDone);
        assertArrayEquals(png.toByteArray(), read.get());

        WebResourceResponse second = client.shouldInterceptRequest(view, request(url));
        assertArrayEquals(png.toByteArray(), second.getData().readAllBytes());
        // Still one hit: the second response came from the disk cache.
        assertEquals(1, hits.get());

        // The test checks only the MIME type of this response, not its body.
        WebResourceResponse hm = client.shouldInterceptRequest(view, request("https://hm.baidu.com/hm.gif?si=1"));
        assertEquals("image/gif", hm.getMimeType());

        ExtensionConfig.setImageNativeLoading(false);
        assertNull(client.shouldInterceptRequest(view, request(url)));
        assertNull(client.shouldInterceptRequest(view, request("http://hm.baidu.com/hm.gif?si=1")));
        // Turning native loading off adds no server request.
        assertEquals(1, hits.get());
    }
}
