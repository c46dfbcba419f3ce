package com.teldevik.courier.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebViewClient;

import com.evranix.views.NormalActivity;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import io.terminus.evranix.container.BridgeWebView;
import io.terminus.evranix.container.WebViewFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts the app as the system does and plays the page's and a server's parts.
 */
public final class AppHarness {

    private static final Pattern REPLY = Pattern.compile(
            "^javascript:WebViewJavascriptBridge\\._handleResponse\\((\".*?\"),(\".*\")\\)$", Pattern.DOTALL);

    private AppHarness() {
    }

    /** The intent with which the launcher opens the container screen. */
    public static Intent launch() {
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        return shadowOf(launcher).getNextStartedActivity();
    }

    /** The container screen, opened from the launcher. */
    public static NormalActivity openScreen() {
        return Robolectric.buildActivity(NormalActivity.class, launch()).setup().get();
    }

    public static WebViewFragment fragment(NormalActivity activity) {
        return (WebViewFragment) activity.getFragmentManager().findFragmentById(com.evranix.views.R.id.fragment);
    }

    public static BridgeWebView webView(NormalActivity activity) {
        return fragment(activity).getBridgeWebView();
    }

    public static WebViewClient client(NormalActivity activity) {
        return shadowOf(webView(activity)).getWebViewClient();
    }

    /** The page calls a native handler through the bridge's message URL; returns whether the client took it. */
    public static boolean callHandler(NormalActivity activity, String handlerName, String data) {
        try {
            JSONObject message = new JSONObject().put("handlerName", handlerName).put("callbackId", "cb_1");
            if (data != null) {
                message.put("data", data);
            }
            String url = "jsbridge://message/" + URLEncoder.encode(message.toString(), "UTF-8");
            boolean taken = client(activity).shouldOverrideUrlLoading(webView(activity), url);
            idle();
            return taken;
        } catch (JSONException | UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    /** The reply that the bridge last loaded back into the page, or null when it has sent none. */
    public static String reply(NormalActivity activity) {
        String url = shadowOf(webView(activity)).getLastLoadedUrl();
        Matcher matcher = url == null ? null : REPLY.matcher(url);
        if (matcher == null || !matcher.matches()) {
            return null;
        }
        try {
            return new JSONArray("[" + matcher.group(2) + "]").getString(0);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background work posts back to it), at most 10 s. */
    public static void idleUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out");
                }
                idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A server on this machine; its base URL is http://127.0.0.1:port. */
    public static HttpServer server(String path, HttpHandler handler) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext(path, handler);
            server.start();
            return server;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    public static String baseUrl(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }
}
