package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for the AMap location SDK's AMapLocation (not served by any registry): a location fix,
 * or an error (non-zero error code), with the address parts known for it (null when unknown).
 */
public class AMapLocation extends Location {
    private int errorCode;
    private String errorInfo;
    String province;
    String city;
    String district;
    String country;
    String cityCode;
    String adCode;
    String road;
    String streetNum;
    String aoiName;
    String address;

    /** A successful result copying {@code fix}. */
    public AMapLocation(Location fix) {
        super(fix);
    }

    /** A failed result. */
    public AMapLocation(String provider, int errorCode, String errorInfo) {
        super(provider);
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    /** 0 on success. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getCountry() {
        return country;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getRoad() {
        return road;
    }

    /** The township-level street office; Android's Geocoder has no such level, so it stays null here. */
    public String getStreet() {
        return null;
    }

    public String getStreetNum() {
        return streetNum;
    }

    /** The named building or area the fix is in. */
    public String getAoiName() {
        return aoiName;
    }

    /** The full one-line address. */
    public String getAddress() {
        return address;
    }
}
