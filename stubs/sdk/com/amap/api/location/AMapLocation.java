/*
 * Stand-in for the AMap location SDK's AMapLocation (com.amap.api.location), which no registry
 * serves: a fix with its city, or an error code (0 = success). See AMapLocationClient.
 */
package com.amap.api.location;

import android.location.Location;

/**
 * AMapLocation fixes built by this stub's client carry the providers' WGS-84 coordinates, not the
 * GCJ-02 coordinates the AMap SDK returns inside China.
 */
public class AMapLocation extends Location {

    /** No location provider is enabled or allowed. */
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    private int errorCode;
    private String errorInfo = "";
    private String city = "";

    public AMapLocation(Location location) {
        super(location);
    }

    public AMapLocation(String provider) {
        super(provider);
    }

    public String getCity() {
        return city;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    void setCity(String city) {
        this.city = city == null ? "" : city;
    }

    void setError(int errorCode, String errorInfo) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }
}
