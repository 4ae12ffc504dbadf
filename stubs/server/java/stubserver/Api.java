// Part of the stand-in for the app's server (see StubServer): the api/ handlers.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import stubserver.StubServer.Req;
import stubserver.Store.User;

/** The api/ endpoints of ApiService, computed from the Store. */
final class Api {
    private final StubServer srv;
    private final Store s;

    Api(StubServer srv) {
        this.srv = srv;
        this.s = srv.store;
    }

    void routes() {
        srv.route("GET", "Home/GetDistrictByLocation", true, false, this::district);
        srv.route("POST", "User/GetVerificationCode", true, false, this::sendCode);
        srv.route("POST", "User/Login", true, false, this::login);
        srv.route("POST", "User/Regist", true, false, this::register);
        srv.route("GET", "User/RegisteredDataSource", true, false, this::registeredDataSource);
        srv.route("POST", "User/IdentityValidation", false, false, this::identityValidation);
        srv.route("POST", "User/Modify/Cover", false, false, this::modifyCover);
        srv.route("POST", "User/Modify/NickName", false, false, r -> modify(r, "nickName"));
        srv.route("POST", "User/Modify/Sex", false, false, r -> modify(r, "sex"));
        srv.route("POST", "User/Modify/Appearance", false, false, r -> modify(r, "Appearance"));
        srv.route("POST", "User/Modify/JobTitle", false, false, r -> modify(r, "jobTitle"));
        srv.route("POST", "User/Modify/AnnualIncome", false, false, r -> modify(r, "annualIncome"));
        srv.route("POST", "User/Modify/Birthday", false, false, r -> modify(r, "birthday"));
        srv.route("POST", "User/Modify/AdministrativeDivision", false, false, r -> modify(r, "administrativeDivisionCode"));
        srv.route("GET", "User/HomePage", false, false, this::home);
        srv.route("GET", "Vip/VipList", true, true, r -> srv.list(r, s.data.getAsJsonArray("vips"), 0));
        srv.route("GET", "Home/AdsList", true, true, this::ads);
        srv.route("POST", "Home/UserList", false, true, this::homeUsers);
        srv.route("POST", "User/ToVisit", false, false, this::visit);
        srv.route("POST", "User/Follow/ToFollow", false, false, r -> relate(r, "followUserId", true));
        srv.route("POST", "User/Follow/CancelFollow", false, false, r -> unrelate(r, true));
        srv.route("POST", "User/Black/ToBlack", false, false, r -> relate(r, "blackUserId", false));
        srv.route("POST", "User/Black/CancelBlack", false, false, r -> unrelate(r, false));
        srv.route("POST", "User/Cancellation", false, false, this::cancellation);
        srv.route("POST", "User/RecentVisitor/Delete", false, false, this::visitorDelete);
        srv.route("GET", "IM/GetUserSig", false, false, this::imSig);
        srv.route("POST", "IM/SayHello", false, false, this::sayHello);
        srv.route("POST", "Vip/AliPay", false, false, r -> order(r, 1));
        srv.route("POST", "Vip/WeiXinPay", false, false, r -> order(r, 2));
        srv.route("POST", "WeiXinPay/Callback", true, false, this::gatewayCallback);
        srv.route("POST", "AliPay/Callback", true, false, this::gatewayCallback);
        srv.route("POST", "Vip/PayCallback", false, false, this::payCallback);
        srv.route("GET", "Photo/GetList", false, true, this::photoList);
        srv.route("POST", "Photo/Submit", false, false, this::photoSubmit);
        srv.route("GET", "Video/GetList", false, true, this::videoList);
        srv.route("GET", "Video/ShufflePlay", false, true, this::shufflePlay);
        srv.route("POST", "Video/Submit", false, false, this::videoSubmit);
        srv.route("GET", "Video/GetUploadSignature", false, false, this::videoSignature);
        srv.route("GET", "User/GetUserList", false, true, this::userList);
        srv.route("POST", "User/Accompany/Publish", false, false, this::publishAccompany);
        srv.route("POST", "User/Accompany/Enter", false, false, this::enterAccompany);
        srv.route("GET", "User/Accompany/GetList", false, false, r -> srv.data(r, s.accompanyLists(r.ql("userId", 0)), ""));
        srv.route("POST", "User/Accompany/Delete", false, false, this::deleteAccompany);
        srv.route("POST", "Report/Submit", false, false, this::report);
        srv.route("POST", "Notification/List", false, true, this::notificationList);
        srv.route("POST", "Notification/MarkRead", false, false, this::markRead);
    }

