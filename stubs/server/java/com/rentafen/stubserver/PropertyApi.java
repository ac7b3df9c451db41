/*
 * Replacement backend (stubs/server), property area (PropertyService): the property home and the
 * community's notices, paged by the cursor start_id (the last msg_id shown). A notice counts as
 * read for a user once a list has shown it to that user. New notices (StubServer.addPropertyNotice)
 * are pushed to the community's users. Also the web pages of the home-service and nearby-shops
 * screens (web/door/index, web/surrounding): plain pages showing the parameters they got.
 */
package com.rentafen.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class PropertyApi {
    /** PushMessage.msg_type of a notification (1 is a chat message, see ChatApi). */
    static final int PUSH_NOTIFICATION = 2;
    /** MessageContent.biz_type of property notices (2 = interest messages, see InterestApi). */
    static final int BIZ_PROPERTY = 1;

    private final Store store;

    PropertyApi(StubServer s) {
        store = s.store;
        s.on("/message/getPropertyHome", this::home);
        s.on("/message/getPropertyMsg", this::messages);
        s.on("/web/door/index", r -> page("到家服务", r));
        s.on("/web/surrounding", r -> page("周边服务", r));
    }

    /** A page listing the query parameters it got, one "name=value" a line. */
    private Http.Raw page(String title, Http.Req r) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(r.query).entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue().replace("&", "&amp;").replace("<", "&lt;")).append("<br>");
        }
        return Http.Raw.html(title, sb.toString(), store.pageImage);
    }

    /** PropertyHome: the newest notice of the community and the property office's phone. */
    private Object home(Http.Req r) {
        long userId = r.me();
        String communityId = communityOf(store, r, userId);
        JSONObject c = store.community(communityId);
        List<JSONObject> all = ofCommunity(store, communityId);
        JSONObject o = new JSONObject();
        o.put("msg", all.isEmpty() ? null : json(all.get(0), userId));
        o.put("phone", c == null ? "" : c.getString("phone"));
        return o;
    }

    /** PropertyNotificationReponse: newest first, after start_id; the shown ones become read. */
    private Object messages(Http.Req r) {
        long userId = r.me();
        long startId = r.num("start_id", 0);
        List<JSONObject> after = new ArrayList<>();
        for (JSONObject n : ofCommunity(store, communityOf(store, r, userId))) {
            if (startId <= 0 || n.getLongValue("msg_id") < startId) {
                after.add(n);
            }
        }
        int[] hasMore = new int[1];
        JSONArray list = new JSONArray();
        for (JSONObject n : Store.page(after, 1, r.pageSize(), hasMore)) {
            list.add(json(n, userId));
            if (userId > 0 && !Store.has(n.getJSONArray("read_by"), userId)) {
                n.getJSONArray("read_by").add(userId);
            }
        }
        JSONObject o = new JSONObject();
        o.put("has_more", hasMore[0]);
        o.put("list", list);
        return o;
    }

    private JSONObject json(JSONObject n, long userId) {
        JSONObject body = new JSONObject();
        body.put("title", n.getString("title"));
        body.put("content", n.getString("content"));
        body.put("url", n.getString("url"));
        body.put("time", n.getString("time"));
        body.put("time_str", store.agoText(n.getLongValue("time")));
        JSONObject o = new JSONObject();
        o.put("msg_id", n.getString("msg_id"));
        o.put("msg_time", n.getString("time"));
        o.put("sub_biz_type", "4");
        o.put("is_read", Store.has(n.getJSONArray("read_by"), userId) ? 1 : 0);
        o.put("msg_content", body);
        return o;
    }

    /** The community asked about: the request's community_id, the common comm_id, else the user's. */
    static String communityOf(Store store, Http.Req r, long userId) {
        String id = r.str("community_id");
        if (id == null || id.isEmpty()) {
            id = r.common(StubServer.COMMON_COMMUNITY);
        }
        JSONObject u = store.users.get(userId);
        return id != null && !id.isEmpty() ? id : u == null ? null : u.getString("community_id");
    }

    /** The community's notices, newest (highest msg_id) first. */
    static List<JSONObject> ofCommunity(Store store, String communityId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject n : store.notices) {
            if (n.getString("community_id").equals(communityId)) {
                list.add(n);
            }
        }
        list.sort((a, b) -> Long.compare(b.getLongValue("msg_id"), a.getLongValue("msg_id")));
        return list;
    }

    static List<JSONObject> unread(Store store, long userId, String communityId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject n : ofCommunity(store, communityId)) {
            if (!Store.has(n.getJSONArray("read_by"), userId)) {
                list.add(n);
            }
        }
        return list;
    }

    /** Stores a notice and pushes it to every user living in the community. */
    static JSONObject publish(StubServer s, String communityId, String title, String content) {
        JSONObject n = s.store.addNotice(communityId, title, content, s.store.now());
        JSONObject other = new JSONObject();
        other.put("action_type", 0);
        other.put("content", content);
        other.put("create_time", n.getLongValue("time") / 1000);
        other.put("rule_id", n.getLongValue("msg_id"));
        other.put("url", n.getString("url"));
        for (JSONObject u : s.store.users.values()) {
            if (communityId.equals(u.getString("community_id"))) {
                s.push.push(u.getLongValue("user_id"), notification(n.getLongValue("msg_id"), BIZ_PROPERTY, 4,
                        u.getIntValue("no_disturb") != 0, title, other));
            }
        }
        return n;
    }

    /** A push body: PushMessage {msg_type 2, message = title, msg_content = MessageContent JSON}. */
    static JSONObject notification(long msgId, int bizType, int subBizType, boolean notify, String title, JSONObject other) {
        JSONObject content = new JSONObject();
        content.put("biz_type", bizType);
        content.put("sub_biz_type", subBizType);
        content.put("is_notify", notify);
        content.put("msg_id", String.valueOf(msgId));
        content.put("other_content", other.toJSONString());
        JSONObject body = new JSONObject();
        body.put("msg_type", PUSH_NOTIFICATION);
        body.put("message", title);
        body.put("msg_content", content.toJSONString());
        return body;
    }
}
