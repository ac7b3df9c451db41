/*
 * Stand-in for the AMap location SDK's AMapLocationListener (com.amap.api.location), which no
 * registry serves. See AMapLocationClient.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
