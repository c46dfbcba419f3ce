package com.tencent.mm.sdk.modelpay;

/** Stand-in for the WeChat SDK's PayReq (not served by any registry): a WeChat pay order as signed by the server. */
public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
