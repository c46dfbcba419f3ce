/*
 * App environment type that adds a main web address to the base environment.
 */
package com.teldevik.courier.app;

import io.terminus.evranix.env.BaseEnv;

public interface Env extends BaseEnv {

    String mainURL();
}
