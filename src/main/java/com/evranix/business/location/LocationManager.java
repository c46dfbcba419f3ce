/*
 * Wraps one AMap location client shared across the process and fans each location result out to
 * the listeners that have been added. getInstance builds the client once, from the first context
 * it is given; callers then add listeners and call startLocation. The client's callback runs
 * dispatch, which copies the listener list under its lock and calls each listener outside the
 * lock. Any listener whose answer is not TRUE is dropped, so it hears no later result unless it is
 * added again.
 */
package com.evranix.business.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 高德定位的进程内单例。每次定位结果都会交给所有监听者，返回值不是 TRUE 的监听者随后被移除。
 */
public class LocationManager {
    /**
     * Created on the first getInstance call; later calls ignore their context argument.
     */
    private static LocationManager locationManager;

    private final AMapLocationClient locationClient;
    /**
     * Guarded by its own monitor. dispatch works on a copy, so a listener added during a callback
     * only hears the next result.
     */
    private final List<LocationListener> listeners = new ArrayList<LocationListener>();

    private LocationManager(Context context) {
        locationClient = new AMapLocationClient(context);
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                dispatch(aMapLocation);
            }
        });
    }

    public static LocationManager getInstance(Context context) {
        synchronized (LocationManager.class) {
            if (locationManager == null) {
                locationManager = new LocationManager(context);
            }
        }
        return locationManager;
    }

    public void addLocationListener(LocationListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void startLocation() {
        locationClient.startLocation();
    }

    public void stopLocation() {
        locationClient.stopLocation();
    }

    /**
     * 错误码 0 为定位成功；在副本上遍历，监听者回调中可以再添加监听或停止定位
     */
    private void dispatch(AMapLocation location) {
        // A failed fix is still delivered, with success false, so a listener can still inspect the
        // location object it receives.
        boolean success = location.getErrorCode() == 0;
        List<LocationListener> current;
        synchronized (listeners) {
            current = new ArrayList<LocationListener>(listeners);
        }
        for (LocationListener listener : current) {
            // Boolean.TRUE.equals treats a null return the same as FALSE, so that listener is
            // removed too.
            if (!Boolean.TRUE.equals(listener.receiveLocation(success, location))) {
                synchronized (listeners) {
                    listeners.remove(listener);
                }
            }
        }
    }

    public interface LocationListener {
        /**
         * @return TRUE 继续接收后续定位结果，其他值表示不再需要
         */
        Boolean receiveLocation(Boolean success, AMapLocation location);
    }
}
