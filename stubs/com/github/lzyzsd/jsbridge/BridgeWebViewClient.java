package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Stand-in for the JsBridge library's BridgeWebViewClient (not served by any registry): injects the
 * page script after each page load and hands {@code jsbridge://message/...} URLs to the
 * {@link BridgeWebView}.
 */
public class BridgeWebViewClient extends WebViewClient {

    /**
     * Page side: {@code WebViewJavascriptBridge.callHandler(name, data, callback)} sends
     * {@code jsbridge://message/<encodeURIComponent(JSON)>} through a hidden iframe;
     * {@code _handleResponse(callbackId, reply)} calls and forgets the stored callback. A
     * {@code WebViewJavascriptBridgeReady} event is fired on document once the bridge exists.
     */
    static final String BRIDGE_SCRIPT = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var callbacks={},nextId=1;"
            + "window.WebViewJavascriptBridge={"
            + "callHandler:function(handlerName,data,callback){"
            + "var callbackId='cb_'+(nextId++)+'_'+new Date().getTime();"
            + "if(callback){callbacks[callbackId]=callback;}"
            + "var msg={handlerName:handlerName,callbackId:callbackId};"
            + "if(data!==undefined&&data!==null){msg.data=(typeof data==='string')?data:JSON.stringify(data);}"
            + "var frame=document.createElement('iframe');frame.style.display='none';"
            + "frame.src='" + BridgeWebView.MESSAGE_PREFIX + "'+encodeURIComponent(JSON.stringify(msg));"
            + "document.documentElement.appendChild(frame);"
            + "setTimeout(function(){frame.parentNode.removeChild(frame);},0);},"
            + "_handleResponse:function(callbackId,reply){"
            + "var callback=callbacks[callbackId];delete callbacks[callbackId];"
            + "if(callback){callback(reply);}}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady',false,false);"
            + "document.dispatchEvent(e);})();";

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && url.startsWith(BridgeWebView.MESSAGE_PREFIX)) {
            webView.handleMessageUrl(url);
            return true;
        }
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.loadUrl("javascript:" + BRIDGE_SCRIPT);
    }
}
