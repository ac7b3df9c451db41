/*
 * Replacement backend (stubs/server), HTTP plumbing shared by the API files: the request wrapper
 * (query, JSON body, multipart parts, the app's common parameters), the error type and the
 * {"error_code","error_msg","datas"} envelope.
 */
package com.rentafen.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class Http {
    private Http() {}

    /** One endpoint: returns the envelope's datas, or a {@link Raw} answer sent as is. */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** Answered as {"error_code":code,"error_msg":message,"datas":null}. */
    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** An answer without the envelope (images, web pages, the push settings, upload). */
    static final class Raw {
        final int status;
        final String type;
        final byte[] bytes;

        Raw(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }

        static Raw json(Object o) {
            return new Raw(200, "application/json; charset=UTF-8", toJson(o).getBytes(StandardCharsets.UTF_8));
        }

        /** A page whose script gives the app's web screens its share contents (title, own URL, image) and takes their shareSuccess. */
        static Raw html(String title, String body, String image) {
            String script = "<script>function getShareContents() { return JSON.stringify(['wxhy', 'pyq', 'sinawb', 'copylink'].map("
                    + "function (pm) { return {pm: pm, title: document.title, url: location.href, image: " + toJson(image) + "}; })); }"
                    + " var SCRATCH = {shareSuccess: function () {}};</script>";
            String page = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title>" + script + "</head><body><h3>"
                    + title + "</h3><p>" + body + "</p></body></html>";
            return new Raw(200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
        }
    }

    static String toJson(Object o) {
        return JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect, SerializerFeature.WriteMapNullValue);
    }

    static Raw envelope(int code, String message, Object datas) {
        JSONObject o = new JSONObject();
        o.put("error_code", code);
        o.put("error_msg", message);
        o.put("datas", datas);
        return Raw.json(o);
    }

    static void send(HttpExchange ex, Raw raw) throws IOException {
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(raw.status, raw.bytes.length == 0 ? -1 : raw.bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(raw.bytes);
        }
    }

    /** A request: query parameters first, then the keys of a JSON body. */
    static final class Req {
        final HttpExchange ex;
        final String path;
        final Map<String, String> query = new HashMap<>();
        final byte[] raw;
        final JSONObject body;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            this.path = ex.getRequestURI().getPath();
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) {
                for (String kv : q.split("&")) {
                    int i = kv.indexOf('=');
                    String k = i < 0 ? kv : kv.substring(0, i);
                    String v = i < 0 ? "" : kv.substring(i + 1);
                    query.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
                }
            }
            raw = ex.getRequestBody().readAllBytes();
            JSONObject b = null;
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (raw.length > 0 && (type == null || !type.startsWith("multipart"))) {
                try {
                    Object parsed = JSON.parse(new String(raw, StandardCharsets.UTF_8));
                    if (parsed instanceof JSONObject) {
                        b = (JSONObject) parsed;
                    }
                } catch (RuntimeException notJson) {
                    // a body that is no JSON object has no keys
                }
            }
            body = b != null ? b : new JSONObject();
        }

        String str(String key) {
            String v = query.get(key);
            if (v == null && body.get(key) != null) {
                Object o = body.get(key);
                v = o instanceof String ? (String) o : JSON.toJSONString(o);
            }
            return v;
        }

        String str(String key, String def) {
            String v = str(key);
            return v == null ? def : v;
        }

        /** A required text parameter. */
        String need(String key) {
            String v = str(key);
            if (v == null || v.trim().isEmpty()) {
                throw new ApiError(10000, "缺少参数 " + key);
            }
            return v.trim();
        }

        long num(String key, long def) {
            String v = str(key);
            try {
                return v == null || v.isEmpty() ? def : (long) Double.parseDouble(v.trim());
            } catch (NumberFormatException e) {
                throw new ApiError(10000, "参数错误 " + key);
            }
        }

        int integer(String key, int def) {
            return (int) num(key, def);
        }

        double dbl(String key, double def) {
            String v = str(key);
            try {
                return v == null || v.isEmpty() ? def : Double.parseDouble(v.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The app's common parameter or header (ApiCommonInfo, see StubServer). */
        String common(String key) {
            String v = query.get(key);
            return v != null ? v : ex.getRequestHeaders().getFirst(key);
        }

        /** The calling user: the common uid, else the request's own user_id; 0 when neither. */
        long me() {
            String uid = common(StubServer.COMMON_USER);
            long id = 0;
            try {
                id = uid == null ? 0 : Long.parseLong(uid.trim());
            } catch (NumberFormatException ignored) {
                // no user
            }
            return id > 0 ? id : num("user_id", 0);
        }

        int page() {
            return Math.max(1, integer("page", 1));
        }

        int pageSize() {
            return Math.max(1, integer("page_size", 20));
        }

        /** The bytes of a multipart part by name, or null. */
        byte[] part(String name) {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            int b = type == null ? -1 : type.indexOf("boundary=");
            if (b < 0) {
                return null;
            }
            String boundary = "--" + type.substring(b + 9).replace("\"", "").trim();
            String text = new String(raw, StandardCharsets.ISO_8859_1);
            int at = 0;
            while ((at = text.indexOf(boundary, at)) >= 0) {
                int headEnd = text.indexOf("\r\n\r\n", at);
                if (headEnd < 0) {
                    return null;
                }
                String head = text.substring(at, headEnd);
                int next = text.indexOf("\r\n" + boundary, headEnd + 4);
                if (next < 0) {
                    return null;
                }
                if (head.contains("name=\"" + name + "\"")) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    out.write(raw, headEnd + 4, next - headEnd - 4);
                    return out.toByteArray();
                }
                at = next + 2;
            }
            return null;
        }
    }
}
