/*
 * Analytics event named offline_download, sent without parameters.
 */
package com.evranix.extension.mobclick;

import io.terminus.evranix.mobclick.MobclickEvent;

/**
 * 离线包下载完成
 */
public class OfflineDownloadEvent extends MobclickEvent {

    public OfflineDownloadEvent() {
        super("offline_download");
    }
}
