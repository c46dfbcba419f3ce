/*
 * Base statistics event: an id fixed at construction plus a string parameter map that subclasses
 * fill through putParam and readers get from getParams.
 */
package io.terminus.evranix.mobclick;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟统计事件基类：事件id及其参数
 */
public class MobclickEvent {

    private final String eventId;
    private final Map<String, String> params = new HashMap<>();

    protected MobclickEvent(String eventId) {
        this.eventId = eventId;
    }

    protected void putParam(String key, String value) {
        params.put(key, value);
    }

    public String getEventId() {
        return eventId;
    }

    public Map<String, String> getParams() {
        // Returns the live map itself, not a copy, so a caller sees later putParam calls and can
        // change entries.
        return params;
    }
}
