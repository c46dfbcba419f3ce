package com.evranix.extension.mobclick;

import io.terminus.evranix.mobclick.MobclickEvent;

import java.util.Map;

/**
 * 图片加载耗时：从创建到取参数之间的毫秒数
 */
public class ImageLoadTimeEvent extends MobclickEvent {

    private final long startTime = System.currentTimeMillis();

    public ImageLoadTimeEvent() {
        super("image_load_time");
    }

    @Override
    public Map<String, String> getParams() {
        putParam("time", String.valueOf(System.currentTimeMillis() - startTime));
        return super.getParams();
    }
}
