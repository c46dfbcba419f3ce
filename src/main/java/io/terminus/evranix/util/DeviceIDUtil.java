/*
 * Gives a random UUID stored in private shared preferences under deviceID; the first call creates
 * and saves it, and every later call returns the saved value.
 */
package io.terminus.evranix.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 本次安装的设备标识：首次使用时生成并保存，之后不变
 */
public class DeviceIDUtil {

    private static final String PREFERENCE_FILE_NAME = "io.terminus.evranix.util.DeviceIDUtil";
    private static final String KEY_DEVICE_ID = "deviceID";

    private Context context;

    public DeviceIDUtil(Context context) {
        this.context = context;
    }

    public String getDeviceId() {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        String deviceId = sp.getString(KEY_DEVICE_ID, null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            // commit writes synchronously, so a following call reads back this id instead of
            // generating a different one.
            sp.edit().putString(KEY_DEVICE_ID, deviceId).commit();
        }
        return deviceId;
    }
}
