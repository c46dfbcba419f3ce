/*
 * Callback for pay steps that receives a success flag, an untyped tag and a PayResult.
 */
package com.evranix.business.pay;

import com.evranix.business.pay.model.PayResult;

/**
 * 支付相关操作的回调
 */
public interface AsyncPayResponseHandler<T> {
    void response(Boolean success, Object tag, PayResult result);
}
