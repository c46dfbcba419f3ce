/*
 * Builds the get_token statistics event, putting the given response text under the response
 * parameter.
 */
package io.terminus.evranix.mobclick;

/**
 * 获取自动登录Token失败
 */
public class GetTokenEvent extends MobclickEvent {

    public GetTokenEvent(String response) {
        super("get_token");
        putParam("response", response);
    }
}
