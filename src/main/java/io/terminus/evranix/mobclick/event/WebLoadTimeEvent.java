package io.terminus.evranix.mobclick.event;

import io.terminus.evranix.mobclick.MobclickEvent;

import java.util.Map;

/**
 * 页面加载耗时：从创建到取参数之间的毫秒数
 */
public class WebLoadTimeEvent extends MobclickEvent {

    private final long startTime = System.currentTimeMillis();

    public WebLoadTimeEvent(String url) {
        super("web_load_time");
        putParam("url", url);
    }

    @Override
    public Map<String, String> getParams() {
        putParam("time", String.valueOf(System.currentTimeMillis() - startTime));
        return super.getParams();
    }
}
