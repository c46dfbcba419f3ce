/*
 * Lets a page look up its handlers by request code, so an activity result can reach the handler
 * that started it.
 */
package io.terminus.evranix.bridge;

import java.util.Map;

/**
 * 按请求码保存当前页面调用过的bridge handler
 */
public interface BridgeHandlerMapper {

    Map<Integer, AbstractBridgeHandler> getBridgeHandlerMap();
}
