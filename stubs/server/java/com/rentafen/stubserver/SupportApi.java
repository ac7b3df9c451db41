/*
 * Replacement backend (stubs/server), shared support endpoints (CommService, AppLogService,
 * ImageUploaderService and the rest of /support): the home activity list, banners, upgrade info,
 * reports, the sensitive-word check, feedback, the app-log collection, unread counts, image
 * upload and the images, web pages and app package this server names, and the push client's settings.
 */
package com.rentafen.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class SupportApi {
    private final Store store;
    private final StubServer server;

    SupportApi(StubServer s) {
        server = s;
        store = s.store;
        s.on("/activity/getActivityList", this::activityList);
        s.on("/activity/getActivityConfig", this::activityConfig);
        s.on("/support/banner", this::banners);
        s.on("/support/upgrade", r -> upgrade());
        s.on("/support/report", this::report);
        s.on("/support/sensitive", r -> store.sensitive(r.str("content")) ? 0 : 1);
        s.on("/support/feedback", this::feedback);
        s.on("/support/collection", this::collection);
        s.on("/message/getUnreadCount", this::unreadCount);
        s.on("/upload", this::upload);
        s.on("/img/", this::image);
        s.on("/web/", this::webPage);
        s.on("/files/", this::packageFile);
        s.on("/app/4.0/setting/client", r -> pushSettings());
    }

    private long startOf(JSONObject a) {
        return store.started + a.getLongValue("start_days") * 86_400_000L;
    }

    private long endOf(JSONObject a) {
        return store.started + a.getLongValue("end_days") * 86_400_000L;
    }

    /** ActivitysList: ongoing (end in the future) and overdue; the caller has now seen them. */
    private Object activityList(Http.Req r) {
        JSONArray ongoing = new JSONArray();
        JSONArray overdue = new JSONArray();
        for (Object o : store.activities) {
            JSONObject a = (JSONObject) o;
            JSONObject item = new JSONObject();
            for (String k : new String[] {"type", "name", "image_url", "login_required", "people_number"}) {
                item.put(k, a.get(k));
            }
            item.put("params", a.getJSONObject("params").toJSONString());
            item.put("start_time", (int) (startOf(a) / 1000));
            item.put("end_time", (int) (endOf(a) / 1000));
            (endOf(a) > store.now() ? ongoing : overdue).add(item);
        }
        JSONObject me = store.users.get(r.me());
        if (me != null) {
            me.put("activities_seen", store.now());
        }
        JSONObject o = new JSONObject();
        o.put("ongoing", ongoing);
        o.put("overdue", overdue);
        return o;
    }

    /** NewActivity: has_new "1" when an ongoing activity started after the caller last saw the list. */
    private Object activityConfig(Http.Req r) {
        JSONObject me = store.users.get(r.me());
        long seen = me == null ? 0 : me.getLongValue("activities_seen");
        String hasNew = "0";
        for (Object o : store.activities) {
            JSONObject a = (JSONObject) o;
            if (endOf(a) > store.now() && startOf(a) > seen) {
                hasNew = "1";
            }
        }
        JSONObject o = new JSONObject();
        o.put("has_new", hasNew);
        return o;
    }

    /** BannerList of one place (type 0 home, 1 interest list). */
    private Object banners(Http.Req r) {
        int type = r.integer("type", 0);
        JSONArray list = new JSONArray();
        for (Object o : store.banners) {
            JSONObject b = (JSONObject) o;
            if (b.getIntValue("type") == type) {
                JSONObject banner = (JSONObject) b.clone();
                banner.remove("type");
                list.add(banner);
            }
        }
        JSONObject o = new JSONObject();
        o.put("banners", list);
        return o;
    }

    private Object upgrade() {
        JSONObject u = (JSONObject) store.upgrade.clone();
        u.put("updated_time", store.started + ((Number) u.remove("updated_days")).longValue() * 86_400_000L);
        return u;
    }

    /** files/NAME: the package the upgrade names, a zip that holds its upgrade record. */
    private Object packageFile(Http.Req r) throws IOException {
        if (!store.upgrade.getString("url").equals(store.base + r.path.substring(1))) {
            return new Http.Raw(404, "text/plain", new byte[0]);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("upgrade.json"));
            zip.write(store.upgrade.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        return new Http.Raw(200, "application/vnd.android.package-archive", bytes.toByteArray());
    }

    private Object report(Http.Req r) {
        JSONObject rep = new JSONObject();
        rep.put("user_id", r.me());
        rep.put("report_type", r.integer("report_type", 0));
        rep.put("report_id", r.num("report_id", 0));
        rep.put("report_content", r.str("report_content", ""));
        rep.put("phone", r.str("phone", ""));
        if (rep.getLongValue("report_id") <= 0) {
            throw new Http.ApiError(10000, "举报对象不存在");
        }
        store.reports.add(rep);
        return 1;
    }

    private Object feedback(Http.Req r) {
        JSONObject f = new JSONObject();
        f.put("type", r.str("type", ""));
        f.put("content", r.need("content"));
        f.put("user_id", r.me());
        f.put("phone", r.str("phone", ""));
        f.put("community_id", r.str("community_id", r.common(StubServer.COMMON_COMMUNITY)));
        store.feedbacks.add(f);
        return 1;
    }

    /** The app log: action_log holds one entry or an array of entries (objects or their JSON text). Not enveloped. */
    private Object collection(Http.Req r) {
        Object log = parse(r.str("action_log", ""));
        JSONArray entries = log instanceof JSONArray ? (JSONArray) log : new JSONArray();
        if (log != null && !(log instanceof JSONArray)) {
            entries.add(log);
        }
        for (Object o : entries) {
            Object entry = o instanceof String ? parse((String) o) : o;
            store.collectionLogs.add(entry instanceof JSONObject ? (JSONObject) entry : new JSONObject(Map.of("raw", String.valueOf(o))));
        }
        JSONObject o = new JSONObject();
        o.put("status", "ok");
        o.put("count", entries.size());
        return Http.Raw.json(o);
    }

    private static Object parse(String text) {
        try {
            return JSON.parse(text);
        } catch (RuntimeException notJson) {
            return text;
        }
    }

    /** MessageCount of the user: unread interest messages and unread notices of the community. */
    private Object unreadCount(Http.Req r) {
        long userId = r.num("user_id", r.me());
        int groupCount = 0;
        for (JSONObject m : store.groupMessages) {
            if (m.getLongValue("user_id") == userId && m.getIntValue("is_read") == 0) {
                groupCount++;
            }
        }
        JSONObject o = new JSONObject();
        o.put("group_count", groupCount);
        o.put("property_count", PropertyApi.unread(store, userId, PropertyApi.communityOf(store, r, userId)).size());
        return o;
    }

    /** UploadImageRet (not enveloped): the image URL is host + "/" + id. */
    private Object upload(Http.Req r) throws IOException, NoSuchAlgorithmException {
        byte[] bytes = r.part("file");
        JSONObject ret = new JSONObject();
        ret.put("ok", bytes != null && bytes.length > 0);
        if (bytes == null || bytes.length == 0) {
            return Http.Raw.json(ret);
        }
        String hash = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        String id = store.uploadHashes.get(hash);
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(bytes));
        String format = bytes[0] == (byte) 0x89 ? "png" : bytes[0] == 'G' ? "gif" : "jpg";
        JSONObject image = new JSONObject();
        image.put("exists", id != null ? 1 : 0);
        if (id == null) {
            id = "u" + store.id() + "." + format;
            store.uploads.put(id, bytes);
            store.uploadHashes.put(hash, id);
        }
        image.put("id", id);
        image.put("host", store.imageHost());
        image.put("format", format);
        image.put("hash", hash);
        image.put("size", bytes.length);
        image.put("width", img == null ? 0 : img.getWidth());
        image.put("height", img == null ? 0 : img.getHeight());
        ret.put("image", image);
        return Http.Raw.json(ret);
    }

    /** img/NAME: an upload as it was sent, or a seed image drawn as a solid square. */
    private Object image(Http.Req r) throws IOException {
        String name = r.path.substring("/img/".length());
        byte[] bytes = store.uploads.get(name);
        if (bytes == null && store.seedImages.containsKey(name)) {
            BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            Graphics g = img.getGraphics();
            g.setColor(new Color(Integer.parseInt(store.seedImages.get(name), 16)));
            g.fillRect(0, 0, 96, 96);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            bytes = out.toByteArray();
        }
        if (bytes == null) {
            return new Http.Raw(404, "text/plain", new byte[0]);
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif" : "image/jpeg";
        return new Http.Raw(200, type, bytes);
    }

    /** web/notice/ID and web/activity/N: pages made from the notice or activity. */
    private Object webPage(Http.Req r) {
        String[] p = r.path.split("/");
        if (p.length == 4 && p[2].equals("notice")) {
            for (JSONObject n : store.notices) {
                if (n.getString("msg_id").equals(p[3])) {
                    return Http.Raw.html(n.getString("title"), n.getString("content"), store.pageImage);
                }
            }
        }
        if (p.length == 4 && p[2].equals("activity") && p[3].matches("\\d+") && Integer.parseInt(p[3]) < store.activities.size()) {
            JSONObject a = store.activities.getJSONObject(Integer.parseInt(p[3]));
            return Http.Raw.html(a.getString("name"), a.getIntValue("people_number") + "人参加", store.pageImage);
        }
        return new Http.Raw(404, "text/plain", new byte[0]);
    }

    /** The push client's settings: this server's push address, without SSL. Not enveloped. */
    private Object pushSettings() {
        JSONObject socket = new JSONObject();
        socket.put("not_start", "0");
        socket.put("remote_host", "127.0.0.1");
        socket.put("remote_ip", "127.0.0.1");
        socket.put("remote_raw_port", String.valueOf(server.pushPort()));
        socket.put("remote_ssl_port", String.valueOf(server.pushPort()));
        socket.put("is_ssl", "0");
        JSONObject results = new JSONObject();
        results.put("socket_service", socket);
        JSONObject o = new JSONObject();
        o.put("status", "ok");
        o.put("results", results);
        return Http.Raw.json(o);
    }
}
