/*
 * EventBus payload carrying a navigation style. The message is stored, but only the style has a
 * getter.
 */
package com.evranix.views.Event;

import com.evranix.views.navigation.model.NavigationStyle;

/**
 * 设置导航栏样式的EventBus消息
 */
public class NavigationEvent {
    private String message;
    private NavigationStyle style;

    public NavigationEvent(String message, NavigationStyle style) {
        this.message = message;
        this.style = style;
    }

    public NavigationStyle getStyle() {
        return style;
    }
}
