/*
 * Answers each startLocation with a single result built from the newest last-known fix, not a
 * fresh position. This is unlike the AMap SDK, whose default options keep delivering updates until
 * stopLocation.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.List;

/**
 * Stand-in for the AMap location SDK's AMapLocationClient (not served by any registry): takes the
 * newest last-known fix from Android's LocationManager, adds the Geocoder's address when one is
 * available, and posts the result to the listener on the main thread.
 */
public class AMapLocationClient {
    /** Error code for "no fix" and "no permission". */
    static final int ERROR_NO_FIX = 12;

    private final Context context;
    private final Geocoder geocoder;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context;
        this.geocoder = new Geocoder(context);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        final AMapLocation result = locate();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(result);
                }
            }
        });
    }

    /** Drops a result that has not been delivered yet. */
    public void stopLocation() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return new AMapLocation("none", ERROR_NO_FIX, "no location service");
        }
        Location newest = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
                    newest = fix;
                }
            }
        } catch (SecurityException e) {
            return new AMapLocation("none", ERROR_NO_FIX, "no location permission: " + e.getMessage());
        }
        if (newest == null) {
            return new AMapLocation("none", ERROR_NO_FIX, "no location fix");
        }
        AMapLocation result = new AMapLocation(newest);
        if (Geocoder.isPresent()) {
            fillAddress(result);
        }
        return result;
    }

    @SuppressWarnings("deprecation")
    private void fillAddress(AMapLocation location) {
        try {
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                return;
            }
            Address address = addresses.get(0);
            location.province = address.getAdminArea();
            location.city = address.getLocality();
            location.district = address.getSubLocality();
            location.country = address.getCountryName();
            location.road = address.getThoroughfare();
            location.streetNum = address.getSubThoroughfare();
            location.aoiName = address.getPremises();
            location.address = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
        } catch (IOException e) {
            Log.w("AMapLocationClient", "geocoding failed", e);
        }
    }
}
