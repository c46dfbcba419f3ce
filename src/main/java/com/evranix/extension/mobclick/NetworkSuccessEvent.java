/*
 * Analytics event named network_success, sent without parameters.
 */
package com.evranix.extension.mobclick;

import io.terminus.evranix.mobclick.MobclickEvent;

/**
 * 网关请求成功
 */
public class NetworkSuccessEvent extends MobclickEvent {

    public NetworkSuccessEvent() {
        super("network_success");
    }
}
