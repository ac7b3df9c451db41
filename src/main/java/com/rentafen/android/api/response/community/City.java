/*
 * City entity that serves both as an ORMLite row in city_list_table and as a value parsed from
 * JSON. The id, city_id, city_name and city_pinyin fields are persisted; type has no annotation,
 * so it is lost on a database round trip and comes back null.
 */
package com.rentafen.android.api.response.community;

import com.alibaba.fastjson.JSONObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * @Description: 城市信息实体
 */
@DatabaseTable(tableName = "city_list_table")
public class City {

    /**
     * generatedId lets ORMLite assign the id on insert, so callers leave it at 0 for new rows.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String city_id;

    @DatabaseField
    private String city_name;

    @DatabaseField
    private String city_pinyin;

    private Type type;

    public City() {

    }

    /**
     * Builds a city with only a name and a Type, leaving city_id and city_pinyin null.
     */
    public City(String city_name, Type type) {
        this.city_name = city_name;
        this.type = type;
    }

    public City(String city_id, String city_name, String city_pinyin, Type type) {
        this.city_id = city_id;
        this.city_name = city_name;
        this.city_pinyin = city_pinyin;
        this.type = type;
    }

    /**
     * Returns null for a null object. Otherwise it copies the three string keys, and a missing key
     * leaves its field null; type is never set here.
     */
    public static City parse(JSONObject json) {
        City city = null;

        if (json != null) {
            city = new City();
            city.setCity_id(json.getString("city_id"));
            city.setCity_name(json.getString("city_name"));
            city.setCity_pinyin(json.getString("city_pinyin"));
        }
        return city;
    }

    public String getCity_id() {
        return this.city_id;
    }

    public String getCity_name() {
        return this.city_name;
    }

    public String getCity_pinyin() {
        return this.city_pinyin;
    }

    public int getId() {
        return this.id;
    }

    public Type getType() {
        return this.type;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public void setCity_pinyin(String city_pinyin) {
        this.city_pinyin = city_pinyin;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(Type type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "City{"+"city_id='"+city_id+'\''+", city_name='"+city_name+'\''+", city_pinyin='"+city_pinyin+'\''+'}';
    }

    public enum Type {
        NORMAL, LOCATION
    }
}
