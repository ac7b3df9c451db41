/*
 * Community entity that round-trips through fastjson: toString writes JSON and parse reads it
 * back. @JSONField excludes the locationComm flag in both directions, so the flag exists only on
 * objects built or set in memory.
 */
package com.rentafen.android.api.response.community;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

/**
 * @Description: 小区信息实体（服务端返回，也以 JSON 保存在本地）
 */
public class Community {
    private String id;
    private String name;
    private String address;
    /** "0" when unknown */
    private String lat;
    private String lng;

    /** Local flag: the community found at the current location; never in the JSON. */
    private boolean locationComm;

    public Community() {
    }

    /**
     * Reads the JSON that toString writes; null for empty or unparsable input.
     */
    public static Community parse(String json) {
        // Whitespace-only input counts as empty; for example, "  " gives null without calling the
        // parser.
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        try {
            return JSON.parseObject(json, Community.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public String getAddress() {
        return address;
    }

    public String getId() {
        return id;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getName() {
        return name;
    }

    @JSONField(serialize = false)
    public boolean isLocationComm() {
        return locationComm;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setId(String id) {
        this.id = id;
    }

    @JSONField(deserialize = false)
    public void setIsLocationComm(boolean locationComm) {
        this.locationComm = locationComm;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The JSON form, as parse reads it and as it is stored per city.
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
