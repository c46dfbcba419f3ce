/*
 * Analytics event named web_auto_login that records the outcome under the result parameter.
 */
package com.evranix.business.mobclick;

import io.terminus.evranix.mobclick.MobclickEvent;

/**
 * web 自动登录的结果
 */
public class WebAutoLoginEvent extends MobclickEvent {

    public WebAutoLoginEvent(String result) {
        super("web_auto_login");
        putParam("result", result);
    }
}
