/*
 * Drives the page's takePhoto bridge call end to end on a Robolectric screen. The page's message
 * opens the photo picker with request code 11, and the picked result is handed back to the web
 * fragment. The test then waits for the bridge reply that is loaded into the WebView. One local
 * HTTP server answers both the plain upload path and a gateway context, and records every request
 * body in uploads so the test can count sends and inspect their multipart content. The plain
 * upload runs first; then the gateway is switched on, first without a session cookie and then with
 * one.
 */
package com.evranix.business.jsbridge;

import static android.app.Activity.*;
import static com.teldevik.courier.app.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evranix.business.BusinessConfig;
import com.evranix.extension.ExtensionConfig;
import com.evranix.extension.network.event.LoginEvent;
import com.evranix.views.NormalActivity;
import com.lling.photopicker.PhotoPickerActivity;
import com.sun.net.httpserver.*;

import io.terminus.evranix.EvranixConfig;
import io.terminus.evranix.util.EvranixHttpClient;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.greenrobot.eventbus.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class TakePhotoBridgeTest {
    /**
     * Synchronized because the server's handler threads append to it while the test thread reads
     * its size and entries.
     */
    private final List<String> uploads = Collections.synchronizedList(new ArrayList<>());
    /**
     * Filled by onLogin only after the test registers with the default EventBus, partway through
     * the test.
     */
    private final List<LoginEvent> logins = new ArrayList<>();
    private HttpServer server;

    /**
     * While registered, collects each posted LoginEvent; the test expects a user.not.login event
     * when a gateway upload is tried with no sid cookie.
     */
    @Subscribe
    public void onLogin(LoginEvent event) {
        logins.add(event);
    }

    /**
     * Runs after each test and resets the domain, the upload mode and the app gateway config, so
     * later tests in the same JVM start from those values; stop(0) closes the server without
     * waiting for open exchanges.
     */
    @After
    public void restore() {
        EventBus.getDefault().unregister(this);
        server.stop(0);
        EvranixConfig.setDomain(null);
        BusinessConfig.setUseNewImageUpload(false);
        ExtensionConfig.setAppAsyncConfig("", "", "");
    }

    /**
     * Builds a handler that records every request body and replies with reply only when the body
     * contains wanted, otherwise with "wrong", so a malformed upload surfaces as an unexpected
     * reply. ISO-8859-1 maps each byte to one char, which lets the test search the binary image
     * bytes as text.
     */
    private HttpHandler answer(String wanted, String reply) {
        return exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            uploads.add(body);
            String out = body.contains(wanted) ? reply : "wrong";
            exchange.sendResponseHeaders(200, out.length());
            exchange.getResponseBody().write(out.getBytes());
            exchange.close();
        };
    }

    @Test
    public void pickedPhotoIsUploadedAndItsUrlReachesThePage() throws Exception {
        NormalActivity screen = openScreen();
        // The plain upload must send the file in a multipart field named file-data with filename
        // b.jpg, and it gets back a relative url.
        server = server("/api/user/upload", answer("name=\"file-data\"; filename=\"b.jpg\"", "{\"url\":\"/b.jpg\"}"));
        // The gateway answers success only when some multipart part's whole content is s-42, which
        // is the sid cookie value added later in the test.
        server.createContext("/gw", answer("\r\n\r\ns-42\r\n", "{\"success\":true,\"result\":{\"userFile\":{\"path\":\"/img/b.jpg\"}}}"));
        EvranixConfig.setDomain(baseUrl(server));
        // Writes two PNG files, so the picker lists exactly two entries and the later JPEG check
        // shows that the upload re-encoded the picked image.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        for (String name : new String[] {"a.jpg", "b.jpg"}) {
            try (FileOutputStream out = new FileOutputStream(new File(pictures, name))) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }

        callHandler(screen, "takePhoto", "{}");
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PhotoPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(11, picker.requestCode);
        // Both rounds count on this cancel sending nothing: uploads still holds exactly one body
        // after the first real pick.
        fragment(screen).onActivityResult(11, RESULT_CANCELED, null); // backed out: nothing is sent

        // Opens the picker with the very intent the fragment launched, so it sees the same extras;
        // its list is the first child of the content view.
        Activity pickerScreen = Robolectric.buildActivity(PhotoPickerActivity.class, picker.intent).setup().get();
        ListView list = (ListView) ((ViewGroup) pickerScreen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, list.getCount());
        // Picks the second entry; the upload handler accepts only filename b.jpg, so that entry is
        // expected to be b.jpg.
        list.performItemClick(null, 1, 1);
        assertEquals(RESULT_OK, shadowOf(pickerScreen).getResultCode());
        Intent data = shadowOf(pickerScreen).getResultIntent();

        fragment(screen).onActivityResult(11, RESULT_OK, data);
        // The same picked-photo intent, data, is reused in both gateway rounds below.
        idleUntil(() -> reply(screen) != null);
        // On this path the server's JSON comes back as an escaped string inside result, unlike the
        // gateway path, where result is an object.
        assertEquals("{\"success\":true,\"result\":\"{\\\"url\\\":\\\"/b.jpg\\\"}\"}", reply(screen));
        assertEquals(1, uploads.size());
        // Searches for the bytes FF D8 FF right after the part's blank header line.
        assertTrue(uploads.get(0).contains("\r\n\r\n\u00ff\u00d8\u00ff")); // compressed to JPEG

        // through the gateway, first without a session: a login is asked for and nothing is sent
        BusinessConfig.setUseNewImageUpload(true);
        // Gateway URL, app key and secret; they are cleared again in restore.
        ExtensionConfig.setAppAsyncConfig(baseUrl(server) + "/gw", "k1", "s3cret");
        // Registered only now, so logins.get(0) is the event from the cookie-less gateway attempt.
        EventBus.getDefault().register(this);
        callHandler(screen, "takePhoto", "{}");
        fragment(screen).onActivityResult(11, RESULT_OK, data);
        idle();
        assertEquals("user.not.login", logins.get(0).getError());
        assertEquals(1, uploads.size());

        // Gives the client a sid cookie with value s-42, which the gateway handler looks for in
        // the body.
        EvranixHttpClient.addCookie(screen, new BasicClientCookie("sid", "s-42"));
        callHandler(screen, "takePhoto", "{}");
        fragment(screen).onActivityResult(11, RESULT_OK, data);
        // Waits for imageURL rather than for a non-null reply, because the reply from the first
        // round is still the last loaded URL.
        idleUntil(() -> reply(screen).contains("imageURL"));
        assertEquals("{\"success\":true,\"result\":{\"imageURL\":\"/img/b.jpg\"}}", reply(screen));
        // The gateway body names the call file.upload and carries the file in a field named file,
        // not file-data.
        assertTrue(uploads.get(1).contains("file.upload"));
        assertTrue(uploads.get(1).contains("name=\"file\"; filename=\"b.jpg\""));
    }
}
