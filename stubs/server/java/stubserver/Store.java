// Part of the stand-in for the app's server (see StubServer): its state, kept in memory.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** In-memory state of one stand-in server instance, and the JSON views of its entities. */
final class Store {
    static final long DAY = 24L * 3600 * 1000;
    static final long CUSTOMER_SERVICE = 10000L;

    static final class User {
        long id, divisionCode, created, vipExpire;
        String mobile = "", password = "", nickName = "", birthday = "", jobTitle = "", cover = "";
        String inviteNumber = "", byInviteNumber = "", vipName = "", cardFace = "", cardOpposite = "", pushToken = "";
        int sex, height, weight, appearance, annualIncome, vipLevel, identityValidation = -1;
        boolean cancelled;
        final Set<Long> following = new LinkedHashSet<>(), blocked = new LinkedHashSet<>();
        final LinkedHashMap<Long, Long> visitors = new LinkedHashMap<>(); // visitor id -> last visit time
    }

    static final class Code { String code; long expire; boolean verified; }
    static final class Photo { long id, userId; String url; }
    static final class Video { long id, userId; String videoUrl, coverUrl, videoId; }
    static final class Accompany { long id, userId; String typeName; int costType, cost; final Set<Long> entrants = new HashSet<>(); }
    static final class Notice { long id, actor, time; int type; String title, content; }
    static final class Msg { long id, from, to, time; String text; boolean read; }
    static final class Order { String outTradeNo; long userId, vipId; }

    final JsonObject data;
    final SecureRandom random = new SecureRandom();
    long seq = 1;
    long userSeq = CUSTOMER_SERVICE;
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, User> byMobile = new HashMap<>();
    final Map<String, Code> codes = new HashMap<>();
    final List<Photo> photos = new ArrayList<>();
    final List<Video> videos = new ArrayList<>();
    final List<Accompany> accompanies = new ArrayList<>();
    final List<Notice> notices = new ArrayList<>();
    final Map<Long, Set<Long>> noticeRead = new HashMap<>();
    final List<JsonObject> reports = new ArrayList<>();
    final Map<String, Order> orders = new HashMap<>();
    final Map<String, Long> vodSignatures = new HashMap<>(); // signature -> expiry
    final Map<String, String> imSignatures = new HashMap<>(); // IM user id -> signature
    final List<Msg> messages = new ArrayList<>();
    final Map<String, byte[]> files = new HashMap<>();