    /** "lat,lng" (or "lng,lat", told apart by range) to the nearest city of data.json. */
    private Object district(Req r) {
        String[] p = r.q("location", "").trim().split("[,;\\s]+");
        double a, b;
        try {
            a = Double.parseDouble(p[0]);
            b = Double.parseDouble(p[1]);
        } catch (RuntimeException e) {
            return srv.fail(r, "无法识别的位置");
        }
        double lat = Math.abs(a) > 90 ? b : a, lng = Math.abs(a) > 90 ? a : b;
        JsonObject best = null;
        double bestD = Double.MAX_VALUE;
        for (JsonElement e : s.data.getAsJsonArray("cities")) {
            JsonObject c = e.getAsJsonObject();
            double dLat = c.get("lat").getAsDouble() - lat;
            double dLng = (c.get("lng").getAsDouble() - lng) * Math.cos(Math.toRadians(lat));
            double d = dLat * dLat + dLng * dLng;
            if (d < bestD) { bestD = d; best = c; }
        }
        if (best == null) return srv.fail(r, "无法识别的位置");
        JsonObject o = new JsonObject();
        o.addProperty("districtName", best.get("name").getAsString());
        o.addProperty("districtCode", best.get("code").getAsLong());
        return srv.data(r, o, "");
    }

    private Object sendCode(Req r) {
        String mobile = r.str("mobile").trim();
        if (!mobile.matches("\\d{11}")) return srv.fail(r, "手机号格式错误");
        Store.Code c = new Store.Code();
        c.code = s.digits(4 + s.random.nextInt(3));
        c.expire = System.currentTimeMillis() + s.data.get("codeMinutes").getAsLong() * 60000;
        s.codes.put(mobile, c);
        JsonObject o = new JsonObject();
        o.addProperty("code", c.code);
        o.addProperty("expire", Store.time(c.expire));
        return srv.data(r, o, "验证码已发送");
    }

    private Object login(Req r) {
        String mobile = r.str("mobile").trim();
        Store.Code c = s.codes.get(mobile);
        if (c == null || !c.code.equals(r.str("code").trim())) return srv.fail(r, "验证码错误");
        if (c.expire < System.currentTimeMillis()) return srv.fail(r, "验证码已过期");
        User u = s.byMobile.get(mobile);
        if (u == null) {
            c.verified = true;
            return srv.fail(r, "该手机号未注册");
        }
        s.codes.remove(mobile);
        r.me = u;
        return srv.data(r, s.userJson(u, u), "登录成功");
    }

