// Stand-in for the app's server, written for runs and tests: the api/ endpoints, the IM and video-upload parts,
// stored files and a page for each notification, all kept in memory per instance.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class StubServer {

    interface Handler { Object handle(Req r) throws Exception; }

    /** A raw HTTP answer; handlers return this or a JsonElement (sent with 200). */
    static final class Resp {
        final int code; final String type; final byte[] bytes;
        Resp(int code, String type, byte[] bytes) { this.code = code; this.type = type; this.bytes = bytes; }
    }

    static final class Req {
        String method, path, base;
        final Map<String, String> query = new HashMap<>();
        JsonObject body = new JsonObject();
        byte[] raw;
        Store.User me;

        String q(String k, String def) { String v = query.get(k); return v == null ? def : v; }
        long ql(String k, long def) { try { return Long.parseLong(q(k, "").trim()); } catch (Exception e) { return def; } }
        int qi(String k, int def) { return (int) ql(k, def); }
        String str(String k) {
            JsonElement e = body.get(k);
            return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
        }
        long num(String k, long def) {
            try { return body.get(k).getAsLong(); } catch (Exception e) { return def; }
        }
        int i(String k, int def) { return (int) num(k, def); }
        List<Long> ids(String k) {
            List<Long> list = new ArrayList<>();
            JsonElement e = body.get(k);
            if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) list.add(x.getAsLong());
            return list;
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final Store store = new Store();
    private final HttpServer server;
    private final Map<String, Handler> api = new HashMap<>();
    private final Set<String> open = new HashSet<>(), lists = new HashSet<>();

    private StubServer(int port) throws IOException {
        new Api(this).routes();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
    }

    public void stop() { server.stop(0); }

    public int port() { return server.getAddress().getPort(); }

    /** The text message a phone would get: the last code sent to this mobile. */
    public String smsCode(String mobile) {
        Store.Code c = store.codes.get(mobile);
        return c == null ? null : c.code;
    }

    public static void main(String[] args) {
        StubServer s = start(Integer.getInteger("stub.port", 18080));
        System.out.println("Stub server running at http://127.0.0.1:" + s.port() + "/ (api at /api/)");
    }

    /** Registers an api route: method, path under api/, whether it needs no user, whether it answers a list. */
    void route(String method, String path, boolean isOpen, boolean isList, Handler h) {
        String key = method + " " + path.toLowerCase();
        api.put(key, h);
        if (isOpen) open.add(key);
        if (isList) lists.add(key);
    }

    // ---- envelope ----

    JsonObject env(Req r, int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        o.addProperty("enable", r.me != null && store.vipExpired(r.me) ? 0 : 1);
        return o;
    }

    JsonObject ok(Req r, String message) { return env(r, 1, message); }

    JsonObject fail(Req r, String message) { return env(r, 0, message); }

    JsonObject data(Req r, JsonElement data, String message) {
        JsonObject o = env(r, 1, message);
        o.add("data", data);
        return o;
    }

    JsonObject list(Req r, JsonArray items, int notification) {
        JsonObject o = env(r, 1, "");
        o.add("data", items);
        o.addProperty("notification", notification);
        return o;
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        if (page < 1) page = 1;
        if (size <= 0) size = 20;
        int from = (page - 1) * size;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    // ---- authorization: "Basic " + Base64(mobile + ":" + password), standard alphabet ----

    Store.User authorize(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        if (h == null || !h.regionMatches(true, 0, "Basic ", 0, 6)) return null;
        try {
            String b64 = h.substring(6).replaceAll("\\s", "").replace("=", "");
            while (b64.length() % 4 != 0) b64 += "=";
            String pair = new String(Base64.getDecoder().decode(b64), StandardCharsets.UTF_8);
            int colon = pair.indexOf(':');
            if (colon < 0) return null;
            Store.User u = store.byMobile.get(pair.substring(0, colon));
            return u != null && !u.password.isEmpty() && u.password.equals(pair.substring(colon + 1)) ? u : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // ---- stored files ----

    /** Decodes a Base64 image (line breaks and a data: prefix allowed), stores it, answers its relative path or null. */
    String saveBase64(String b64) {
        if (b64 == null || b64.trim().isEmpty()) return null;
        int comma = b64.indexOf(',');
        if (b64.startsWith("data:") && comma > 0) b64 = b64.substring(comma + 1);
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(b64.replace('-', '+').replace('_', '/'));
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (bytes.length == 0) return null;
        boolean png = bytes.length > 4 && bytes[0] == (byte) 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
        String path = "files/" + store.token(8) + (png ? ".png" : ".jpg");
        store.files.put(path, bytes);
        return path;
    }

    static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".gif")) return "image/gif";
        if (p.endsWith(".mp4")) return "video/mp4";
        if (p.endsWith(".html")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }

    // ---- dispatch ----

    private void serve(HttpExchange ex) throws IOException {
        Resp resp;
        try {
            resp = dispatch(ex);
        } catch (Exception e) {
            JsonObject o = new JsonObject();
            o.addProperty("status", 0);
            o.addProperty("message", "服务器错误：" + e);
            o.addProperty("enable", 1);
            resp = json(500, o);
        }
        ex.getResponseHeaders().set("Content-Type", resp.type);
        ex.sendResponseHeaders(resp.code, resp.bytes.length == 0 ? -1 : resp.bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(resp.bytes);
        }
    }

    static Resp json(int code, JsonElement e) {
        return new Resp(code, "application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
    }

    private Resp dispatch(HttpExchange ex) throws Exception {
        Req r = new Req();
        r.method = ex.getRequestMethod().toUpperCase();
        r.path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        String host = ex.getRequestHeaders().getFirst("Host");
        r.base = "http://" + (host == null ? "127.0.0.1:" + port() : host) + "/";
        String rawQuery = ex.getRequestURI().getRawQuery();
        if (rawQuery != null) for (String kv : rawQuery.split("&")) {
            int eq = kv.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8");
            r.query.put(k, eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
        }
        try (InputStream in = ex.getRequestBody()) {
            r.raw = in.readAllBytes();
        }

        if (r.path.startsWith("api/")) return api(r, ex);
        if (r.path.startsWith("im/")) return im(r);
        if (r.path.equals("vod/upload") && r.method.equals("POST")) return vodUpload(r);
        if (r.method.equals("GET")) {
            byte[] stored = store.files.get(r.path);
            if (stored != null) return new Resp(200, contentType(r.path), stored);
            for (Store.Notice n : store.notices) if (r.path.equals("notices/" + n.id + ".html")) {
                String page = "<html><body><h1>" + n.title + "</h1><p>" + n.content + "</p></body></html>";
                return new Resp(200, contentType(r.path), page.getBytes(StandardCharsets.UTF_8));
            }
            if (r.path.startsWith("static/") && !r.path.contains("..")) {
                try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/" + r.path)) {
                    if (in != null) return new Resp(200, contentType(r.path), in.readAllBytes());
                }
            }
        }
        return new Resp(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private Resp api(Req r, HttpExchange ex) throws Exception {
        String key = r.method + " " + r.path.substring(4).toLowerCase();
        Handler h = api.get(key);
        r.me = authorize(ex);
        if (h == null) return json(404, fail(r, "接口不存在：" + r.path));
        if (!open.contains(key) && r.me == null) {
            JsonObject o = fail(r, "未登录或登录已失效");
            if (lists.contains(key)) o.add("data", new JsonArray());
            return json(401, o);
        }
        String text = new String(r.raw, StandardCharsets.UTF_8).trim();
        if (!text.isEmpty()) {
            try {
                JsonElement e = JsonParser.parseString(text);
                if (e.isJsonObject()) r.body = e.getAsJsonObject();
            } catch (RuntimeException e) {
                return json(400, fail(r, "请求格式错误"));
            }
        }
        Object out = h.handle(r);
        if (out instanceof Resp) return (Resp) out;
        JsonObject o = (JsonObject) out;
        if (lists.contains(key)) {
            if (!o.has("data")) o.add("data", new JsonArray());
            if (!o.has("notification")) o.addProperty("notification", 0);
        }
        return json(200, o);
    }

    // ---- IM: every call carries userId + userSig issued by api/IM/GetUserSig ----

    private Resp im(Req r) {
        JsonObject p = new JsonObject();
        if (r.method.equals("POST")) {
            try {
                p = JsonParser.parseString(new String(r.raw, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                return imError(400, "bad request");
            }
        } else {
            for (Map.Entry<String, String> e : r.query.entrySet()) p.addProperty(e.getKey(), e.getValue());
        }
        String uid = p.has("userId") ? p.get("userId").getAsString() : "";
        String sig = p.has("userSig") ? p.get("userSig").getAsString() : "";
        if (sig.isEmpty() || !sig.equals(store.imSignatures.get(uid))) return imError(401, "invalid userSig");
        long me = Long.parseLong(uid);
        String peerText = p.has("peer") ? p.get("peer").getAsString() : "";
        long peer;
        try { peer = peerText.isEmpty() ? 0 : Long.parseLong(peerText); } catch (NumberFormatException e) { return imError(404, "unknown peer"); }
        JsonObject okBody = new JsonObject();
        okBody.addProperty("ok", true);
        switch (r.method + " " + r.path) {
            case "POST im/login":
                return json(200, okBody);
            case "POST im/send": {
                if (store.user(peer) == null) return imError(404, "unknown peer");
                String text = p.has("text") ? p.get("text").getAsString() : "";
                return json(200, store.msgJson(store.send(me, peer, text)));
            }
            case "GET im/conversations": {
                Map<Long, Store.Msg> last = new LinkedHashMap<>();
                Map<Long, Integer> unread = new HashMap<>();
                for (Store.Msg m : store.messages) {
                    if (m.from != me && m.to != me) continue;
                    long other = m.from == me ? m.to : m.from;
                    last.put(other, m);
                    if (m.to == me && !m.read) unread.merge(other, 1, Integer::sum);
                }
                List<Map.Entry<Long, Store.Msg>> entries = new ArrayList<>(last.entrySet());
                entries.sort((a, b) -> Long.compare(b.getValue().id, a.getValue().id));
                JsonArray arr = new JsonArray();
                for (Map.Entry<Long, Store.Msg> e : entries) {
                    Store.User u = store.users.get(e.getKey());
                    JsonObject c = new JsonObject();
                    c.addProperty("peer", String.valueOf(e.getKey()));
                    c.addProperty("nickName", u == null ? "" : u.nickName);
                    c.addProperty("avatar", u == null ? "" : u.cover);
                    c.addProperty("lastMessage", e.getValue().text);
                    c.addProperty("time", e.getValue().time);
                    c.addProperty("unread", unread.getOrDefault(e.getKey(), 0));
                    arr.add(c);
                }
                return json(200, arr);
            }
            case "GET im/messages": {
                JsonArray arr = new JsonArray();
                for (Store.Msg m : store.messages)
                    if ((m.from == me && m.to == peer) || (m.from == peer && m.to == me)) arr.add(store.msgJson(m));
                return json(200, arr);
            }
            case "POST im/read":
                for (Store.Msg m : store.messages) if (m.from == peer && m.to == me) m.read = true;
                return json(200, okBody);
            case "POST im/pushToken": {
                Store.User u = store.users.get(me);
                if (u != null) u.pushToken = p.has("token") ? p.get("token").getAsString() : "";
                return json(200, okBody);
            }
            default:
                return imError(404, "not found");
        }
    }

    private static Resp imError(int code, String error) {
        JsonObject o = new JsonObject();
        o.addProperty("ok", false);
        o.addProperty("error", error);
        return json(code, o);
    }

    // ---- video upload: signature from api/Video/GetUploadSignature, raw bytes in the body ----

    private Resp vodUpload(Req r) {
        Long expiry = store.vodSignatures.get(r.q("signature", ""));
        if (expiry == null || expiry < System.currentTimeMillis()) {
            JsonObject o = new JsonObject();
            o.addProperty("error", "invalid signature");
            return json(403, o);
        }
        String name = r.q("name", "").replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
        if (name.isEmpty() || name.startsWith(".")) name = "file" + name;
        String fileId = store.token(8);
        String path = "vod/files/" + fileId + "_" + name;
        store.files.put(path, r.raw);
        JsonObject o = new JsonObject();
        o.addProperty("fileId", fileId);
        o.addProperty("url", r.base + path);
        return json(200, o);
    }
}
