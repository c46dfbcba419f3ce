/*
 * The known environments, each with a fixed int code: Release is 0 and Test is 1.
 */
package io.terminus.evranix.env;

public enum EnvEnum {

    Release(0),
    Test(1);

    private int value;

    EnvEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static EnvEnum parseValue(int value) {
        for (EnvEnum envEnum : values()) {
            if (envEnum.value == value) {
                return envEnum;
            }
        }
        // An unknown code such as 2 throws instead of falling back to a default environment.
        throw new IllegalArgumentException("Illegal env:[" + value + "]");
    }
}
