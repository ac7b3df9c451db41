/*
 * Subclasses implement only onSuccessLocation. onLocationChanged converts the fix and stores it
 * app-wide first, so when onSuccessLocation runs the application already holds the same
 * LocationInfo.
 */
package com.rentafen.android.anjulife.common.location;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.rentafen.android.anjulife.LifeApplication;
import com.rentafen.android.anjulife.community.dao.CityDao;
import com.rentafen.android.utils.DebugUtil;

/**
 * Turns a fix into the app's LocationInfo (coordinates, city name and the id of that city in the
 * city list), keeps it as the app's current location and hands it to onSuccessLocation. Failed
 * fixes are only logged.
 */
public abstract class AnjuLifeLocationListener implements AMapLocationListener {

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Error code 0 means success. Any other code is logged with its text, and no callback is
        // made.
        if (location == null || location.getErrorCode() != 0) {
            DebugUtil.e("location", location == null ? "no location" : location.getErrorCode() + " " + location.getErrorInfo());
            return;
        }
        LocationInfo info = new LocationInfo();
        info.setLatitude(location.getLatitude());
        info.setLongitude(location.getLongitude());
        // A null city becomes "", so the replace below cannot fail and the stored name is never
        // null.
        String city = location.getCity() == null ? "" : location.getCity();
        info.setCityName(city);
        // The lookup uses the name with every 市 removed, while cityName keeps the name as given.
        info.setCityId(CityDao.queryCityIdByName(city.replace("市", "")));
        LifeApplication.getInstance().setLocationInfo(info);
        onSuccessLocation(info);
    }

    public abstract void onSuccessLocation(LocationInfo locationInfo);
}