    Store() {
        try (InputStream in = Store.class.getResourceAsStream("/stubserver/data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("stubserver/data.json not on the classpath", e);
        }
        User cs = new User();
        cs.id = CUSTOMER_SERVICE;
        cs.nickName = "客服";
        cs.created = System.currentTimeMillis();
        cs.vipExpire = Long.MAX_VALUE;
        users.put(cs.id, cs);
    }

    long nextId() { return seq++; }

    String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    String digits(int n) {
        StringBuilder sb = new StringBuilder();
        sb.append(1 + random.nextInt(9));
        while (sb.length() < n) sb.append(random.nextInt(10));
        return sb.toString();
    }

    static String time(long ms) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms)); }

    User user(long id) {
        User u = users.get(id);
        return u == null || u.cancelled ? null : u;
    }

    boolean vipExpired(User u) { return u.vipExpire < System.currentTimeMillis(); }

    boolean isVisible(User viewer, User u) {
        return u != null && !u.cancelled && u.id != CUSTOMER_SERVICE
                && (viewer == null || (u.id != viewer.id && !viewer.blocked.contains(u.id) && !u.blocked.contains(viewer.id)));
    }

    JsonObject city(long code) {
        for (JsonElement c : data.getAsJsonArray("cities"))
            if (c.getAsJsonObject().get("code").getAsLong() == code) return c.getAsJsonObject();
        return null;
    }

    /** Description of a type value from data.json's appearanceTypes / annualIncomeTypes for the sex. */
    String typeName(String kind, int sex, int value) {
        JsonArray types = data.getAsJsonObject(kind).getAsJsonArray(String.valueOf(sex));
        for (JsonElement t : types)
            if (t.getAsJsonObject().get("EnumValue").getAsString().equals(String.valueOf(value)))
                return t.getAsJsonObject().get("Desction").getAsString();
        return "";
    }

    static int age(String birthday) {
        try {
            String[] p = birthday.trim().split("[-/.]");
            LocalDate d = LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
            return Period.between(d, LocalDate.now()).getYears();
        } catch (Exception e) {
            return 0;
        }
    }

    /** UserInfo as the viewer sees it; mobile and password only for the user themself. */
    JsonObject userJson(User u, User viewer) {
        boolean self = viewer != null && viewer.id == u.id;
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("administrativeDivisionCode", u.divisionCode);
        o.addProperty("age", age(u.birthday));
        o.addProperty("isFollowing", viewer != null && viewer.following.contains(u.id) ? 1 : 0);
        o.addProperty("mobile", self ? u.mobile : "");
        o.addProperty("sex", String.valueOf(u.sex));
        o.addProperty("nickName", u.nickName);
        o.addProperty("birthday", u.birthday);
        JsonObject c = city(u.divisionCode);
        String cityName = c == null ? "" : c.get("name").getAsString();
        o.addProperty("city", cityName);
        o.addProperty("location", cityName);
        JsonObject a = new JsonObject();
        a.addProperty("id", 0);
        a.addProperty("height", u.height);
        a.addProperty("weight", u.weight);
        a.addProperty("appearanceType", typeName("appearanceTypes", u.sex, u.appearance));
        o.add("appearance", a);
        o.addProperty("jobTitle", u.jobTitle);
        o.addProperty("annualIncome", typeName("annualIncomeTypes", u.sex, u.annualIncome));
        o.addProperty("inviteNumber", u.inviteNumber);
        o.addProperty("cover", u.cover);
        JsonObject v = new JsonObject();
        v.addProperty("id", 0);
        v.addProperty("vipName", u.vipName);
        v.addProperty("level", u.vipLevel);
        v.addProperty("expire", u.vipExpire == Long.MAX_VALUE ? "" : time(u.vipExpire));
        v.addProperty("isExpire", vipExpired(u) ? 1 : 0);
        long left = u.vipExpire == Long.MAX_VALUE ? 0 : u.vipExpire - System.currentTimeMillis();
        v.addProperty("days", Math.floorDiv(left > 0 ? left + DAY - 1 : left, DAY));
        o.add("vip", v);
        o.addProperty("password", self ? u.password : "");
        o.addProperty("administrativeDivisionName", cityName);
        o.addProperty("identityValidation", u.identityValidation);
        o.addProperty("distance", "");
        return o;
    }

    JsonObject photoJson(Photo p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("customerUserId", p.userId);
        o.addProperty("photoUrl", p.url);
        return o;
    }

    JsonObject videoJson(Video v, User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", v.id);
        o.add("userInfo", userJson(users.get(v.userId), viewer));
        o.addProperty("videoUrl", v.videoUrl);
        o.addProperty("coverUrl", v.coverUrl);
        o.addProperty("customerUserId", v.userId);
        o.addProperty("videoId", v.videoId);
        return o;
    }

    JsonObject accompanyJson(Accompany a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("Cost", a.cost);
        o.addProperty("costType", a.costType == 1 ? "Income" : "Pay");
        o.addProperty("accompanyTypeName", a.typeName);
        return o;
    }

    /** AccompanyInfoResponse: the user's offers, newest first, split by cost type (0 pay, 1 income). */
    JsonObject accompanyLists(long userId) {
        JsonArray pay = new JsonArray(), income = new JsonArray();
        for (int i = accompanies.size() - 1; i >= 0; i--) {
            Accompany a = accompanies.get(i);
            if (a.userId == userId) (a.costType == 1 ? income : pay).add(accompanyJson(a));
        }
        JsonObject o = new JsonObject();
        o.add("playList", pay);
        o.add("incomeList", income);
        return o;
    }

    /** UserDetailInfo: the user with the first three videos and photos and the offers. */
    JsonObject detailJson(User u, User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.add("userInfo", userJson(u, viewer));
        JsonArray vs = new JsonArray(), ps = new JsonArray();
        for (int i = videos.size() - 1; i >= 0 && vs.size() < 3; i--)
            if (videos.get(i).userId == u.id) vs.add(videoJson(videos.get(i), viewer));
        for (int i = photos.size() - 1; i >= 0 && ps.size() < 3; i--)
            if (photos.get(i).userId == u.id) ps.add(photoJson(photos.get(i)));
        o.add("videos", vs);
        o.add("photos", ps);
        o.add("accompany", accompanyLists(u.id));
        return o;
    }

    void notice(int type, User actor, String title, String content) {
        Notice n = new Notice();
        n.id = nextId();
        n.type = type;
        n.actor = actor.id;
        n.time = System.currentTimeMillis();
        n.title = title;
        n.content = content;
        notices.add(n);
    }

    /** Notifications a user receives: those raised by others since the user registered, newest first. */
    List<Notice> noticesFor(User u) {
        List<Notice> list = new ArrayList<>();
        for (int i = notices.size() - 1; i >= 0; i--) {
            Notice n = notices.get(i);
            if (n.actor != u.id && n.time >= u.created) list.add(n);
        }
        return list;
    }

    JsonObject noticeJson(Notice n, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("id", n.id);
        o.addProperty("type", String.valueOf(n.type));
        o.addProperty("title", n.title);
        o.addProperty("content", n.content);
        o.addProperty("time", time(n.time));
        o.addProperty("url", base + "notices/" + n.id + ".html");
        return o;
    }

    Msg send(long from, long to, String text) {
        Msg m = new Msg();
        m.id = nextId();
        m.from = from;
        m.to = to;
        m.text = text;
        m.time = System.currentTimeMillis() / 1000;
        messages.add(m);
        return m;
    }

    JsonObject msgJson(Msg m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("from", String.valueOf(m.from));
        o.addProperty("to", String.valueOf(m.to));
        o.addProperty("text", m.text);
        o.addProperty("time", m.time);
        return o;
    }
}
