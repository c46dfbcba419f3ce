/*
 * Analytics event named network_failure that records the request url and the failure message as
 * two parameters.
 */
package com.evranix.extension.mobclick;

import io.terminus.evranix.mobclick.MobclickEvent;

/**
 * 网关请求失败
 */
public class NetworkFailureEvent extends MobclickEvent {

    public NetworkFailureEvent(String url, String message) {
        super("network_failure");
        putParam("url", url);
        putParam("message", message);
    }
}
