/*
 * Web view subclass of the JavaScript bridge library's view that only forwards the three standard
 * view constructors; WebViewFragment takes its layout's web view as this type.
 */
package io.terminus.evranix.container;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 易于定制的webview
 */
public class BridgeWebView extends com.github.lzyzsd.jsbridge.BridgeWebView {

    public BridgeWebView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public BridgeWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public BridgeWebView(Context context) {
        super(context);
    }


}