    private Object register(Req r) {
        String mobile = r.str("mobile").trim();
        Store.Code c = s.codes.get(mobile);
        if (c == null || !c.verified) return srv.fail(r, "请先验证手机号");
        if (s.byMobile.containsKey(mobile)) return srv.fail(r, "该手机号已注册");
        if (r.str("nickName").trim().isEmpty()) return srv.fail(r, "请填写昵称");
        User u = new User();
        u.mobile = mobile;
        u.nickName = r.str("nickName").trim();
        u.birthday = r.str("birthday");
        u.height = r.i("height", 0);
        u.weight = r.i("weight", 0);
        u.jobTitle = r.str("jobTitle");
        u.divisionCode = r.num("administrativeDivisionCode", 0);
        u.appearance = r.i("appearance", 0);
        u.annualIncome = r.i("annualIncome", 0);
        u.byInviteNumber = r.str("byInviteNumber");
        u.sex = r.i("sex", 0) == 1 ? 1 : 0;
        if (!r.str("cover").isEmpty()) {
            u.cover = srv.saveBase64(r.str("cover"));
            if (u.cover == null) return srv.fail(r, "封面图片无效");
        }
        String photo = srv.saveBase64(r.str("photo"));
        long now = System.currentTimeMillis();
        u.id = ++s.userSeq;
        u.created = now;
        u.password = s.token(8);
        do u.inviteNumber = s.digits(6); while (inviteTaken(u.inviteNumber));
        JsonObject trial = s.data.getAsJsonObject("trialVip");
        u.vipName = trial.get("name").getAsString();
        u.vipLevel = trial.get("level").getAsInt();
        u.vipExpire = now + trial.get("days").getAsLong() * Store.DAY;
        s.users.put(u.id, u);
        s.byMobile.put(mobile, u);
        s.codes.remove(mobile);
        if (photo != null) addPhoto(u, photo);
        JsonObject city = s.city(u.divisionCode);
        s.notice(1, u, "新用户注册", u.nickName + (city == null ? "" : "（" + city.get("name").getAsString() + "）") + " 加入了");
        r.me = u;

        List<User> others = new ArrayList<>();
        for (User o : s.users.values()) if (o.sex != u.sex && s.isVisible(u, o)) others.add(o);
        others.sort(Comparator.comparing((User o) -> o.divisionCode != u.divisionCode).thenComparing(o -> -o.created));
        JsonArray recommend = new JsonArray();
        for (User o : others.subList(0, Math.min(others.size(), s.data.get("recommendCount").getAsInt())))
            recommend.add(s.userJson(o, u));
        JsonObject o = new JsonObject();
        o.add("userInfo", s.userJson(u, u));
        o.add("recommend", recommend);
        return srv.data(r, o, "注册成功");
    }

    private boolean inviteTaken(String number) {
        for (User u : s.users.values()) if (number.equals(u.inviteNumber)) return true;
        return false;
    }

    private Object registeredDataSource(Req r) {
        String sex = String.valueOf(r.ql("sexType", -1));
        JsonElement incomes = s.data.getAsJsonObject("annualIncomeTypes").get(sex);
        JsonElement looks = s.data.getAsJsonObject("appearanceTypes").get(sex);
        if (incomes == null || looks == null) return srv.fail(r, "性别错误");
        JsonObject o = new JsonObject();
        o.add("AnnualIncomeTypes", incomes);
        o.add("AppearanceTypes", looks);
        return srv.data(r, o, "");
    }

    private Object identityValidation(Req r) {
        String face = srv.saveBase64(r.str("cardFace")), back = srv.saveBase64(r.str("cardOpposite"));
        if (face == null || back == null) return srv.fail(r, "请上传身份证正反面照片");
        r.me.cardFace = face;
        r.me.cardOpposite = back;
        r.me.identityValidation = 0;
        return srv.ok(r, "提交成功，请等待审核");
    }

    private Object modifyCover(Req r) {
        String path = srv.saveBase64(r.str("base64String"));
        if (path == null) return srv.fail(r, "图片无效");
        r.me.cover = path;
        JsonObject o = new JsonObject();
        o.addProperty("cover", path);
        return srv.data(r, o, "修改成功");
    }

    private Object modify(Req r, String field) {
        User u = r.me;
        switch (field) {
            case "nickName":
                if (r.str("nickName").trim().isEmpty()) return srv.fail(r, "昵称不能为空");
                u.nickName = r.str("nickName").trim();
                break;
            case "sex": {
                int sex = r.i("sex", r.i("sexType", -1));
                if (sex != 0 && sex != 1) return srv.fail(r, "性别错误");
                u.sex = sex;
                break;
            }
            case "Appearance":
                u.height = r.i("Height", u.height);
                u.weight = r.i("Weight", u.weight);
                u.appearance = r.i("Appearance", u.appearance);
                break;
            case "jobTitle":
                u.jobTitle = r.str("jobTitle");
                break;
            case "annualIncome":
                u.annualIncome = r.i("annualIncome", u.annualIncome);
                break;
            case "birthday":
                if (Store.age(r.str("birthday")) <= 0) return srv.fail(r, "生日格式错误");
                u.birthday = r.str("birthday");
                break;
            default: {
                long code = r.num("administrativeDivisionCode", 0);
                if (code <= 0) return srv.fail(r, "城市错误");
                u.divisionCode = code;
            }
        }
        return srv.ok(r, "修改成功");
    }

