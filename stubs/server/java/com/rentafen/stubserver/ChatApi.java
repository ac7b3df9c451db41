/*
 * Replacement backend (stubs/server), chat area (ChatService): one-to-one and group messages
 * (stored, then pushed to each receiver: PushMessage {msg_type 1, message, msg_content = JSON array
 * of ChatMessage}), receive acknowledgements, group members, and people nearby.
 * The sender is the caller given by the common parameter uid.
 */
package com.rentafen.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class ChatApi {
    /** PushMessage.msg_type of chat messages (2 is a notification, see PropertyApi). */
    static final int PUSH_CHAT = 1;
    /** The error the app shows as "people nearby is off". */
    static final int NEARBY_OFF = 32001;

    private final Store store;
    private final PushServer push;

    ChatApi(StubServer s) {
        store = s.store;
        push = s.push;
        s.on("/chat/message/sendMessage", this::send);
        s.on("/chat/message/sendGroupMessage", this::sendGroup);
        s.on("/chat/message/updateMessageReceiveStatus", this::received);
        s.on("/chat/user/getUserList", this::members);
        s.on("/peopleNearby/getUserList", this::nearby);
        s.on("/peopleNearby/setState", this::nearbyState);
    }

    /** SendMessageParams: to_uid, send_type (1 text, 2 photo, 3 card), message; answers the msg_id. */
    private Object send(Http.Req r) {
        JSONObject from = store.caller(r);
        JSONObject to = store.user(r.num("to_uid", 0));
        int type = r.integer("send_type", 1);
        JSONObject msg = store(from, to.getLongValue("user_id"), -1, type, r.need("message"));
        deliver(to.getLongValue("user_id"), msg, from);
        return msg.getLongValue("msg_id");
    }

    /** SendGroupMessageParams: to_uid = group id, group_type, message; the type follows the message. */
    private Object sendGroup(Http.Req r) {
        JSONObject from = store.caller(r);
        JSONObject g = store.group(r.num("to_uid", 0));
        long fromId = from.getLongValue("user_id");
        if (!Store.has(g.getJSONArray("members"), fromId)) {
            throw new Http.ApiError(30004, "请先加入小组");
        }
        String message = r.need("message");
        int type = message.contains("pic_") ? 2 : 1;
        JSONObject msg = store(from, g.getLongValue("id"), r.integer("group_type", g.getIntValue("group_type")), type, message);
        for (Object member : g.getJSONArray("members")) {
            if (((Number) member).longValue() != fromId) {
                deliver(((Number) member).longValue(), msg, from);
            }
        }
        return msg.getLongValue("msg_id");
    }

    /** Keeps the message; a photo's {pic_host, pic_id} becomes {pic_small, pic_big} URLs, plain text {text}. */
    private JSONObject store(JSONObject from, long to, int groupType, int type, String message) {
        JSONObject body = JSON.isValidObject(message) ? JSON.parseObject(message) : new JSONObject(java.util.Map.of("text", message));
        if (body.containsKey("pic_id")) {
            String url = body.getString("pic_host") + "/" + body.getString("pic_id");
            body = new JSONObject();
            body.put("pic_small", url);
            body.put("pic_big", url);
        }
        JSONObject m = new JSONObject();
        m.put("msg_id", store.id());
        m.put("from", from.getLongValue("user_id"));
        m.put("to", to);
        m.put("group_type", groupType);
        m.put("msg_type", type);
        m.put("body", body.toJSONString());
        m.put("send_time", store.now() / 1000);
        m.put("received", new JSONArray());
        store.chatMessages.add(m);
        return m;
    }

    private void deliver(long to, JSONObject m, JSONObject from) {
        JSONObject sender = new JSONObject();
        sender.put("uid", from.getLongValue("user_id"));
        sender.put("nickname", from.getString("nickname"));
        sender.put("photo", from.getString("photo"));
        JSONObject chat = new JSONObject();
        chat.put("msg_id", m.getLongValue("msg_id"));
        chat.put("msg_type", m.getIntValue("msg_type"));
        chat.put("body", m.getString("body"));
        chat.put("send_time", m.getLongValue("send_time"));
        chat.put("from", sender.toJSONString());
        if (m.getIntValue("group_type") >= 0) {
            JSONObject group = new JSONObject();
            group.put("group_id", m.getLongValue("to"));
            group.put("group_type", m.getIntValue("group_type"));
            chat.put("group", group.toJSONString());
        }
        JSONObject body = new JSONObject();
        body.put("msg_type", PUSH_CHAT);
        String text = JSON.parseObject(m.getString("body")).getString("text");
        body.put("message", from.getString("nickname") + ": " + (text != null ? text : m.getIntValue("msg_type") == 2 ? "[图片]" : "[消息]"));
        body.put("msg_content", new JSONArray(List.of(chat)).toJSONString());
        push.push(to, body);
    }

    /** UpdateMsgStatusParams: msg_id, status (3 = received by the caller). */
    private Object received(Http.Req r) {
        long id = r.num("msg_id", 0);
        long me = r.me();
        for (JSONObject m : store.chatMessages) {
            if (m.getLongValue("msg_id") == id) {
                if (!Store.has(m.getJSONArray("received"), me)) {
                    m.getJSONArray("received").add(me);
                }
                return 1;
            }
        }
        throw new Http.ApiError(40001, "消息不存在");
    }

    /** UserList: the members of the group belong_id. */
    private Object members(Http.Req r) {
        JSONObject g = store.group(r.num("belong_id", 0));
        List<JSONObject> users = new ArrayList<>();
        for (Object id : g.getJSONArray("members")) {
            JSONObject u = store.users.get(((Number) id).longValue());
            if (u != null) {
                JSONObject o = new JSONObject();
                o.put("user_id", u.getIntValue("user_id"));
                o.put("nickname", u.getString("nickname"));
                o.put("photo", u.getString("photo"));
                users.add(o);
            }
        }
        int[] hasMore = new int[1];
        JSONObject o = new JSONObject();
        o.put("belong_id", g.getIntValue("id"));
        o.put("search_type", r.integer("search_type", 0));
        o.put("total", users.size());
        o.put("users", Store.page(users, r.page(), r.pageSize(), hasMore));
        return o;
    }

    /** NearbyList: other users with people-nearby on, nearest first; the caller's place is kept. */
    private Object nearby(Http.Req r) {
        JSONObject me = store.user(r.num("user_id", r.me()));
        if (me.getIntValue("nearby") != 1) {
            throw new Http.ApiError(NEARBY_OFF, "附近的人已关闭");
        }
        double lat = r.dbl("lat", me.getDoubleValue("lat"));
        double lng = r.dbl("lng", me.getDoubleValue("lng"));
        me.put("lat", lat);
        me.put("lng", lng);
        List<JSONObject> near = new ArrayList<>();
        for (JSONObject u : store.users.values()) {
            if (u != me && u.getIntValue("nearby") == 1 && u.get("lat") != null) {
                near.add(u);
            }
        }
        near.sort(Comparator.comparingDouble(u -> Store.distance(lat, lng, u.getDoubleValue("lat"), u.getDoubleValue("lng"))));
        int[] hasMore = new int[1];
        JSONArray list = new JSONArray();
        for (JSONObject u : Store.page(near, r.page(), r.pageSize(), hasMore)) {
            JSONObject o = UserApi.userJson(store, u);
            o.put("distance", Store.distanceText(Store.distance(lat, lng, u.getDoubleValue("lat"), u.getDoubleValue("lng"))));
            list.add(o);
        }
        JSONObject o = new JSONObject();
        o.put("user_id", me.getLongValue("user_id"));
        o.put("list", list);
        o.put("has_more", hasMore[0]);
        return o;
    }

    /** operate 1 opens people-nearby, 2 closes it and forgets the place. */
    private Object nearbyState(Http.Req r) {
        JSONObject me = store.user(r.num("user_id", r.me()));
        boolean open = r.integer("operate", 1) == 1;
        me.put("nearby", open ? 1 : 0);
        if (!open) {
            me.remove("lat");
            me.remove("lng");
        }
        return 1;
    }
}
