package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask (not served by any registry). Billing stand-in: the Alipay
 * app cannot be reached here, so every payment answers unpaid with resultStatus 6001 (not paid,
 * cancelled), never 9000 (paid) or 8000 (being processed).
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Returns {@code resultStatus={6001};memo={...};result={}}. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={Alipay is not available, order not paid};result={}";
    }
}
