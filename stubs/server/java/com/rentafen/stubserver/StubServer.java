/*
 * Replacement backend (stubs/server) for the app's HTTP API and push server, which can't be had.
 * Plain Java 17 (com.sun.net.httpserver, fastjson, sockets), bound to 127.0.0.1 only.
 * In-process:  StubServer s = StubServer.start(0, 0);  ... s.apiUrl() ... s.stop();
 * Alone:       java -cp <test-classes>:<fastjson.jar> com.rentafen.stubserver.StubServer [apiPort] [pushPort]
 * State lives in memory (Store), starts from stubserver-seed.json; the endpoints are in the *Api
 * files by area, the push frames in PushServer.
 *
 * The app's common parameters (ApiCommonInfo) are read as query parameters or headers named
 * uid (logged-in user id), ccid (city id), comm_id (community id), dvid, v, platform.
 */
package com.rentafen.stubserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    static final String COMMON_USER = "uid";
    static final String COMMON_CITY = "ccid";
    static final String COMMON_COMMUNITY = "comm_id";

    final Store store;
    final PushServer push;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4, PushServer.daemon("http"));
    private final Map<String, Http.Handler> routes = new HashMap<>();

    private StubServer(int apiPort, int pushPort) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), apiPort), 50);
        store = new Store("http://127.0.0.1:" + http.getAddress().getPort() + "/");
        push = new PushServer(pushPort, store);
        new CommunityApi(this);
        new SupportApi(this);
        new PropertyApi(this);
        new InterestApi(this);
        new UserApi(this);
        new ChatApi(this);
        http.createContext("/", this::dispatch);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts both servers on 127.0.0.1; port 0 picks a free one. */
    public static StubServer start(int apiPort, int pushPort) {
        try {
            return new StubServer(apiPort, pushPort);
        } catch (IOException e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? Integer.parseInt(args[1]) : 9090);
        System.out.println("stub server: api " + s.apiUrl() + "  push 127.0.0.1:" + s.pushPort());
        Thread.currentThread().join();
    }

    public void stop() {
        http.stop(0);
        push.stop();
        pool.shutdownNow();
    }

    /** "http://127.0.0.1:PORT/" */
    public String apiUrl() {
        return store.base;
    }

    public int apiPort() {
        return http.getAddress().getPort();
    }

    public int pushPort() {
        return push.port();
    }

    /** The last SMS code sent to the phone (what /user/getSmsCode printed), or null. */
    public String lastSmsCode(String phone) {
        synchronized (store) {
            return store.smsCodes.get(phone);
        }
    }

    public boolean isPushConnected(long userId) {
        return push.isConnected(userId);
    }

    /** Every push made: {user_id, mid, body}. */
    public List<JSONObject> pushes() {
        return copy(push.log);
    }

    public List<JSONObject> reports() {
        return copy(store.reports);
    }

    public List<JSONObject> feedbacks() {
        return copy(store.feedbacks);
    }

    public List<JSONObject> communityApplications() {
        return copy(store.communityApplications);
    }

    /** The app-log entries posted to /support/collection. */
    public List<JSONObject> collectionLogs() {
        return copy(store.collectionLogs);
    }

    public List<JSONObject> chatMessages() {
        return copy(store.chatMessages);
    }

    public List<JSONObject> groupMessages() {
        return copy(store.groupMessages);
    }

    /** The server's own records (not the app's JSON); null when absent. */
    public JSONObject user(long userId) {
        synchronized (store) {
            return store.users.get(userId);
        }
    }

    public JSONObject group(int groupId) {
        synchronized (store) {
            return store.groups.get(groupId);
        }
    }

    public JSONObject topic(long topicId) {
        synchronized (store) {
            return store.topics.get(topicId);
        }
    }

    /** The property office publishes a notice: stored, and pushed to the community's users. */
    public JSONObject addPropertyNotice(String communityId, String title, String content) {
        synchronized (store) {
            return PropertyApi.publish(this, communityId, title, content);
        }
    }

    /** A new version of the app is published: /support/upgrade names it from now on. */
    public void publishUpgrade(int versionCode, String version) {
        synchronized (store) {
            store.upgrade.put("version_code", versionCode);
            store.upgrade.put("version", version);
        }
    }

    private List<JSONObject> copy(List<JSONObject> list) {
        synchronized (store) {
            return new ArrayList<>(list);
        }
    }

    /** Registers an endpoint; a path ending in "/" serves everything below it. */
    void on(String path, Http.Handler handler) {
        routes.put(path, handler);
    }

    private void dispatch(HttpExchange ex) throws IOException {
        Http.Raw answer;
        try {
            String path = ex.getRequestURI().getPath();
            Http.Handler h = routes.get(path);
            if (h == null && path.indexOf('/', 1) > 0) {
                h = routes.get(path.substring(0, path.indexOf('/', 1) + 1));
            }
            if (h == null) {
                answer = new Http.Raw(404, "text/plain", ("no such endpoint " + path).getBytes());
            } else {
                Http.Req req = new Http.Req(ex);
                Object out;
                synchronized (store) {
                    out = h.handle(req);
                }
                answer = out instanceof Http.Raw ? (Http.Raw) out : Http.envelope(0, "", out);
            }
        } catch (Http.ApiError e) {
            answer = Http.envelope(e.code, e.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
            answer = new Http.Raw(500, "text/plain", String.valueOf(e).getBytes());
        }
        Http.send(ex, answer);
    }
}
