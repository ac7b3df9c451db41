/*
 * Builds the bundled city list from the asset named city_list: readAssets returns the asset text,
 * and parseCityList turns it into City objects.
 */
package com.rentafen.android.anjulife.community.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rentafen.android.anjulife.LifeApplication;
import com.rentafen.android.api.response.community.City;
import com.rentafen.android.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CityListUtil {
    /**
     * Expects a JSON object whose "list" array holds one object per city, each passed to
     * City.parse. An empty string or a missing "list" gives an empty list. Malformed JSON is not
     * caught here.
     */
    private static List<City> parseCityList(String json) {
        List<City> cityList = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            JSONObject jsonObject = JSON.parseObject(json);
            JSONArray list = jsonObject.getJSONArray("list");

            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    JSONObject cityObj = list.getJSONObject(i);
                    City city = City.parse(cityObj);
                    cityList.add(city);
                }
            }
        }
        return cityList;
    }

    public static List<City> getCityListFromAssets() {
        return parseCityList(readAssets());
    }

    public static String readAssets() {
        // Stays empty if the asset cannot be opened or read, which parseCityList turns into an
        // empty list.
        String cityStr = "";
        try {
            InputStream is = LifeApplication.getInstance().getAssets().open("city_list");
            cityStr = StreamUtils.readInputStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return cityStr;
    }
}
