/*
 * Analytics event named location_failure that records the failure text under the errorInfo
 * parameter.
 */
package com.evranix.business.mobclick;

import io.terminus.evranix.mobclick.MobclickEvent;

/**
 * 定位失败
 */
public class LocationFailureEvent extends MobclickEvent {

    public LocationFailureEvent(String errorInfo) {
        super("location_failure");
        putParam("errorInfo", errorInfo);
    }
}
