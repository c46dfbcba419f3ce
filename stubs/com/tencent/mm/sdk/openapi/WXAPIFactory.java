package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Stand-in for the WeChat SDK's WXAPIFactory (not served by any registry). Billing stand-in: there is
 * no WeChat SDK here to talk to an installed WeChat app, so the API it returns reports support level
 * 0 and sends nothing, i.e. WeChat pay is never available and nothing gets paid.
 */
public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new NoWeChatApi(appId);
    }

    private static class NoWeChatApi implements IWXAPI {
        private String appId;

        NoWeChatApi(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public int getWXAppSupportAPI() {
            // Without the WeChat SDK no app API can be reached, whether or not com.tencent.mm is installed.
            return 0;
        }

        @Override
        public boolean sendReq(PayReq req) {
            return false;
        }
    }
}
