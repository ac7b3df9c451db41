/*
 * Replacement backend (stubs/server), user area (UserService): SMS codes (this server stands in for
 * the SMS gateway: it prints "SMS to <phone>: <code>" and keeps the code for StubServer.lastSmsCode),
 * login by SMS (a new phone makes a new user), WeChat and Weibo login, profile read and change,
 * phone binding, logout, likes, hobbies, default avatars and the photo album.
 */
package com.rentafen.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

final class UserApi {
    private static final String[] PROFILE_FIELDS = {"nickname", "photo_id", "sex", "birthday", "signature", "hobby", "community_id", "horoscope"};

    private final Store store;
    private final Random random = new Random();

    UserApi(StubServer s) {
        store = s.store;
        s.on("/user/getSmsCode", this::smsCode);
        s.on("/user/loginBySms", this::loginBySms);
        s.on("/user/wechatLoginAndGetUserInfo", r -> userJson(store, findOrCreate("wechat", r.need("code"), "微信用户")));
        s.on("/user/sinaLoginAndGetUserInfo", r -> userJson(store, findOrCreate("weibo", weiboUid(r), "微博用户")));
        s.on("/user/getUserInfo", r -> userJson(store, store.user(r.num("user_id", r.me()))));
        s.on("/user/modifyInfo", this::modify);
        s.on("/user/bindPhoneBySms", this::bindPhone);
        s.on("/user/logout", r -> store.user(r.num("user_id", r.me())) != null ? 1 : 0);
        s.on("/user/setLike", this::setLike);
        s.on("/user/getHobbyList", r -> new JSONObject(java.util.Map.of("hobbies", store.hobbies)));
        s.on("/user/getDefaultPhotoList", r -> defaultPhotos());
        s.on("/user/uploadAlbum", this::uploadAlbum);
        s.on("/user/removeAlbum", this::removeAlbum);
        s.on("/user/getAlbumList", this::albumList);
    }

    private Object smsCode(Http.Req r) {
        String phone = phone(r);
        String code = String.valueOf(1000 + random.nextInt(9000));
        store.smsCodes.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return "验证码已发送";
    }

    private static String phone(Http.Req r) {
        String phone = r.need("phone");
        if (!phone.matches("1\\d{10}")) {
            throw new Http.ApiError(20002, "手机号码格式不正确");
        }
        return phone;
    }

    /** Checks and uses up the phone's last code. */
    private void checkCode(String phone, Http.Req r) {
        String code = r.str("sms_code", "").trim();
        if (code.isEmpty() || !code.equals(store.smsCodes.get(phone))) {
            throw new Http.ApiError(20003, "验证码错误");
        }
        store.smsCodes.remove(phone);
    }

    private Object loginBySms(Http.Req r) {
        String phone = phone(r);
        checkCode(phone, r);
        JSONObject u = findOrCreate("phone", phone, "用户" + phone.substring(7));
        String community = r.common(StubServer.COMMON_COMMUNITY);
        if (u.getString("community_id") == null && store.community(community) != null) {
            u.put("community_id", community);
        }
        return userJson(store, u);
    }

    /** The body's Weibo uid (the query's uid is the app's common one, the signed-in user). */
    private static String weiboUid(Http.Req r) {
        String uid = r.body.getString("uid");
        if (uid == null || uid.trim().isEmpty()) {
            throw new Http.ApiError(10000, "缺少参数 uid");
        }
        return uid.trim();
    }

    /** The user whose key (phone, wechat or weibo) has the value, made on first use. */
    private JSONObject findOrCreate(String key, String value, String nickname) {
        for (JSONObject u : store.users.values()) {
            if (value.equals(u.getString(key))) {
                return u;
            }
        }
        JSONObject u = new JSONObject();
        long id = store.id();
        u.put("user_id", id);
        u.put(key, value);
        u.put("nickname", nickname);
        u.put("photo", store.imageHost() + "/" + store.defaultPhotos.getString((int) (id % store.defaultPhotos.size())));
        u.put("signature", "");
        u.put("sex", 0);
        u.put("birthday", "");
        u.put("horoscope", "");
        u.put("hobby", new JSONArray());
        u.put("liked_count", 0);
        u.put("no_disturb", 1);
        u.put("nearby", 1);
        u.put("albums", new JSONArray());
        store.users.put(id, u);
        return u;
    }

    /** The app's User JSON. */
    static JSONObject userJson(Store store, JSONObject u) {
        long id = u.getLongValue("user_id");
        JSONObject o = new JSONObject();
        o.put("user_id", id);
        for (String k : new String[] {"nickname", "phone", "photo", "signature", "horoscope"}) {
            o.put(k, u.getString(k) == null ? "" : u.getString(k));
        }
        o.put("sex", u.getIntValue("sex"));
        o.put("age", age(u.getString("birthday")));
        o.put("liked_count", u.getIntValue("liked_count"));
        o.put("no_disturb", u.getIntValue("no_disturb"));
        o.put("community", store.communityJson(u.getString("community_id")));
        JSONArray hobbies = new JSONArray();
        for (Object h : store.hobbies) {
            if (Store.has(u.getJSONArray("hobby"), ((JSONObject) h).getLongValue("hobby_id"))) {
                hobbies.add(h);
            }
        }
        o.put("hobby", hobbies);
        JSONArray groups = new JSONArray();
        for (JSONObject g : store.groups.values()) {
            if ("1".equals(g.getString("status")) && Store.has(g.getJSONArray("members"), id)) {
                JSONObject group = new JSONObject();
                group.put("id", g.getIntValue("id"));
                group.put("name", g.getString("name"));
                group.put("logo_url", g.getString("logo"));
                groups.add(group);
            }
        }
        o.put("group", groups);
        // a preview: the newest three (the profile screens draw one to three; getAlbumList has all)
        JSONArray albums = u.getJSONArray("albums");
        o.put("album", new JSONArray(albums.subList(0, Math.min(3, albums.size()))));
        return o;
    }

