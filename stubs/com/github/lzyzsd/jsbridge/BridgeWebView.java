package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the JsBridge library's BridgeWebView (not served by any registry): a WebView that
 * keeps named Java handlers and runs them for message URLs sent by the page script that
 * {@link BridgeWebViewClient} injects.
 */
public class BridgeWebView extends WebView {
    static final String MESSAGE_PREFIX = "jsbridge://message/";
    private static final String TAG = "BridgeWebView";

    private final Map<String, BridgeHandler> handlers = new HashMap<String, BridgeHandler>();

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BridgeWebView(Context context) {
        super(context);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    /**
     * Runs one {@code jsbridge://message/<URL-encoded JSON>} message, JSON keys handlerName, data
     * (string, optional) and callbackId. The handler's reply goes to the page's
     * {@code WebViewJavascriptBridge._handleResponse(callbackId, reply)}.
     */
    void handleMessageUrl(String url) {
        final String callbackId;
        String handlerName;
        String data;
        try {
            JSONObject message = new JSONObject(URLDecoder.decode(url.substring(MESSAGE_PREFIX.length()), "UTF-8"));
            handlerName = message.optString("handlerName");
            data = message.isNull("data") ? null : message.optString("data");
            callbackId = message.isNull("callbackId") ? null : message.optString("callbackId");
        } catch (JSONException | UnsupportedEncodingException | IllegalArgumentException e) {
            Log.w(TAG, "bad bridge message: " + url, e);
            return;
        }
        BridgeHandler handler = handlers.get(handlerName);
        if (handler == null) {
            Log.w(TAG, "no handler registered for: " + handlerName);
            return;
        }
        handler.handler(data, new CallBackFunction() {
            @Override
            public void onCallBack(String reply) {
                if (callbackId != null) {
                    sendResponse("javascript:WebViewJavascriptBridge._handleResponse("
                            + JSONObject.quote(callbackId) + "," + JSONObject.quote(reply) + ")");
                }
            }
        });
    }

    /** WebView calls must run on the main thread; handlers may answer from elsewhere. */
    private void sendResponse(final String script) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loadUrl(script);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    loadUrl(script);
                }
            });
        }
    }
}
