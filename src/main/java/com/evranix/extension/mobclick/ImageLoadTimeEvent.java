/*
 * Timing event named image_load_time; unlike the others it builds on TimingEvent.
 */
package com.evranix.extension.mobclick;

import io.terminus.evranix.mobclick.TimingEvent;

/**
 * 图片加载耗时
 */
public class ImageLoadTimeEvent extends TimingEvent {

    public ImageLoadTimeEvent() {
        super("image_load_time");
    }
}
