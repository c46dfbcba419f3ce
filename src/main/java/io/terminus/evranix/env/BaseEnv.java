/*
 * Each environment reports which EnvEnum value it represents.
 */
package io.terminus.evranix.env;

/**
 * 一个可选择的运行环境
 */
public interface BaseEnv {

    EnvEnum baseEnvEnum();
}
