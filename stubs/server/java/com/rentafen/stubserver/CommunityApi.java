/*
 * Replacement backend (stubs/server), community area: the city list, communities near a point or
 * matching a keyword, and applications for a missing community (CommunityService).
 */
package com.rentafen.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class CommunityApi {
    private final Store store;

    CommunityApi(StubServer s) {
        store = s.store;
        s.on("/city/getCityList", this::cityList);
        s.on("/community/nearby", this::nearby);
        s.on("/community/search", this::search);
        s.on("/community/apply", this::apply);
    }

    /** GetCityList: the whole list with updated 1 when the app's ver is older than the server's. */
    private Object cityList(Http.Req r) {
        boolean older = r.integer("ver", 0) < store.cityVer;
        JSONObject o = new JSONObject();
        o.put("ver", store.cityVer);
        o.put("updated", older ? 1 : 0);
        o.put("list", older ? store.cities : new JSONArray());
        return o;
    }

    /** GetCommunity: the city's communities, nearest first when lat/lng are given. */
    private Object nearby(Http.Req r) {
        List<JSONObject> list = inCity(r.need("city_id"));
        double lat = r.dbl("lat", Double.NaN);
        double lng = r.dbl("lng", Double.NaN);
        if (!Double.isNaN(lat) && !Double.isNaN(lng)) {
            list.sort(Comparator.comparingDouble(c -> Store.distance(lat, lng, c.getDoubleValue("lat"), c.getDoubleValue("lng"))));
        }
        return listOf(list.subList(0, Math.min(list.size(), r.pageSize())));
    }

    /** SearchCommunity: the city's communities whose name or address holds the keyword. */
    private Object search(Http.Req r) {
        String keyword = r.str("keyword", "").trim();
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject c : inCity(r.need("city_id"))) {
            if (!keyword.isEmpty() && (c.getString("name").contains(keyword) || c.getString("address").contains(keyword))) {
                found.add(c);
            }
        }
        return listOf(found);
    }

    private Object apply(Http.Req r) {
        JSONObject a = new JSONObject();
        a.put("name", r.need("name"));
        a.put("address", r.need("address"));
        a.put("user_id", r.me());
        a.put("city_id", r.common(StubServer.COMMON_CITY));
        a.put("time", store.now());
        store.communityApplications.add(a);
        return "申请已提交";
    }

    private List<JSONObject> inCity(String cityId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : store.communities.values()) {
            if (c.getString("city_id").equals(cityId)) {
                list.add(c);
            }
        }
        return list;
    }

    private JSONObject listOf(List<JSONObject> communities) {
        JSONArray list = new JSONArray();
        for (JSONObject c : communities) {
            list.add(store.communityJson(c.getString("id")));
        }
        JSONObject o = new JSONObject();
        o.put("list", list);
        return o;
    }
}