    private Object home(Req r) {
        User u = s.user(r.ql("userId", 0));
        if (u == null) return srv.fail(r, "用户不存在");
        if (u.id != r.me.id) recordVisit(r.me, u);
        return srv.data(r, s.detailJson(u, r.me), "");
    }

    private void recordVisit(User visitor, User target) {
        target.visitors.remove(visitor.id);
        target.visitors.put(visitor.id, System.currentTimeMillis());
    }

    private Object ads(Req r) {
        List<JsonObject> ads = new ArrayList<>();
        for (JsonElement e : s.data.getAsJsonArray("ads")) ads.add(e.getAsJsonObject());
        ads.sort(Comparator.comparingInt(a -> a.get("sort").getAsInt()));
        JsonArray arr = new JsonArray();
        ads.forEach(arr::add);
        return srv.list(r, arr, 0);
    }

    private static int[] range(String text) {
        String[] p = text.split(",");
        try {
            return new int[]{Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim())};
        } catch (RuntimeException e) {
            return new int[]{0, 0};
        }
    }

    private static boolean inRange(int v, int[] range) {
        return (range[0] == 0 || v >= range[0]) && (range[1] == 0 || v <= range[1]);
    }

    private int fans(User u) {
        int n = 0;
        for (User o : s.users.values()) if (!o.cancelled && o.following.contains(u.id)) n++;
        return n;
    }

    /** Home search: UserListRequest filters, sort 0 hot / 1 newest, paging. */
    private Object homeUsers(Req r) {
        int sex = r.i("sex", 1), accompanyType = r.i("accompanyType", 0);
        long code = r.num("administrativeDivisionCode", 0);
        int[] age = range(r.str("age")), cost = range(r.str("cost"));
        boolean costFilter = cost[0] != 0 || cost[1] != 0;
        List<String> types = new ArrayList<>();
        for (JsonElement e : s.data.getAsJsonArray("accompanyTypes")) types.add(e.getAsString());
        List<User> found = new ArrayList<>();
        for (User u : s.users.values()) {
            if ((u.id != r.me.id && !s.isVisible(r.me, u)) || u.sex != sex) continue;
            if (code != 0 && u.divisionCode != code) continue;
            if ((age[0] != 0 || age[1] != 0) && !inRange(Store.age(u.birthday), age)) continue;
            if (r.i("isHasVideo", 0) == 1 && s.videos.stream().noneMatch(v -> v.userId == u.id)) continue;
            if (r.i("isIdentityValidation", 0) == 1 && u.identityValidation != 1) continue;
            if (accompanyType != 0 || costFilter) {
                boolean match = false;
                for (Store.Accompany a : s.accompanies) {
                    if (a.userId != u.id) continue;
                    boolean typeOk = accompanyType == 0
                            || (accompanyType == -1 ? !types.contains(a.typeName)
                            : accompanyType <= types.size() && types.get(accompanyType - 1).equals(a.typeName));
                    if (typeOk && (!costFilter || inRange(a.cost, cost))) match = true;
                }
                if (!match) continue;
            }
            found.add(u);
        }
        Comparator<User> newest = Comparator.comparingLong(u -> -u.created);
        found.sort(r.i("sortType", 0) == 1 ? newest
                : Comparator.comparingInt((User u) -> -(fans(u) + u.visitors.size())).thenComparing(newest));
        JsonArray arr = new JsonArray();
        for (User u : StubServer.page(found, r.i("page", 1), r.i("pageSize", 20))) arr.add(s.userJson(u, r.me));
        return srv.list(r, arr, 0);
    }

    private Object visit(Req r) {
        User u = s.user(r.num("visitUserId", 0));
        if (u == null) return srv.fail(r, "用户不存在");
        if (u.id != r.me.id) recordVisit(r.me, u);
        return srv.ok(r, "");
    }

    private Object relate(Req r, String key, boolean follow) {
        User u = s.user(r.num(key, 0));
        if (u == null || u.id == r.me.id) return srv.fail(r, "用户不存在");
        (follow ? r.me.following : r.me.blocked).add(u.id);
        return srv.ok(r, follow ? "关注成功" : "已拉黑");
    }

    private Object unrelate(Req r, boolean follow) {
        for (Long id : r.ids("userIds")) (follow ? r.me.following : r.me.blocked).remove(id);
        return srv.ok(r, follow ? "已取消关注" : "已取消拉黑");
    }

    private Object cancellation(Req r) {
        r.me.cancelled = true;
        s.byMobile.remove(r.me.mobile);
        s.imSignatures.remove(String.valueOf(r.me.id));
        return srv.ok(r, "账号已注销");
    }

    private Object visitorDelete(Req r) {
        for (Long id : r.ids("userIds")) r.me.visitors.remove(id);
        return srv.ok(r, "删除成功");
    }

    private Object imSig(Req r) {
        if (r.ql("userId", 0) != r.me.id) return srv.fail(r, "无权获取该用户签名");
        String sig = s.imSignatures.computeIfAbsent(String.valueOf(r.me.id), k -> s.token(16));
        return srv.data(r, new JsonPrimitive(sig), "");
    }

    private Object sayHello(Req r) {
        int n = 0;
        for (Long id : r.ids("userIds")) {
            if (id == r.me.id || s.user(id) == null) continue;
            s.send(r.me.id, id, s.data.get("greeting").getAsString());
            n++;
        }
        return n == 0 ? srv.fail(r, "请选择打招呼的用户") : srv.ok(r, "已向" + n + "位用户打招呼");
    }

    private JsonObject vip(long id) {
        for (JsonElement e : s.data.getAsJsonArray("vips"))
            if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
        return null;
    }

    private static String enc(String v) { return URLEncoder.encode(v, StandardCharsets.UTF_8); }

    private static String sha256(String v) throws Exception {
        return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(v.getBytes(StandardCharsets.UTF_8)));
    }

    /** Creates an order (1 Alipay: the order string; 2 WeChat: WeChatPaymentOrderInfo). Nothing here ever pays it. */
    private Object order(Req r, int channel) throws Exception {
        JsonObject vip = vip(r.num("vipId", 0));
        if (vip == null) return srv.fail(r, "会员套餐不存在");
        Store.Order o = new Store.Order();
        o.outTradeNo = "HL" + System.currentTimeMillis() + s.digits(4);
        o.userId = r.me.id;
        o.vipId = vip.get("id").getAsLong();
        s.orders.put(o.outTradeNo, o);
        JsonObject pay = s.data.getAsJsonObject("payment");
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        if (channel == 1) {
            JsonObject biz = new JsonObject();
            biz.addProperty("out_trade_no", o.outTradeNo);
            biz.addProperty("total_amount", vip.get("payAmount").getAsString());
            biz.addProperty("subject", vip.get("name").getAsString());
            biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
            String unsigned = "app_id=" + enc(pay.get("alipayAppId").getAsString()) + "&biz_content=" + enc(StubServer.GSON.toJson(biz))
                    + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + enc(Store.time(System.currentTimeMillis())) + "&version=1.0";
            // The sign is a Base64 SHA-256 digest of the unsigned string with no key. Alipay's
            // RSA2 sign type instead means an RSA signature over SHA-256 made with the merchant's
            // private key.
            return srv.data(r, new JsonPrimitive(unsigned + "&sign=" + enc(sha256(unsigned))), "");
        }
        JsonObject w = new JsonObject();
        w.addProperty("appId", pay.get("wechatAppId").getAsString());
        w.addProperty("nonceStr", s.token(8));
        w.addProperty("mchId", pay.get("wechatMchId").getAsString());
        w.addProperty("prepayId", "wx" + s.token(10));
        w.addProperty("package", "Sign=WXPay");
        w.addProperty("timeStamp", timestamp);
        w.addProperty("signType", "SHA256");
        w.addProperty("outTradeNo", o.outTradeNo);
        // A keyless SHA-256 digest of four fields run together; WeChat Pay's own sign is made with
        // the merchant's key.
        w.addProperty("sign", sha256(w.get("appId").getAsString() + w.get("nonceStr").getAsString() + w.get("prepayId").getAsString() + timestamp));
        return srv.data(r, w, "");
    }

    /** The client's pay-result check: the order is never paid here, so it answers unpaid with the unchanged user. */
    private Object payCallback(Req r) {
        Store.Order o = s.orders.get(r.str("outTradeNo"));
        JsonObject out = srv.fail(r, o == null || o.userId != r.me.id ? "订单不存在" : "订单未支付");
        out.add("data", s.detailJson(r.me, r.me));
        return out;
    }

    private Object gatewayCallback(Req r) {
        String no = r.str("outTradeNo").isEmpty() ? r.str("out_trade_no") : r.str("outTradeNo");
        JsonObject out = srv.fail(r, s.orders.containsKey(no) ? "订单未支付" : "订单不存在");
        out.addProperty("data", "FAIL");
        return out;
    }

    private void addPhoto(User u, String path) {
        Store.Photo p = new Store.Photo();
        p.id = s.nextId();
        p.userId = u.id;
        p.url = path;
        s.photos.add(p);
    }

    private Object photoList(Req r) {
        List<Store.Photo> mine = new ArrayList<>();
        for (Store.Photo p : s.photos) if (p.userId == r.ql("userId", 0)) mine.add(p);
        Collections.reverse(mine);
        JsonArray arr = new JsonArray();
        for (Store.Photo p : StubServer.page(mine, r.qi("page", 1), r.qi("pageSize", 3))) arr.add(s.photoJson(p));
        return srv.list(r, arr, 0);
    }

    private Object photoSubmit(Req r) {
        String path = srv.saveBase64(r.str("base64String"));
        if (path == null) return srv.fail(r, "图片无效");
        addPhoto(r.me, path);
        return srv.data(r, new JsonPrimitive(r.base + path), "上传成功");
    }

    private JsonArray videoPage(Req r, List<Store.Video> all, int defaultSize) {
        JsonArray arr = new JsonArray();
        for (Store.Video v : StubServer.page(all, r.qi("page", 1), r.qi("pageSize", defaultSize))) arr.add(s.videoJson(v, r.me));
        return arr;
    }

    private Object videoList(Req r) {
        List<Store.Video> mine = new ArrayList<>();
        for (Store.Video v : s.videos) if (v.userId == r.ql("userId", 0)) mine.add(v);
        Collections.reverse(mine);
        return srv.list(r, videoPage(r, mine, 3), 0);
    }

    /** All videos the requester may see, in an order shuffled per requester so that pages stay stable. */
    private Object shufflePlay(Req r) {
        List<Store.Video> all = new ArrayList<>();
        for (Store.Video v : s.videos) {
            User owner = s.users.get(v.userId);
            if (owner.id == r.me.id ? !owner.cancelled : s.isVisible(r.me, owner)) all.add(v);
        }
        Collections.shuffle(all, new Random(r.me.id));
        return srv.list(r, videoPage(r, all, 100), 0);
    }

    private Object videoSubmit(Req r) {
        if (r.str("videoUrl").isEmpty()) return srv.fail(r, "视频地址为空");
        Store.Video v = new Store.Video();
        v.id = s.nextId();
        v.userId = r.me.id;
        v.videoUrl = r.str("videoUrl");
        v.coverUrl = r.str("coverUrl");
        v.videoId = r.str("videoId");
        s.videos.add(v);
        return srv.ok(r, "发布成功");
    }

    private Object videoSignature(Req r) {
        String sig = s.token(16);
        s.vodSignatures.put(sig, System.currentTimeMillis() + Store.DAY);
        return srv.data(r, new JsonPrimitive(sig), "");
    }

    /** Types 1 recent visitors, 2 following, 3 fans, 4 blocked; newest first. */
    private Object userList(Req r) {
        User u = s.user(r.ql("userId", r.me.id));
        if (u == null) return srv.fail(r, "用户不存在");
        List<Long> ids = new ArrayList<>();
        switch (r.qi("type", 1)) {
            case 1: ids.addAll(u.visitors.keySet()); break;
            case 2: ids.addAll(u.following); break;
            case 3: for (User o : s.users.values()) if (o.following.contains(u.id)) ids.add(o.id); break;
            case 4: ids.addAll(u.blocked); break;
            default: return srv.fail(r, "类型错误");
        }
        Collections.reverse(ids);
        ids.removeIf(id -> s.user(id) == null);
        JsonArray arr = new JsonArray();
        for (Long id : StubServer.page(ids, r.qi("page", 1), r.qi("pageSize", 3))) arr.add(s.userJson(s.user(id), r.me));
        return srv.list(r, arr, 0);
    }

    private Store.Accompany accompany(long id) {
        for (Store.Accompany a : s.accompanies) if (a.id == id) return a;
        return null;
    }

    private Object publishAccompany(Req r) {
        String type = r.str("accompanyTypeName").trim();
        if (type.isEmpty()) return srv.fail(r, "请选择陪玩类型");
        int costType = r.i("costType", -1), cost = r.i("cost", -1);
        if ((costType != 0 && costType != 1) || cost < 0) return srv.fail(r, "参数错误");
        Store.Accompany a = new Store.Accompany();
        a.id = s.nextId();
        a.userId = r.me.id;
        a.typeName = type;
        a.costType = costType;
        a.cost = cost;
        s.accompanies.add(a);
        s.notice(2, r.me, "新陪玩", r.me.nickName + " 发布了陪玩：" + type);
        return srv.ok(r, "发布成功");
    }

    private Object enterAccompany(Req r) {
        Store.Accompany a = accompany(r.num("accompanyId", 0));
        if (a == null || s.user(a.userId) == null) return srv.fail(r, "陪玩不存在");
        if (a.userId == r.me.id) return srv.fail(r, "不能报名自己发布的陪玩");
        if (!a.entrants.add(r.me.id)) return srv.fail(r, "您已报名");
        return srv.ok(r, "报名成功");
    }

    private Object deleteAccompany(Req r) {
        Store.Accompany a = accompany(r.num("accompanyId", 0));
        if (a == null || a.userId != r.me.id) return srv.fail(r, "陪玩不存在");
        s.accompanies.remove(a);
        return srv.ok(r, "删除成功");
    }

    private Object report(Req r) {
        if (s.user(r.num("reportUserId", 0)) == null) return srv.fail(r, "用户不存在");
        JsonArray urls = new JsonArray();
        JsonElement given = r.body.get("urls");
        if (given != null && given.isJsonArray()) for (JsonElement e : given.getAsJsonArray()) {
            String v = e.getAsString();
            String saved = v.startsWith("http") || v.startsWith("files/") ? v : srv.saveBase64(v);
            if (saved != null) urls.add(saved);
        }
        JsonObject rep = new JsonObject();
        rep.addProperty("reporter", r.me.id);
        rep.addProperty("reportUserId", r.num("reportUserId", 0));
        rep.add("types", r.body.has("types") ? r.body.get("types") : new JsonArray());
        rep.add("urls", urls);
        rep.addProperty("description", r.str("description"));
        rep.addProperty("time", Store.time(System.currentTimeMillis()));
        s.reports.add(rep);
        return srv.ok(r, "举报成功，我们会尽快处理");
    }

    private Object notificationList(Req r) {
        List<Store.Notice> all = s.noticesFor(r.me);
        Set<Long> read = s.noticeRead.getOrDefault(r.me.id, Collections.emptySet());
        int unread = 0;
        for (Store.Notice n : all) if (!read.contains(n.id)) unread++;
        JsonArray arr = new JsonArray();
        for (Store.Notice n : StubServer.page(all, r.i("page", 1), r.i("pageSize", 20))) arr.add(s.noticeJson(n, r.base));
        return srv.list(r, arr, unread);
    }

    private Object markRead(Req r) {
        long id = r.num("id", 0);
        for (Store.Notice n : s.noticesFor(r.me)) if (n.id == id) {
            s.noticeRead.computeIfAbsent(r.me.id, k -> new HashSet<>()).add(id);
            return srv.ok(r, "");
        }
        return srv.fail(r, "通知不存在");
    }
}
