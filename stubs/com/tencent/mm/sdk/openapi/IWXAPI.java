package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

/** Stand-in for the WeChat SDK's IWXAPI (not served by any registry): the app's handle to WeChat. */
public interface IWXAPI {

    boolean registerApp(String appId);

    /** API level of the installed WeChat app; 0 when none can be reached. */
    int getWXAppSupportAPI();

    boolean sendReq(PayReq req);
}
