/*
 * Analytics event named image_interceptor that records the intercepted address under the url
 * parameter.
 */
package com.evranix.extension.mobclick;

import io.terminus.evranix.mobclick.MobclickEvent;

/**
 * WebView 的图片请求被原生拦截
 */
public class ImageInterceptorEvent extends MobclickEvent {

    public ImageInterceptorEvent(String url) {
        super("image_interceptor");
        putParam("url", url);
    }
}
