/*
 * Plain holder for gateway settings. The address is set on its own, while register sets the key
 * and secret together. Each getter returns null until its value has been set.
 */
package com.evranix.extension.network;

/**
 * 网关配置：网关地址、appKey 与签名用的 appSecret
 */
public class AsyncConfig {
    private String gatewayURL;
    private String appKey;
    private String appSecret;

    public void register(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    public String getGatewayURL() {
        return gatewayURL;
    }

    public void setGatewayURL(String gatewayURL) {
        this.gatewayURL = gatewayURL;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }
}
