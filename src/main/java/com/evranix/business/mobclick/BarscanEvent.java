/*
 * Analytics event named barscan, sent without parameters.
 */
package com.evranix.business.mobclick;

import io.terminus.evranix.mobclick.MobclickEvent;

/**
 * 扫码完成
 */
public class BarscanEvent extends MobclickEvent {

    public BarscanEvent() {
        super("barscan");
    }
}
