package com.rentafen.android.anjulife.common.location;

import android.content.Context;
import android.support.annotation.NonNull;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.rentafen.android.utils.DevUtil;

/**
 * 封装高德地图的定位能力。
 */

public class AnjuLifeLocationManager {
    private AMapLocationClient continuousLocationClient;
    private AMapLocationClient onceLocationClient;

    private static volatile AnjuLifeLocationManager instance;

    private AnjuLifeLocationManager() {
    }

    public static AnjuLifeLocationManager getInstance() {
        if (instance == null) {
            synchronized (AnjuLifeLocationManager.class) {
                if (instance == null) {
                    instance = new AnjuLifeLocationManager();
                }
            }
        }

        return instance;
    }

    /**
     * 开启定位(自行注销)
     */
    public void startLocation(@NonNull Context context, @NonNull AnjuLifeLocationListener aMapLocationListener) {
        if (continuousLocationClient == null) {
            continuousLocationClient = new AMapLocationClient(context.getApplicationContext());
            continuousLocationClient.setLocationListener(aMapLocationListener);

            AMapLocationClientOption mOption = new AMapLocationClientOption();
            mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 高精度模式

            if (DevUtil.isDebug()) {
                mOption.setInterval(10 * 1000L); // 10s
            } else {
                mOption.setInterval(5 * 60 * 1000L); // 5min
            }

            continuousLocationClient.setLocationOption(mOption);
        }

        continuousLocationClient.startLocation();
    }

    /**
     * 定位一次
     * 多次调用时利用同一个定位Client
     */
    public void startLocationOnce(@NonNull Context context, @NonNull AnjuLifeLocationListener aMapLocationListener) {
        if (onceLocationClient == null) {
            onceLocationClient = new AMapLocationClient(context.getApplicationContext());

            AMapLocationClientOption mOption = new AMapLocationClientOption();
            mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy); // 高精度模式
            mOption.setOnceLocation(true); // 设置是否只定位一次
            onceLocationClient.setLocationOption(mOption);
        }

        onceLocationClient.setLocationListener(aMapLocationListener);
        onceLocationClient.startLocation();
    }

    /**
     * 注销所有定位
     */
    public void stopAllLocationClient() {
        if (continuousLocationClient != null) {
            continuousLocationClient.stopLocation();
            continuousLocationClient.onDestroy();
            continuousLocationClient = null;
        }

        if (onceLocationClient != null) {
            onceLocationClient.stopLocation();
            onceLocationClient.onDestroy();
            onceLocationClient = null;
        }
    }

    /**
     * 注销一次性定位Listener
     */
    public void unRegisterLocationListener(AnjuLifeLocationListener listener) {
        if (listener != null && onceLocationClient != null) {
            onceLocationClient.unRegisterLocationListener(listener);
        }
    }
}
