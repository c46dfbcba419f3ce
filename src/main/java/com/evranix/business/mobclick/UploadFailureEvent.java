/*
 * Analytics event named upload_failure that records the failure text under the message parameter.
 */
package com.evranix.business.mobclick;

import io.terminus.evranix.mobclick.MobclickEvent;

/**
 * 图片上传失败
 */
public class UploadFailureEvent extends MobclickEvent {

    public UploadFailureEvent(String message) {
        super("upload_failure");
        putParam("message", message);
    }
}
