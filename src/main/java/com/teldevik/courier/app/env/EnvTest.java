/*
 * Test environment settings: reports the Test base environment and returns a fixed main URL for
 * it.
 */
package com.teldevik.courier.app.env;

import com.teldevik.courier.app.Env;

import io.terminus.evranix.env.EnvEnum;

public class EnvTest implements Env {

    @Override
    public EnvEnum baseEnvEnum() {
        return EnvEnum.Test;
    }

    @Override
    public String mainURL() {
        return "http://app-test.courier.example";
    }

}
