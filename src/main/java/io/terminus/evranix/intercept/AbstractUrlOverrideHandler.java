/*
 * Base for link handlers: matchRule tests whether a URL belongs to the handler, and
 * shouldOverrideUrlLoading deals with it and returns a boolean.
 */
package io.terminus.evranix.intercept;

import android.content.Context;
import android.webkit.WebView;

/**
 * 拦截webview中的超链接
 */
public abstract class AbstractUrlOverrideHandler {

    public abstract boolean matchRule(WebView view, String url);

    public abstract boolean shouldOverrideUrlLoading(Context mContext, WebView view, String url);
}
