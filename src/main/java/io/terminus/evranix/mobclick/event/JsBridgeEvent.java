/*
 * Statistics event with id js_bridge whose handlerName parameter names the bridge handler that was
 * called.
 */
package io.terminus.evranix.mobclick.event;

import io.terminus.evranix.mobclick.MobclickEvent;

/**
 * H5调用了一个bridge handler
 */
public class JsBridgeEvent extends MobclickEvent {

    public JsBridgeEvent(String handlerName) {
        super("js_bridge");
        putParam("handlerName", handlerName);
    }
}
