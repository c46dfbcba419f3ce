package io.terminus.evranix.intercept;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * Interceptor handler interface
 */
public interface IResourceHandler {

    /**
     * Match rule
     * @param request the web resource request
     */
    boolean matchRule(WebResourceRequest request);

    /**
     * shouldInterceptRequest handler
     */
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request);
}
