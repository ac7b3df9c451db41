/*
 * Holds a city list reply: an updated int and a ver int alongside the list of City objects.
 */
package com.rentafen.android.api.response.community;

import java.util.List;

/**
 * @Description: 城市信息
 */
public class GetCityList {
    private List<City> list;
    /**
     * updated and ver are plain ints, and this class does not compare them with any stored value.
     */
    private int updated;
    private int ver;

    public List<City> getList() {
        return list;
    }

    public int getUpdated() {
        return updated;
    }

    public int getVer() {
        return ver;
    }

    public void setList(List<City> list) {
        this.list = list;
    }

    public void setUpdated(int updated) {
        this.updated = updated;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

}
