/*
 * Replacement backend (stubs/server): the in-memory state, filled once from the seed data file
 * stubserver-seed.json and changed only by the API calls. Every answer is computed from it.
 * Records are fastjson JSONObjects keyed as the server keeps them (not as the app reads them:
 * the API files build the app's JSON from them).
 */
package com.rentafen.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Store {
    static final long MINUTE = 60_000L;

    final long started = System.currentTimeMillis();
    /** "http://127.0.0.1:PORT/" */
    final String base;

    final int cityVer;
    final JSONArray cities;
    final Map<String, JSONObject> communities = new LinkedHashMap<>();
    final Map<Long, JSONObject> users = new LinkedHashMap<>();
    final Map<Integer, JSONObject> groups = new LinkedHashMap<>();
    final Map<Long, JSONObject> topics = new LinkedHashMap<>();
    final Map<Long, JSONObject> replies = new LinkedHashMap<>();
    /** Interest messages: msg_id, user_id (receiver), sub_biz_type, msg_time, is_read, msg_content. */
    final List<JSONObject> groupMessages = new ArrayList<>();
    /** Property notices: msg_id, community_id, title, content, time, url, read_by. */
    final List<JSONObject> notices = new ArrayList<>();
    /** Chat messages: msg_id, from, to (user or group id), group_type (-1 = one to one), msg_type, body, send_time, received. */
    final List<JSONObject> chatMessages = new ArrayList<>();
    final List<JSONObject> reports = new ArrayList<>();
    final List<JSONObject> feedbacks = new ArrayList<>();
    final List<JSONObject> communityApplications = new ArrayList<>();
    final List<JSONObject> collectionLogs = new ArrayList<>();
    /** Uploaded files by id ("u<n>.<format>"), served under img/. */
    final Map<String, byte[]> uploads = new LinkedHashMap<>();
    final Map<String, String> uploadHashes = new LinkedHashMap<>();
    /** Seed images: name to RRGGBB colour, served as a solid PNG under img/. */
    final Map<String, String> seedImages = new LinkedHashMap<>();
    final Map<String, String> smsCodes = new LinkedHashMap<>();

    final JSONArray activities;
    final JSONArray banners;
    final JSONArray hobbies;
    final JSONArray defaultPhotos;
    final JSONArray sensitiveWords;
    /** The thumbnail the server's web pages give with their share contents. */
    final String pageImage;
    final JSONObject upgrade;

    private long lastId = 100_000;

    Store(String base) {
        this.base = base;
        JSONObject seed = localize(JSON.parseObject(readSeed()));
        cityVer = seed.getIntValue("city_ver");
        cities = seed.getJSONArray("cities");
        for (Object o : seed.getJSONArray("communities")) {
            JSONObject c = (JSONObject) o;
            communities.put(c.getString("id"), c);
        }
        for (Object o : seed.getJSONArray("users")) {
            JSONObject u = (JSONObject) o;
            u.put("nearby", 1);
            u.put("no_disturb", 1);
            u.put("albums", new JSONArray());
            users.put(u.getLong("user_id"), u);
        }
        for (Object o : seed.getJSONArray("groups")) {
            JSONObject g = (JSONObject) o;
            g.put("status", "1");
            g.put("created", started - 30 * 24 * 60 * MINUTE);
            groups.put(g.getInteger("id"), g);
        }
        for (Object o : seed.getJSONArray("topics")) {
            JSONObject t = (JSONObject) o;
            t.put("time", ago(t.remove("ago_min")));
            t.put("status", "1");
            t.put("likes", new JSONArray());
            topics.put(t.getLong("topic_id"), t);
        }
        for (Object o : seed.getJSONArray("replies")) {
            JSONObject r = (JSONObject) o;
            r.put("post_id", id());
            r.put("time", ago(r.remove("ago_min")));
            r.put("status", 1);
            replies.put(r.getLong("post_id"), r);
        }
        for (Object o : seed.getJSONArray("likes")) {
            JSONObject l = (JSONObject) o;
            topics.get(l.getLong("topic_id")).getJSONArray("likes").add(l.getLong("user_id"));
        }
        JSONArray seedNotices = seed.getJSONArray("notices");
        seedNotices.sort((a, b) -> ((JSONObject) b).getIntValue("ago_min") - ((JSONObject) a).getIntValue("ago_min"));
        for (Object o : seedNotices) {
            JSONObject n = (JSONObject) o;
            addNotice(n.getString("community_id"), n.getString("title"), n.getString("content"), ago(n.remove("ago_min")));
        }
        for (Map.Entry<String, Object> e : seed.getJSONObject("images").entrySet()) {
            seedImages.put(e.getKey(), (String) e.getValue());
        }
        activities = seed.getJSONArray("activities");
        banners = seed.getJSONArray("banners");
        hobbies = seed.getJSONArray("hobbies");
        defaultPhotos = seed.getJSONArray("default_photos");
        sensitiveWords = seed.getJSONArray("sensitive_words");
        upgrade = seed.getJSONObject("upgrade");
        pageImage = seed.getString("page_image");
    }

    private static String readSeed() {
        try (InputStream in = Store.class.getResourceAsStream("/stubserver-seed.json")) {
            if (in == null) {
                throw new IllegalStateException("stubserver-seed.json is not on the class path");
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Seed strings naming a path of this server (img/, web/, files/) become full URLs. */
    private JSONObject localize(JSONObject o) {
        for (Map.Entry<String, Object> e : o.entrySet()) {
            e.setValue(localizeValue(e.getValue()));
        }
        return o;
    }

    private Object localizeValue(Object v) {
        if (v instanceof JSONObject) {
            return localize((JSONObject) v);
        }
        if (v instanceof JSONArray) {
            JSONArray a = (JSONArray) v;
            for (int i = 0; i < a.size(); i++) {
                a.set(i, localizeValue(a.get(i)));
            }
            return a;
        }
        if (v instanceof String && ((String) v).matches("^(img|web|files)/.*")) {
            return base + v;
        }
        return v;
    }

    synchronized long id() {
        return ++lastId;
    }

    long now() {
        return System.currentTimeMillis();
    }

    private long ago(Object minutes) {
        return started - ((Number) minutes).longValue() * MINUTE;
    }

    /** The image host the app joins with an image id: URL = host + "/" + id. */
    String imageHost() {
        return base + "img";
    }

    JSONObject user(long id) {
        JSONObject u = users.get(id);
        if (u == null) {
            throw new Http.ApiError(20001, "用户不存在");
        }
        return u;
    }

    /** A signed-in caller, or error 10010. */
    JSONObject caller(Http.Req r) {
        JSONObject u = users.get(r.me());
        if (u == null) {
            throw new Http.ApiError(10010, "请先登录");
        }
        return u;
    }

    JSONObject group(long id) {
        JSONObject g = groups.get((int) id);
        if (g == null) {
            throw new Http.ApiError(30001, "小组不存在");
        }
        return g;
    }

    JSONObject topic(long id) {
        JSONObject t = topics.get(id);
        if (t == null) {
            throw new Http.ApiError(30002, "话题不存在");
        }
        return t;
    }

    JSONObject community(String id) {
        return id == null ? null : communities.get(id);
    }

    /** The app's Community JSON (id, name, address, lat, lng). */
    JSONObject communityJson(String id) {
        JSONObject c = community(id);
        if (c == null) {
            return null;
        }
        JSONObject o = new JSONObject();
        for (String k : new String[] {"id", "name", "address", "lat", "lng"}) {
            o.put(k, c.getString(k));
        }
        return o;
    }

    JSONObject addNotice(String communityId, String title, String content, long time) {
        JSONObject n = new JSONObject();
        long id = id();
        n.put("msg_id", id);
        n.put("community_id", communityId);
        n.put("title", title);
        n.put("content", content);
        n.put("time", time);
        n.put("url", base + "web/notice/" + id);
        n.put("read_by", new JSONArray());
        notices.add(n);
        return n;
    }

    /** Distance in metres between two points. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p = Math.PI / 180;
        double a = 0.5 - Math.cos((lat2 - lat1) * p) / 2
                + Math.cos(lat1 * p) * Math.cos(lat2 * p) * (1 - Math.cos((lng2 - lng1) * p)) / 2;
        return 12_742_000 * Math.asin(Math.sqrt(a));
    }

    static String distanceText(double metres) {
        return metres < 1000 ? Math.round(metres) + "m" : String.format("%.1fkm", metres / 1000);
    }

    /** How long ago, as the app shows it: 刚刚, N分钟前, N小时前, N天前, then the date. */
    String agoText(long time) {
        long m = (now() - time) / MINUTE;
        if (m < 1) {
            return "刚刚";
        }
        if (m < 60) {
            return m + "分钟前";
        }
        if (m < 24 * 60) {
            return m / 60 + "小时前";
        }
        if (m < 7 * 24 * 60) {
            return m / (24 * 60) + "天前";
        }
        return new SimpleDateFormat("MM-dd").format(new Date(time));
    }

    /** Whether the text holds one of the seed's sensitive words. */
    boolean sensitive(String text) {
        for (Object w : sensitiveWords) {
            if (text != null && text.contains((String) w)) {
                return true;
            }
        }
        return false;
    }

    /** Whether a list of ids holds the id (ids may be stored as Integer or Long). */
    static boolean has(JSONArray ids, long id) {
        for (Object o : ids) {
            if (((Number) o).longValue() == id) {
                return true;
            }
        }
        return false;
    }

    static void remove(JSONArray ids, long id) {
        ids.removeIf(o -> ((Number) o).longValue() == id);
    }

    /** One page (1-based) of a list, and whether more follow. */
    static <T> List<T> page(List<T> all, int page, int size, int[] hasMore) {
        int from = Math.min(all.size(), (page - 1) * size);
        int to = Math.min(all.size(), from + size);
        hasMore[0] = to < all.size() ? 1 : 0;
        return new ArrayList<>(all.subList(from, to));
    }
}
