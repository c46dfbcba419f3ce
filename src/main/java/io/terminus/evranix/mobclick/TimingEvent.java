/*
 * Statistics event that measures elapsed time: the clock is read once when the object is built and
 * again on every getParams call.
 */
package io.terminus.evranix.mobclick;

import java.util.Map;

/**
 * 耗时统计事件：参数time为从创建到取参数之间的毫秒数
 */
public class TimingEvent extends MobclickEvent {

    private final long startTime = System.currentTimeMillis();

    protected TimingEvent(String eventId) {
        super(eventId);
    }

    @Override
    public Map<String, String> getParams() {
        // Recomputed and overwritten on each call, so the last read wins; built at 1000 ms and
        // read at 1250 ms gives time=250.
        putParam("time", String.valueOf(System.currentTimeMillis() - startTime));
        return super.getParams();
    }
}
