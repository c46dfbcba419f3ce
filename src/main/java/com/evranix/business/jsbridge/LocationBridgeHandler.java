/*
 * Answers a location bridge call with an AMap fix. directExecute logs a request event, adds a
 * listener to the LocationManager singleton and then starts location. The listener turns the fix
 * into a map or reports the error, and in both cases it stops location. resultExecute is empty
 * because no activity is launched.
 */
package com.evranix.business.jsbridge;

import android.app.Fragment;
import android.content.Intent;

import com.amap.api.location.AMapLocation;
import com.evranix.business.location.LocationManager;
import com.evranix.business.mobclick.LocationEvent;
import com.evranix.business.mobclick.LocationFailureEvent;
import com.umeng.analytics.MobclickAgent;

import io.terminus.evranix.bridge.AbstractBridgeHandler;
import io.terminus.evranix.container.WebViewFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 定位bridge消息处理
 */
public class LocationBridgeHandler extends AbstractBridgeHandler {

    private static final int HANDLER_REQUEST_ID_LOCATION = 15;
    private static final String HANDLER_NAME = "location";

    public LocationBridgeHandler() {
        setId(HANDLER_REQUEST_ID_LOCATION);
        setName(HANDLER_NAME);
    }

    @Override
    public void directExecute(final String param , final Fragment fragment, final CallBackFunction callBackFunction) {
        // Takes the application context rather than the activity, so the long-lived manager does
        // not keep the fragment's activity.
        final LocationManager locationManager = LocationManager.getInstance(fragment.getActivity().getApplicationContext());

        LocationEvent LEvent = new LocationEvent();
        MobclickAgent.onEvent(fragment.getActivity(), LEvent.getEventId(), LEvent.getParams());

        // The listener is added before startLocation is called, so it is already in place when the
        // first fix is delivered.
        locationManager.addLocationListener(new LocationManager.LocationListener() {
            @Override
            public Boolean receiveLocation(Boolean success, AMapLocation aMapLocation) {
                if (success) {
                    callBackFunction.onCallBack(toLocationJson(aMapLocation));
                } else {
                    LocationFailureEvent FEvent = new LocationFailureEvent(aMapLocation.getErrorInfo());
                    MobclickAgent.onEvent(fragment.getActivity(), FEvent.getEventId(), FEvent.getParams());
                    callBackFunction.onCallBack(new CallBackResponse<>("location error:" +  aMapLocation.getErrorInfo(), null));
                }
                locationManager.stopLocation();
                return false;
            }
        });
        locationManager.startLocation();
    }

    @Override
    public void resultExecute(WebViewFragment fragment, Intent data, CallBackFunction callBackFunction) {

    }

    /**
     * The key names are what the page receives, for example "township" carries getStreet() and
     * "street" carries getRoad(), and "building" holds the AOI name. Longitude and latitude go in
     * as doubles.
     */
    private CallBackResponse toLocationJson(AMapLocation aMapLocation) {
        Map<String, Object> map = new HashMap<>();
        map.put("mLongitude", aMapLocation.getLongitude());
        map.put("mLatitude", aMapLocation.getLatitude());
        map.put("formattedAddress", aMapLocation.getAddress());
        map.put("provice", aMapLocation.getProvince());
        map.put("city", aMapLocation.getCity());
        map.put("disctrict", aMapLocation.getDistrict());
        map.put("township", aMapLocation.getStreet());
        map.put("building", aMapLocation.getAoiName());
        map.put("citycode", aMapLocation.getCityCode());
        map.put("adcode", aMapLocation.getAdCode());
        map.put("street", aMapLocation.getRoad());
        map.put("number", aMapLocation.getStreetNum());
        return new CallBackResponse<>(map);
    }
}
