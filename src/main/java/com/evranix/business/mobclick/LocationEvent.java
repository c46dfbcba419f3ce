/*
 * Analytics event named location, sent without parameters.
 */
package com.evranix.business.mobclick;

import io.terminus.evranix.mobclick.MobclickEvent;

/**
 * 页面请求定位
 */
public class LocationEvent extends MobclickEvent {

    public LocationEvent() {
        super("location");
    }
}
