/*
 * Keeps one shared helper that starts and stops a location request through the AMap location
 * proxy. startLocation stores the listener and proxy in fields, and stopLocation uses them to
 * unregister and destroy the proxy before clearing both.
 */
package com.rentafen.android.anjulife.common.location;

import com.amap.api.location.LocationManagerProxy;
import com.rentafen.android.anjulife.LifeApplication;

public class AnjuLifeLocation {

	private static String tag = "AnjuLifeLocation";

	/**
	 * Volatile so the double-checked lock in getInstance hands other threads a fully built
	 * instance.
	 */
	private volatile static AnjuLifeLocation singleLoc = null;

	private LocationManagerProxy locationManager;
	private AnjuLifeLocationListener listener;

	private AnjuLifeLocation(){
	}

	public static AnjuLifeLocation getInstance() {
		if (singleLoc == null) {
			synchronized (AnjuLifeLocation.class) {
				if (singleLoc == null) {
					singleLoc = new AnjuLifeLocation();
				}
			}
		}
		return singleLoc;
	}
	
	public void startLocation(AnjuLifeLocationListener listener){
		this.listener = listener;
		this.locationManager = LocationManagerProxy.getInstance(LifeApplication.getInstance().getApplicationContext());
		// 网络定位，只定位一次
		locationManager.requestLocationData("lbs", -1L, 500.0F, listener);
	}
	
	public void stopLocation(){
		// Null before any start or after a stop, so a repeated stop does nothing.
		if (locationManager != null) {
			locationManager.removeUpdates(listener);
			locationManager.destory();
		}
		this.listener = null;
		this.locationManager = null;
	}
}
