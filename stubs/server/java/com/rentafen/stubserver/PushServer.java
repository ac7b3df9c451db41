/*
 * Replacement backend (stubs/server): the push socket server that the app's
 * com.rentafen.mobile.pushclient talks to. Frames both ways are
 *   byte 0: (version 9 << 4) | compress (0 none, 1 gzip), byte 1: option 0,
 *   bytes 2-5: body length (big-endian), then the UTF-8 JSON body (gzipped when compress is 1).
 * The client registers ({"type":"register","deviceId","appName","userId",...}) and gets
 * {"type":"register ack","status":"ok"}; the server pings ({"type":"ping"}, answered "ping ack"),
 * delivers {"type":"send","mid":n,"data":{"body":...}} (answered "send ack" with the mid; unanswered
 * ones are sent again when the user registers anew), and sends {"type":"quit","code":"quit"} to a
 * user's connection from another device when the user registers elsewhere.
 */
package com.rentafen.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

final class PushServer {
    static final int VERSION = 9;
    static final int PING_SECONDS = 60;
    static final int MAX_FRAME = 300 * 1024;

    private final ServerSocket serverSocket;
    private final Store store;
    private final List<Conn> conns = new CopyOnWriteArrayList<>();
    /** Sent frames not yet acknowledged, by user id and mid. */
    private final Map<Long, Map<Long, JSONObject>> outbox = new LinkedHashMap<>();
    /** Every push made: user_id, mid, body. */
    final List<JSONObject> log = new ArrayList<>();
    private final ScheduledExecutorService pinger = Executors.newSingleThreadScheduledExecutor(daemon("push-ping"));

    PushServer(int port, Store store) throws IOException {
        this.store = store;
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        daemon("push-accept").newThread(this::acceptLoop).start();
        pinger.scheduleAtFixedRate(() -> {
            for (Conn c : conns) {
                if (c.registered) {
                    c.write(frame("ping"));
                }
            }
        }, PING_SECONDS, PING_SECONDS, TimeUnit.SECONDS);
    }

    int port() {
        return serverSocket.getLocalPort();
    }

    void stop() {
        pinger.shutdownNow();
        try {
            serverSocket.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        for (Conn c : conns) {
            c.close();
        }
    }

    synchronized boolean isConnected(long userId) {
        for (Conn c : conns) {
            if (c.userId == userId && c.registered) {
                return true;
            }
        }
        return false;
    }

    /** Delivers a data frame to every registered connection of the user, now or at its next register. */
    synchronized void push(long userId, JSONObject body) {
        long mid = store.id();
        JSONObject data = new JSONObject();
        data.put("body", body);
        JSONObject f = frame("send");
        f.put("mid", mid);
        f.put("data", data);
        JSONObject entry = new JSONObject();
        entry.put("user_id", userId);
        entry.put("mid", mid);
        entry.put("body", body);
        log.add(entry);
        outbox.computeIfAbsent(userId, k -> new LinkedHashMap<>()).put(mid, f);
        for (Conn c : conns) {
            if (c.userId == userId && c.registered) {
                c.write(f);
            }
        }
    }

    private static JSONObject frame(String type) {
        JSONObject f = new JSONObject();
        f.put("type", type);
        return f;
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Conn c = new Conn(serverSocket.accept());
                conns.add(c);
                daemon("push-conn").newThread(c).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private synchronized void handle(Conn c, JSONObject msg) {
        String type = msg.getString("type");
        if ("register".equals(type)) {
            c.deviceId = msg.getString("deviceId");
            c.userId = msg.getLongValue("userId");
            c.registered = true;
            JSONObject ack = frame("register ack");
            ack.put("status", "ok");
            c.write(ack);
            if (c.userId > 0) {
                for (Conn other : conns) {
                    if (other != c && other.userId == c.userId) {
                        if (other.deviceId != null && !other.deviceId.equals(c.deviceId)) {
                            JSONObject quit = frame("quit");
                            quit.put("code", "quit");
                            other.write(quit);
                        }
                        other.close();
                    }
                }
                Map<Long, JSONObject> pending = outbox.get(c.userId);
                if (pending != null) {
                    for (JSONObject f : pending.values()) {
                        c.write(f);
                    }
                }
            }
        } else if ("send ack".equals(type)) {
            Map<Long, JSONObject> pending = outbox.get(c.userId);
            if (pending != null) {
                pending.remove(msg.getLongValue("mid"));
            }
        }
        // "ping ack" only shows the client is alive
    }

    static ThreadFactory daemon(String name) {
        return r -> {
            Thread t = new Thread(r, "stubserver-" + name);
            t.setDaemon(true);
            return t;
        };
    }

    /** One client connection. */
    private final class Conn implements Runnable {
        final Socket socket;
        volatile String deviceId;
        volatile long userId;
        volatile boolean registered;

        Conn(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    int head = in.readUnsignedByte();
                    in.readUnsignedByte();
                    int length = in.readInt();
                    if (head >> 4 != VERSION || length < 0 || length > MAX_FRAME) {
                        break;
                    }
                    byte[] body = new byte[length];
                    in.readFully(body);
                    if ((head & 0xf) == 1) {
                        body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
                    }
                    Object msg = JSON.parse(new String(body, StandardCharsets.UTF_8).trim());
                    if (msg instanceof JSONObject) {
                        handle(this, (JSONObject) msg);
                    }
                }
            } catch (IOException | RuntimeException e) {
                // the client went away or sent garbage: drop the connection
            } finally {
                close();
            }
        }

        synchronized void write(JSONObject msg) {
            try {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
                    gz.write(msg.toJSONString().getBytes(StandardCharsets.UTF_8));
                }
                byte[] body = zipped.toByteArray();
                OutputStream out = socket.getOutputStream();
                out.write(new byte[] {(byte) (VERSION << 4 | 1), 0, (byte) (body.length >>> 24),
                        (byte) (body.length >>> 16), (byte) (body.length >>> 8), (byte) body.length});
                out.write(body);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            conns.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }
}
