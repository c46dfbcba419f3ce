/*
 * Timed event web_load_time tagged with the page url; its time value is taken when getParams runs.
 */
package io.terminus.evranix.mobclick.event;

import io.terminus.evranix.mobclick.TimingEvent;

/**
 * 页面加载耗时
 */
public class WebLoadTimeEvent extends TimingEvent {

    public WebLoadTimeEvent(String url) {
        super("web_load_time");
        putParam("url", url);
    }
}