    private static int age(String birthday) {
        try {
            return birthday == null || birthday.isEmpty() ? 0 : Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * UserModifyInfoParams: each field sent changes the user. no_disturb is a plain int the app
     * always sends (0 by default), so it counts only when no other field is sent.
     */
    private Object modify(Http.Req r) {
        JSONObject u = store.user(r.num("user_id", r.me()));
        boolean other = false;
        for (String k : PROFILE_FIELDS) {
            other |= r.str(k) != null;
        }
        if (r.str("nickname") != null) {
            String nick = r.str("nickname").trim();
            if (nick.isEmpty() || store.sensitive(nick)) {
                throw new Http.ApiError(20006, "昵称不可用");
            }
            u.put("nickname", nick);
        }
        if (r.str("photo_id") != null) {
            u.put("photo", r.str("photo_host", store.imageHost()) + "/" + r.str("photo_id"));
        }
        if (r.str("community_id") != null) {
            if (store.community(r.str("community_id")) == null) {
                throw new Http.ApiError(30006, "小区不存在");
            }
            u.put("community_id", r.str("community_id"));
        }
        if (r.str("sex") != null) {
            u.put("sex", r.integer("sex", 0));
        }
        if (r.str("hobby") != null) {
            JSONArray ids = new JSONArray();
            for (String part : r.str("hobby").split("[,，\\s]+")) {
                for (Object h : store.hobbies) {
                    JSONObject hobby = (JSONObject) h;
                    if (part.equals(hobby.getString("hobby_id")) || part.equals(hobby.getString("hobby_name"))) {
                        ids.add(hobby.getIntValue("hobby_id"));
                    }
                }
            }
            u.put("hobby", ids);
        }
        for (String k : new String[] {"birthday", "signature", "horoscope"}) {
            if (r.str(k) != null) {
                u.put(k, r.str(k));
            }
        }
        if (!other && r.str("no_disturb") != null) {
            u.put("no_disturb", r.integer("no_disturb", 1));
        }
        return userJson(store, u);
    }

    private Object bindPhone(Http.Req r) {
        JSONObject u = store.user(r.num("user_id", r.me()));
        String phone = phone(r);
        checkCode(phone, r);
        for (JSONObject other : store.users.values()) {
            if (other != u && phone.equals(other.getString("phone"))) {
                throw new Http.ApiError(20004, "该手机号已绑定其他账号");
            }
        }
        u.put("phone", phone);
        return "绑定成功";
    }

    /** SetLikeParams: like_number more likes for like_user_id; answers the new count. */
    private Object setLike(Http.Req r) {
        JSONObject from = store.caller(r);
        JSONObject to = store.user(r.num("like_user_id", 0));
        if (from == to) {
            throw new Http.ApiError(20005, "不能给自己点赞");
        }
        to.put("liked_count", to.getIntValue("liked_count") + Math.max(0, r.integer("like_number", 1)));
        return String.valueOf(to.getIntValue("liked_count"));
    }

    /** Photos: the default avatars; the app sends img_id and host_id back as photo_id/photo_host. */
    private Object defaultPhotos() {
        JSONArray photos = new JSONArray();
        for (Object name : store.defaultPhotos) {
            JSONObject p = new JSONObject();
            p.put("img_id", name);
            p.put("host_id", store.imageHost());
            p.put("url", store.imageHost() + "/" + name);
            photos.add(p);
        }
        JSONObject o = new JSONObject();
        o.put("photos", photos);
        return o;
    }

    /** UploadAlbumParams: user_id, album [uploaded Image {id, host, client_id}]; answers UploadAlbum. */
    private Object uploadAlbum(Http.Req r) {
        JSONObject u = store.caller(r);
        JSONArray sent = r.body.getJSONArray("album");
        JSONArray added = new JSONArray();
        for (int i = 0; sent != null && i < sent.size(); i++) {
            JSONObject img = sent.getJSONObject(i);
            if (img.getString("id") == null || img.getString("id").isEmpty()) {
                continue;
            }
            JSONObject a = new JSONObject();
            a.put("album_id", (int) store.id());
            a.put("album_url", img.getString("host") + "/" + img.getString("id"));
            a.put("client_id", img.getString("client_id"));
            u.getJSONArray("albums").add(0, a);
            added.add(a);
        }
        if (added.isEmpty()) {
            throw new Http.ApiError(10000, "没有图片");
        }
        JSONObject o = new JSONObject();
        o.put("album_info", added);
        return o;
    }

    private Object removeAlbum(Http.Req r) {
        JSONObject u = store.caller(r);
        JSONArray ids = r.body.getJSONArray("album");
        u.getJSONArray("albums").removeIf(a -> ids != null && Store.has(ids, ((JSONObject) a).getLongValue("album_id")));
        return "删除成功";
    }

    /** AlbumList: newest first, the photos before start_id when it is given. */
    private Object albumList(Http.Req r) {
        JSONObject u = store.user(r.num("user_id", r.me()));
        long startId = r.num("start_id", 0);
        List<Object> after = new ArrayList<>();
        for (Object a : u.getJSONArray("albums")) {
            if (startId <= 0 || ((JSONObject) a).getLongValue("album_id") < startId) {
                after.add(a);
            }
        }
        int[] hasMore = new int[1];
        JSONObject o = new JSONObject();
        o.put("user_id", u.getIntValue("user_id"));
        o.put("album_list", Store.page(after, 1, r.pageSize(), hasMore));
        o.put("has_more", hasMore[0]);
        return o;
    }
}
