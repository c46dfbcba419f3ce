/*
 * Analytics event named upload, sent without parameters.
 */
package com.evranix.business.mobclick;

import io.terminus.evranix.mobclick.MobclickEvent;

/**
 * 图片上传成功
 */
public class UploadEvent extends MobclickEvent {

    public UploadEvent() {
        super("upload");
    }
}
