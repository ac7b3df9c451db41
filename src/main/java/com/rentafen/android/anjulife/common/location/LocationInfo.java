package com.rentafen.android.anjulife.common.location;

public class LocationInfo {

    private double latitude; // 纬度
    private double longitude; // 经度
    private String cityName; // 城市名
    private String cityId;  // 城市id

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }


    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "LocationInfo{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", cityName='" + cityName + '\'' +
                ", cityId='" + cityId + '\'' +
                '}';
    }
}
