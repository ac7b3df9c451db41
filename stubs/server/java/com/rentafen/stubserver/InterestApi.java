/*
 * Replacement backend (stubs/server), interest-group area (InterestService): groups of a community
 * (then of the nearest other communities of its city), group detail and the special groups, join
 * and quit, group creation (pending review, status "0"), a user's created/joined groups, topics,
 * likes, replies, deletion, a user's published/replied/liked topics, and the interest messages that
 * replies, likes, joins and creations make for the users concerned (also pushed to them).
 * Pages start at 1. Topic status: "1" shown, "2" deleted, "3" held for a sensitive word.
 */
package com.rentafen.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class InterestApi {
    /** MessageContent.biz_type of interest messages pushed to the user. */
    static final int BIZ_GROUP = 2;
    static final String[] SPECIAL_NAMES = {"", "业主广场", "闲置", "美食", "宠物"};

    private final Store store;
    private final PushServer push;

    InterestApi(StubServer s) {
        store = s.store;
        push = s.push;
        s.on("/group/getCommunityGroups", this::communityGroups);
        s.on("/group/detail", r -> groupJson(store.group(r.num("group_id", r.num("id", 0))), r.me(), null));
        s.on("/group/specialEntry", this::specialEntry);
        s.on("/group/join", this::join);
        s.on("/group/create", this::create);
        s.on("/group/getUserGroups", this::userGroups);
        s.on("/message/getGroupMsg", this::messages);
        s.on("/group/topic/addTopic", this::addTopic);
        s.on("/group/topic/getTopicListByGroupId", this::groupTopics);
        s.on("/group/topic/getTopicDetailById", this::topicDetail);
        s.on("/group/topic/setTopicIsLike", this::like);
        s.on("/group/topic/addReplyForTopic", this::reply);
        s.on("/group/topic/getReplyListByTopicId", this::replies);
        s.on("/group/topic/removeTopicByTopicId", this::deleteTopic);
        s.on("/group/topic/getTopicListByUserId", this::userTopics);
    }

    /** InterestList: the community's groups, then those of the city's other communities, nearest first. */
    private Object communityGroups(Http.Req r) {
        String communityId = r.need("community_id");
        JSONObject home = store.community(communityId);
        if (home == null) {
            throw new Http.ApiError(30006, "小区不存在");
        }
        List<JSONObject> communities = new ArrayList<>();
        for (JSONObject c : store.communities.values()) {
            if (c.getString("city_id").equals(home.getString("city_id"))) {
                communities.add(c);
            }
        }
        communities.sort(Comparator.comparingDouble(c -> metres(home, c)));
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject c : communities) {
            List<JSONObject> ofCommunity = new ArrayList<>();
            for (JSONObject g : store.groups.values()) {
                if (g.getIntValue("group_type") == 0 && "1".equals(g.getString("status")) && g.getString("community_id").equals(c.getString("id"))) {
                    ofCommunity.add(groupJson(g, r.me(), home));
                }
            }
            ofCommunity.sort(Comparator.comparingLong((JSONObject g) -> Long.parseLong(g.getString("updated_time"))).reversed());
            all.addAll(ofCommunity);
        }
        int[] hasMore = new int[1];
        JSONObject o = new JSONObject();
        o.put("community_id", Integer.parseInt(communityId));
        o.put("groups", Store.page(all, r.page(), r.pageSize(), hasMore));
        o.put("has_more", hasMore[0]);
        return o;
    }

    private static double metres(JSONObject a, JSONObject b) {
        return Store.distance(a.getDoubleValue("lat"), a.getDoubleValue("lng"), b.getDoubleValue("lat"), b.getDoubleValue("lng"));
    }

    /** The app's InterestItem; distance from the community "from" when given. */
    private JSONObject groupJson(JSONObject g, long viewer, JSONObject from) {
        JSONObject c = store.community(g.getString("community_id"));
        long updated = g.getLongValue("created");
        int topicCount = 0;
        for (JSONObject t : store.topics.values()) {
            if (t.getIntValue("group_id") == g.getIntValue("id") && "1".equals(t.getString("status"))) {
                topicCount++;
                updated = Math.max(updated, t.getLongValue("time"));
            }
        }
        JSONObject o = new JSONObject();
        o.put("id", g.getIntValue("id"));
        o.put("name", g.getString("name"));
        o.put("content", g.getString("content"));
        o.put("logo", g.getString("logo"));
        o.put("member_count", g.getJSONArray("members").size());
        o.put("community_id", Integer.parseInt(g.getString("community_id")));
        o.put("community_name", c == null ? "" : c.getString("name"));
        o.put("updated_time", String.valueOf(updated));
        o.put("updated_time_str", store.agoText(updated));
        o.put("is_join", Store.has(g.getJSONArray("members"), viewer) ? 1 : 0);
        o.put("distance", from == null || c == null || from == c ? "" : Store.distanceText(metres(from, c)));
        o.put("topic_count", topicCount);
        o.put("chat_type", g.getIntValue("chat_type"));
        return o;
    }

    /** The community's special group of a type (1 业主广场 … 4 宠物), opened when first asked for. */
    private Object specialEntry(Http.Req r) {
        int type = r.integer("group_type", 1);
        String communityId = r.str("community_id", r.common(StubServer.COMMON_COMMUNITY));
        if (type < 1 || type >= SPECIAL_NAMES.length || store.community(communityId) == null) {
            throw new Http.ApiError(30001, "小组不存在");
        }
        for (JSONObject g : store.groups.values()) {
            if (g.getIntValue("group_type") == type && g.getString("community_id").equals(communityId)) {
                return groupJson(g, r.me(), null);
            }
        }
        JSONObject g = newGroup(communityId, SPECIAL_NAMES[type], store.community(communityId).getString("name") + SPECIAL_NAMES[type], "", 0);
        g.put("group_type", type);
        g.put("status", "1");
        return groupJson(g, r.me(), null);
    }

    private JSONObject newGroup(String communityId, String name, String content, String logo, long owner) {
        JSONObject g = new JSONObject();
        g.put("id", (int) store.id());
        g.put("community_id", communityId);
        g.put("group_type", 0);
        g.put("name", name);
        g.put("content", content);
        g.put("logo", logo);
        g.put("owner_id", owner);
        g.put("members", new JSONArray());
        g.put("chat_type", 1);
        g.put("created", store.now());
        store.groups.put(g.getInteger("id"), g);
        return g;
    }

    /** join_type 1 joins, 2 quits; both change is_join and member_count. */
    private Object join(Http.Req r) {
        JSONObject u = store.caller(r);
        JSONObject g = store.group(r.num("group_id", 0));
        JSONArray members = g.getJSONArray("members");
        long uid = u.getLongValue("user_id");
        if (r.integer("join_type", 1) == 2) {
            Store.remove(members, uid);
        } else if (!Store.has(members, uid)) {
            members.add(uid);
            message(g.getLongValue("owner_id"), uid, 2, u.getString("nickname") + " 加入了小组", g.getString("name"), "", g.getString("logo"), g.getIntValue("id"), 0);
        }
        return 1;
    }

    /** InterestGroupInfoParams: name, content (or description), category_id, logo_host/logo_id, community_id. */
    private Object create(Http.Req r) {
        JSONObject u = store.caller(r);
        String name = r.need("name");
        String communityId = r.str("community_id", r.common(StubServer.COMMON_COMMUNITY));
        communityId = communityId == null ? u.getString("community_id") : communityId;
        if (store.community(communityId) == null) {
            throw new Http.ApiError(30006, "小区不存在");
        }
        for (JSONObject g : store.groups.values()) {
            if (g.getString("name").equals(name) && g.getString("community_id").equals(communityId)) {
                throw new Http.ApiError(30003, "小组名称已存在");
            }
        }
        String logo = r.str("logo_id") == null ? "" : r.str("logo_host", store.imageHost()) + "/" + r.str("logo_id");
        JSONObject g = newGroup(communityId, name, r.str("content", r.str("description", "")), logo, u.getLongValue("user_id"));
        g.put("status", "0");
        g.put("category_id", r.str("category_id", ""));
        g.getJSONArray("members").add(u.getLongValue("user_id"));
        message(u.getLongValue("user_id"), 0, 3, "小组申请已提交", name, "等待审核", logo, g.getIntValue("id"), 0);
        return 1;
    }

    /** MyInterestGroupList: type 1 the groups the user created, 2 those joined (created ones aside). */
    private Object userGroups(Http.Req r) {
        long uid = r.num("user_id", r.me());
        boolean created = r.integer("type", 2) == 1;
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject g : store.groups.values()) {
            boolean own = g.getLongValue("owner_id") == uid;
            if (created ? own : !own && Store.has(g.getJSONArray("members"), uid)) {
                JSONObject o = new JSONObject();
                o.put("id", g.getString("id"));
                o.put("name", g.getString("name"));
                o.put("logo", g.getString("logo"));
                o.put("status", g.getString("status"));
                list.add(o);
            }
        }
        int[] hasMore = new int[1];
        JSONObject o = new JSONObject();
        o.put("groups", Store.page(list, r.page(), r.pageSize(), hasMore));
        o.put("has_more", hasMore[0]);
        return o;
    }

    /**
     * Stores an interest message for a user and pushes it. sub_biz_type: 1 reply, 2 someone joined
     * your group, 3 your group application, 4 your topic was held, 5 like.
     */
    private void message(long to, long from, int type, String title, String content, String text, String image, int groupId, long topicId) {
        if (to <= 0 || to == from || !store.users.containsKey(to)) {
            return;
        }
        long id = store.id();
        JSONObject c = new JSONObject();
        c.put("title", title);
        c.put("content", content);
        c.put("text", text);
        c.put("image", image);
        c.put("group_id", groupId);
        c.put("topic_id", topicId);
        c.put("time", store.now());
        JSONObject m = new JSONObject();
        m.put("msg_id", id);
        m.put("user_id", to);
        m.put("sub_biz_type", type);
        m.put("msg_time", store.now());
        m.put("is_read", 0);
        m.put("msg_content", c);
        store.groupMessages.add(m);
        JSONObject other = new JSONObject();
        other.put("action_type", 0);
        other.put("content", content);
        other.put("create_time", store.now() / 1000);
        other.put("rule_id", id);
        other.put("url", "");
        push.push(to, PropertyApi.notification(id, BIZ_GROUP, type, false, title, other));
    }

    /** InterestMessageList: the user's messages newest first, after start_id; those shown become read. */
    private Object messages(Http.Req r) {
        long uid = r.num("user_id", r.me());
        long startId = r.num("start_id", 0);
        List<JSONObject> mine = new ArrayList<>();
        for (int i = store.groupMessages.size() - 1; i >= 0; i--) {
            JSONObject m = store.groupMessages.get(i);
            if (m.getLongValue("user_id") == uid && (startId <= 0 || m.getLongValue("msg_id") < startId)) {
                mine.add(m);
            }
        }
        int[] hasMore = new int[1];
        JSONArray list = new JSONArray();
        for (JSONObject m : Store.page(mine, 1, r.pageSize(), hasMore)) {
            JSONObject o = (JSONObject) m.clone();
            o.remove("user_id");
            JSONObject c = (JSONObject) m.getJSONObject("msg_content").clone();
            c.put("time_str", store.agoText(c.getLongValue("time")));
            o.put("msg_content", c);
            list.add(o);
            m.put("is_read", 1);
        }
        JSONObject o = new JSONObject();
        o.put("has_more", hasMore[0]);
        o.put("list", list);
        return o;
    }

    /** PublishTopicParams: group_id, user_id, title, content, images [{id, host, …}]; answers the topic id. */
    private Object addTopic(Http.Req r) {
        JSONObject u = store.caller(r);
        JSONObject g = store.group(r.num("group_id", 0));
        long uid = u.getLongValue("user_id");
        if (!Store.has(g.getJSONArray("members"), uid)) {
            throw new Http.ApiError(30004, "请先加入小组");
        }
        String title = r.str("title", "");
        String content = r.str("content", "");
        if (title.trim().isEmpty() && content.trim().isEmpty()) {
            throw new Http.ApiError(10000, "话题内容不能为空");
        }
        JSONArray images = new JSONArray();
        JSONArray sent = r.body.getJSONArray("images");
        for (int i = 0; sent != null && i < sent.size(); i++) {
            JSONObject img = sent.getJSONObject(i);
            if (img.getString("id") != null && !img.getString("id").isEmpty()) {
                images.add(img.getString("host") + "/" + img.getString("id"));
            }
        }
        long id = store.id();
        JSONObject t = new JSONObject();
        t.put("topic_id", id);
        t.put("group_id", g.getIntValue("id"));
        t.put("author_id", uid);
        t.put("title", title);
        t.put("content", content);
        t.put("images", images);
        t.put("view_count", 0);
        t.put("time", store.now());
        t.put("likes", new JSONArray());
        t.put("status", store.sensitive(title + content) ? "3" : "1");
        store.topics.put(id, t);
        if ("3".equals(t.getString("status"))) {
            message(uid, 0, 4, "话题未通过审核", title, "内容含有敏感词", "", g.getIntValue("id"), id);
        }
        return String.valueOf(id);
    }

    /** TopicListByInterest: the group's shown topics, newest first. */
    private Object groupTopics(Http.Req r) {
        int groupId = (int) r.num("group_id", 0);
        store.group(groupId);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject t : newestFirst()) {
            if (t.getIntValue("group_id") == groupId && "1".equals(t.getString("status"))) {
                list.add(topicJson(t, r.me()));
            }
        }
        int[] hasMore = new int[1];
        JSONObject o = new JSONObject();
        o.put("group_id", groupId);
        o.put("topics", Store.page(list, r.page(), r.pageSize(), hasMore));
        o.put("has_more", hasMore[0]);
        return o;
    }

    private List<JSONObject> newestFirst() {
        List<JSONObject> list = new ArrayList<>(store.topics.values());
        list.sort(Comparator.comparingLong((JSONObject t) -> t.getLongValue("time")).reversed());
        return list;
    }

    /** One more view, then the TopicDetail (a deleted or held topic comes with its status). */
    private Object topicDetail(Http.Req r) {
        JSONObject t = store.topic(r.num("topic_id", r.num("id", 0)));
        t.put("view_count", t.getIntValue("view_count") + 1);
        return topicJson(t, r.me());
    }

    /** The app's TopicDetail as the viewer sees it. */
    private JSONObject topicJson(JSONObject t, long viewer) {
        JSONObject g = store.groups.get(t.getIntValue("group_id"));
        JSONObject author = store.users.get(t.getLongValue("author_id"));
        JSONObject c = g == null ? null : store.community(g.getString("community_id"));
        int replyCount = 0;
        boolean replied = false;
        long updated = t.getLongValue("time");
        for (JSONObject rep : store.replies.values()) {
            if (rep.getLongValue("topic_id") == t.getLongValue("topic_id") && rep.getIntValue("status") == 1) {
                replyCount++;
                replied |= rep.getLongValue("author_id") == viewer;
                updated = Math.max(updated, rep.getLongValue("time"));
            }
        }
        JSONArray images = t.getJSONArray("images");
        JSONObject o = new JSONObject();
        o.put("topic_id", t.getLongValue("topic_id"));
        o.put("group_id", t.getIntValue("group_id"));
        o.put("group_name", g == null ? "" : g.getString("name"));
        o.put("community_id", c == null ? 0 : Integer.parseInt(c.getString("id")));
        o.put("community_name", c == null ? "" : c.getString("name"));
        o.put("author_id", t.getLongValue("author_id"));
        o.put("author_name", author == null ? "" : author.getString("nickname"));
        o.put("author_photo", author == null ? "" : author.getString("photo"));
        o.put("title", t.getString("title"));
        o.put("content", t.getString("content"));
        o.put("image", images.isEmpty() ? "" : images.getString(0));
        o.put("images", images);
        o.put("show_images", images);
        o.put("is_like", Store.has(t.getJSONArray("likes"), viewer) ? 1 : 0);
        o.put("is_reply", replied ? 1 : 0);
        o.put("like_count", t.getJSONArray("likes").size());
        o.put("reply_count", replyCount);
        o.put("view_count", t.getIntValue("view_count"));
        o.put("status", t.getString("status"));
        o.put("updated_time", updated);
        o.put("updated_time_str", store.agoText(updated));
        return o;
    }

    /** like_type 1 likes, 2 takes the like back. */
    private Object like(Http.Req r) {
        JSONObject u = store.caller(r);
        JSONObject t = store.topic(r.num("topic_id", 0));
        long uid = u.getLongValue("user_id");
        JSONArray likes = t.getJSONArray("likes");
        if (r.integer("like_type", 1) == 2) {
            Store.remove(likes, uid);
        } else if (!Store.has(likes, uid)) {
            likes.add(uid);
            message(t.getLongValue("author_id"), uid, 5, u.getString("nickname") + " 赞了你的话题", "", t.getString("title"),
                    firstImage(t), t.getIntValue("group_id"), t.getLongValue("topic_id"));
        }
        return 1;
    }

    private static String firstImage(JSONObject t) {
        JSONArray images = t.getJSONArray("images");
        return images.isEmpty() ? "" : images.getString(0);
    }

    /** TopicDoReplyParams: topic_id, user_id, content, at_who; answers ReplyId. */
    private Object reply(Http.Req r) {
        JSONObject u = store.caller(r);
        JSONObject t = store.topic(r.num("topic_id", 0));
        String content = r.need("content");
        if (!"1".equals(t.getString("status"))) {
            throw new Http.ApiError(30002, "话题不存在");
        }
        if (store.sensitive(content)) {
            throw new Http.ApiError(30005, "您输入内容具有敏感词汇，请删除");
        }
        long uid = u.getLongValue("user_id");
        long atWho = r.num("at_who", 0);
        JSONObject rep = new JSONObject();
        long id = store.id();
        rep.put("post_id", id);
        rep.put("topic_id", t.getLongValue("topic_id"));
        rep.put("author_id", uid);
        rep.put("content", content);
        rep.put("at_who", atWho);
        rep.put("time", store.now());
        rep.put("status", 1);
        store.replies.put(id, rep);
        String title = u.getString("nickname") + " 回复了你";
        message(t.getLongValue("author_id"), uid, 1, title, content, t.getString("title"), firstImage(t), t.getIntValue("group_id"), t.getLongValue("topic_id"));
        if (atWho != t.getLongValue("author_id")) {
            message(atWho, uid, 1, title, content, t.getString("title"), firstImage(t), t.getIntValue("group_id"), t.getLongValue("topic_id"));
        }
        JSONObject o = new JSONObject();
        o.put("post_id", id);
        return o;
    }

    /** TopicReplyList: the topic's replies, oldest first. */
    private Object replies(Http.Req r) {
        JSONObject t = store.topic(r.num("topic_id", 0));
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject rep : store.replies.values()) {
            if (rep.getLongValue("topic_id") == t.getLongValue("topic_id") && rep.getIntValue("status") == 1) {
                JSONObject author = store.users.get(rep.getLongValue("author_id"));
                JSONObject at = store.users.get(rep.getLongValue("at_who"));
                JSONObject o = new JSONObject();
                o.put("post_id", rep.getLongValue("post_id"));
                o.put("topic_id", t.getLongValue("topic_id"));
                o.put("topic_status", Integer.parseInt(t.getString("status")));
                o.put("author_id", rep.getLongValue("author_id"));
                o.put("author_name", author == null ? "" : author.getString("nickname"));
                o.put("author_photo", author == null ? "" : author.getString("photo"));
                o.put("at_who_id", at == null ? 0 : rep.getLongValue("at_who"));
                o.put("at_who_name", at == null ? "" : at.getString("nickname"));
                o.put("content", rep.getString("content"));
                o.put("create_time", rep.getLongValue("time"));
                o.put("create_str", store.agoText(rep.getLongValue("time")));
                o.put("update_time", rep.getString("time"));
                o.put("status", 1);
                list.add(o);
            }
        }
        int[] hasMore = new int[1];
        JSONObject o = new JSONObject();
        o.put("topic_id", t.getLongValue("topic_id"));
        o.put("posts", Store.page(list, r.page(), r.pageSize(), hasMore));
        o.put("has_more", hasMore[0]);
        return o;
    }

    /** DeleteTopicParams: the author (or the group's owner) deletes the topic; its status becomes "2". */
    private Object deleteTopic(Http.Req r) {
        JSONObject u = store.caller(r);
        JSONObject t = store.topic(r.num("topic_id", 0));
        JSONObject g = store.groups.get(t.getIntValue("group_id"));
        long uid = u.getLongValue("user_id");
        if (t.getLongValue("author_id") != uid && (g == null || g.getLongValue("owner_id") != uid)) {
            throw new Http.ApiError(30007, "无权删除该话题");
        }
        t.put("status", "2");
        return 1;
    }

    /** TopicList of a user: type 1 published (any status), 2 replied to, 3 liked; newest first. */
    private Object userTopics(Http.Req r) {
        long uid = r.num("user_id", r.me());
        int type = r.integer("type", 1);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject t : newestFirst()) {
            boolean match;
            if (type == 1) {
                match = t.getLongValue("author_id") == uid;
            } else if (type == 2) {
                match = false;
                for (JSONObject rep : store.replies.values()) {
                    match |= rep.getLongValue("topic_id") == t.getLongValue("topic_id") && rep.getLongValue("author_id") == uid;
                }
            } else {
                match = Store.has(t.getJSONArray("likes"), uid);
            }
            if (match && (type == 1 || !"3".equals(t.getString("status")))) {
                list.add(topicJson(t, uid));
            }
        }
        int[] hasMore = new int[1];
        JSONObject o = new JSONObject();
        o.put("user_id", String.valueOf(uid));
        o.put("topics", Store.page(list, r.page(), r.pageSize(), hasMore));
        o.put("has_more", hasMore[0]);
        return o;
    }
}
