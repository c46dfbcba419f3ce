/*
 * Analytics event named offline_check, sent without parameters.
 */
package com.evranix.extension.mobclick;

import io.terminus.evranix.mobclick.MobclickEvent;

/**
 * 检查离线包更新
 */
public class OfflineCheckEvent extends MobclickEvent {

    public OfflineCheckEvent() {
        super("offline_check");
    }
}
