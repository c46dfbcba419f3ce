/*
 * Release environment settings: reports the Release base environment and returns a fixed main URL
 * for it.
 */
package com.teldevik.courier.app.env;

import com.teldevik.courier.app.Env;

import io.terminus.evranix.env.EnvEnum;

public class EnvRelease implements Env {

    @Override
    public EnvEnum baseEnvEnum() {
        return EnvEnum.Release;
    }

    @Override
    public String mainURL() {
        return "http://app.courier.example";
    }

}
