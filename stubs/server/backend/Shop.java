/*
 * Stand-in replacement of the app's backend, for local runs and tests (not the real service):
 * the in-memory state, seeded from stubs/server/seed.json, and the API handlers that read and
 * change it. ShopServer puts it on HTTP.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Keeps a shop backend's whole state in memory and answers its API calls from it. load reads the
 * seed JSON with Gson into the public lists, keeping sellers as raw JsonObjects and the rest as
 * typed records. init then gives sellers empty or zero defaults for missing fields, prefixes
 * relative image paths with base, and turns seeded offsets into epoch seconds. routes maps each
 * request path to a handler that takes the request's parameters, looks up the acting seller
 * through me where it needs one, refuses with Fail, and answers with an env/ok map of status,
 * code, msg and data. Handlers change the lists in place, give new records one more than the
 * largest existing id, and cut lists into pages with page. SMS codes sit in transient maps, and
 * useCode removes a code once it is accepted.
 */
public class Shop {

    /** A handler's refusal: answered as {"status":false,"msg":...}. */
    public static class Fail extends RuntimeException {
        public Fail(String msg) {
            super(msg);
        }
    }

    /** Seeded records carry their time as offsets from now (daysAgo, or monthsAgo + day); time is epoch seconds. */
    public static class Timed {
        public Integer daysAgo, monthsAgo, day, hour, minute;
        public long time;

        void resolve() {
            if (time == 0) time = at(daysAgo, monthsAgo, day, hour, minute);
        }
    }

    public static class User { public String userId, nickName, headUrl; public double latitude, longitude; }
    public static class Member { public String sellerId, userId, cardNo; public double money; public int times; }
    public static class Claim extends Timed { public int id, type; public String sellerId, userId, name, content; public Integer usedDaysAgo; public long useTime; }
    public static class Bill extends Timed { public int id, orderType; public String sellerId, userId, type, serviceItem, status; public double payMoney, accountMoney, subsidy, money; }
    public static class Settlement extends Timed { public int id; public String sellerId, status; }
    public static class Dynamic extends Timed { public int id, shareCount; public String sellerId, content, imageUrls; }
    /** A comment (parentId 0) or a reply; written by a user (userId) or by a seller (sellerId). */
    public static class Comment extends Timed { public int id, dynamicId, parentId; public String userId, sellerId, content, imageUrls; public boolean read; }
    public static class Like extends Timed { public int dynamicId; public String userId; }
    public static class Item { public int type; public float money, discount, fullConsumption, reductionConsumption; public String serviceItem, validTime; }
    /** time = start; end = start + validDay days (or when a newer one replaced it). */
    public static class Activity extends Timed { public int id, validDay; public String sellerId; public long end; public List<Item> recharge = new ArrayList<>(), coupon = new ArrayList<>(); }
    public static class Ticket extends Timed { public int id, type, validDays; public String sellerId, content, cardNo; }
    public static class Message extends Timed { public int id, type; public String sellerId, title, content; public Set<String> readBy = new HashSet<>(), deletedBy = new HashSet<>(); }
    public static class Bank { public int id; public String name, code; }
    public static class Help { public String type, title, answer; }
    public static class Version { public String versionname, versiondesc; public int versioncode; public boolean forceUpdate; }

    // ---- state; the field names are the keys of seed.json ----
    public List<JsonObject> sellers = new ArrayList<>();
    public List<User> users = new ArrayList<>();
    public List<Member> members = new ArrayList<>();
    public List<Claim> claims = new ArrayList<>();
    public List<Bill> bills = new ArrayList<>();
    public List<Settlement> settlements = new ArrayList<>();
    public List<Dynamic> dynamics = new ArrayList<>();
    public List<Comment> comments = new ArrayList<>();
    public List<Like> likes = new ArrayList<>();
    public List<Activity> activities = new ArrayList<>();
    public List<Ticket> tickets = new ArrayList<>();
    public List<Message> messages = new ArrayList<>();
    public List<Bank> banks = new ArrayList<>();
    public List<Help> help = new ArrayList<>();
    public String about = "";
    public Version version = new Version();

    /** Uploaded files by key, SMS codes by phone|type and the last code sent to each phone. */
    public final transient Map<String, byte[]> files = new HashMap<>();
    final transient Map<String, String> smsCodes = new HashMap<>();
    final transient Map<String, String> lastSms = new HashMap<>();
    transient String base;
    private final transient Random random = new Random();

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Comparator<Comment> NEWEST = Comparator.comparingLong((Comment c) -> c.time).thenComparingInt(c -> c.id).reversed();
    static final ZoneId ZONE = ZoneId.systemDefault();
    static final String AK = "local-ak", SECRET = "local-sk";
    /** String fields of the app's UserBean (JSON names) that home/seller/update may set. */
    static final List<String> TEXT_FIELDS = Arrays.asList("nickName", "logoUrl", "sellerName", "reserveMobile", "workingTime",
            "landlines", "vipCardBackground", "vipCardColor", "address", "county", "city", "idBackImg", "idFaceImg", "bgColor",
            "idNo", "bgImage", "remark", "businessLicenseNo", "businessLicenseImg", "bankBranch", "bankCard", "cardPersonName",
            "bankAddress", "businessLicenseName", "businessEntitySex", "businessEntityName", "bankDeposit");
    static final List<String> IMAGE_FIELDS = Arrays.asList("logoUrl", "businessLicenseImg", "idFaceImg", "idBackImg", "bgImage", "vipCardBackground");

    /** Reads the seed (system property shop.seed, else stubs/server/seed.json); base is the server's URL ending in "/". */
    static Shop load(String base) throws IOException {
        try (Reader r = Files.newBufferedReader(Paths.get(System.getProperty("shop.seed", "stubs/server/seed.json")), StandardCharsets.UTF_8)) {
            Shop shop = GSON.fromJson(r, Shop.class);
            shop.init(base);
            return shop;
        }
    }

    private void init(String base) {
        this.base = base;
        for (JsonObject s : sellers) {
            for (String k : TEXT_FIELDS) if (!s.has(k) || s.get(k).isJsonNull()) s.addProperty(k, "");
            for (String k : Arrays.asList("type", "latitude", "longitude")) if (!s.has(k)) s.addProperty(k, 0);
            for (String k : IMAGE_FIELDS) s.addProperty(k, abs(str(s, k)));
        }
        for (User u : users) u.headUrl = abs(u.headUrl);
        for (Dynamic d : dynamics) d.imageUrls = absList(d.imageUrls);
        for (Comment c : comments) c.imageUrls = absList(c.imageUrls);
        List<Timed> timed = new ArrayList<>();
        timed.addAll(claims); timed.addAll(bills); timed.addAll(settlements); timed.addAll(dynamics); timed.addAll(comments);
        timed.addAll(likes); timed.addAll(activities); timed.addAll(tickets); timed.addAll(messages);
        timed.forEach(Timed::resolve);
        for (Claim c : claims) if (c.usedDaysAgo != null) c.useTime = Math.max(c.time, at(c.usedDaysAgo, null, null, c.hour, c.minute));
        for (Activity a : activities) if (a.end == 0) a.end = a.time + a.validDay * 86400L;
    }

    /** The path → handler table; every handler takes the request's form/query params. */
    Map<String, Function<Map<String, String>, Object>> routes() {
        Map<String, Function<Map<String, String>, Object>> r = new HashMap<>();
        r.put("home/sms/sendsms", this::sendSms);
        r.put("home/qiniu/getUpimageInfo", p -> ok(map("token", token(), "url", base + "files")));
        r.put("home/seller/register", this::register);
        r.put("home/seller/login", this::login);
        r.put("home/seller/findPassword", this::findPassword);
        r.put("home//seller/password", this::changePassword);
        r.put("home/seller/update", this::update);
        r.put("home/seller/getBankInfo", p -> ok(banks));
        r.put("home/seller/repaynote", this::notes);
        r.put("home/seller/repaycount", p -> ok(String.valueOf(notices(me(p)).stream().filter(c -> !c.read).count())));
        r.put("home/seller/comment", this::myComments);
        r.put("home/order/alist", this::bills);
        r.put("home/order/balance", this::settlements);
        r.put("home/order/balance_list", this::settlementBills);
        r.put("home/coupon/alist", this::couponHistory);
        r.put("home/activity/alist", this::currentActivity);
        r.put("home/activity/history", this::activityHistory);
        r.put("home/activity/add", this::addActivity);
        r.put("home/activity/del", this::deleteActivity);
        r.put("home/member/alist", this::memberList);
        r.put("home/member/userinfo", this::memberDetail);
        r.put("home/trends/alist", p -> ok(page(s(p, "shopName").isEmpty() ? myDynamics(p) : dynamicsOfShops(p), p).stream().map(this::dynamicJson).collect(Collectors.toList())));
        r.put("home/trends/newalist", this::dynamicHistory);
        r.put("home/trends/add", this::addDynamic);
        r.put("home/trends/del", this::deleteDynamic);
        r.put("user/ubehavior/newdetail", p -> ok(dynamicJson(dynamic(p.get("id")))));
        r.put("user/ubehavior/commentList", this::commentList);
        r.put("user/ubehavior/likeList", this::likeList);
        r.put("user/ubehavior/comment", p -> comment(p, false));
        r.put("user/ubehavior/reply", p -> comment(p, true));
        r.put("user/ubehavior/del", this::deleteComment);
        r.put("home/card/info", this::cardStyle);
        r.put("home/card/add", this::setCardStyle);
        r.put("user/seller/systemnote", this::systemMessages);
        r.put("user/seller/isRead", this::hasUnreadMessages);
        r.put("user/seller/sysMesDel", this::deleteMessage);
        r.put("home/ticket/alist", this::tickets);
        r.put("home/ticket/add", this::addTicket);
        r.put("home/ticket/del", this::deleteTicket);
        r.put("home/version/android", this::version);
        return r;
    }

    // ---------------------------------------------------------------- sellers

    Object sendSms(Map<String, String> p) {
        String phone = s(p, "phone"), type = s(p, "type");
        if (!phone.matches("1\\d{10}")) throw new Fail("请输入正确的手机号码");
        boolean known = sellerByPhone(phone) != null;
        if ("register".equals(type) && known) throw new Fail("该手机号已注册");
        if (!"register".equals(type) && !known) throw new Fail("该手机号未注册");
        StringBuilder code = new StringBuilder().append(1 + random.nextInt(9));
        for (int n = 4 + random.nextInt(3); code.length() < n; ) code.append(random.nextInt(10));
        smsCodes.put(phone + "|" + type, code.toString());
        lastSms.put(phone, code.toString());
        System.out.println("[SMS] " + phone + " (" + type + "): 验证码 " + code);
        return env(true, "验证码已发送", map("num", code.toString()));
    }

    private void useCode(String phone, String type, String code) {
        if (code.isEmpty() || !code.equals(smsCodes.get(phone + "|" + type))) throw new Fail("验证码错误");
        smsCodes.remove(phone + "|" + type);
    }

    Object register(Map<String, String> p) {
        String phone = s(p, "phone"), password = s(p, "password").toLowerCase(Locale.ROOT);
        if (sellerByPhone(phone) != null) throw new Fail("该手机号已注册");
        if (password.isEmpty()) throw new Fail("请输入密码");
        useCode(phone, "register", s(p, "smsCode"));
        JsonObject s = new JsonObject();
        int id = 1000 + sellers.stream().mapToInt(x -> Integer.parseInt(str(x, "sellerId")) - 1000).max().orElse(0) + 1;
        s.addProperty("sellerId", String.valueOf(id));
        s.addProperty("phone", phone);
        s.addProperty("password", password);
        for (String k : TEXT_FIELDS) s.addProperty(k, "");
        s.addProperty("type", 0);
        s.addProperty("latitude", 0.0);
        s.addProperty("longitude", 0.0);
        sellers.add(s);
        return env(true, "注册成功", userJson(s));
    }

    Object login(Map<String, String> p) {
        JsonObject s = sellerByPhone(s(p, "phone"));
        if (s == null) throw new Fail("该手机号未注册");
        if (!str(s, "password").equalsIgnoreCase(s(p, "password"))) throw new Fail("密码错误");
        return env(true, "登录成功", userJson(s));
    }

    Object findPassword(Map<String, String> p) {
        String phone = s(p, "phone");
        JsonObject s = sellerByPhone(phone);
        if (s == null) throw new Fail("该手机号未注册");
        if (s(p, "password").isEmpty()) throw new Fail("请输入密码");
        useCode(phone, "find", s(p, "smsCode"));
        s.addProperty("password", s(p, "password").toLowerCase(Locale.ROOT));
        return env(true, "密码已重置", userJson(s));
    }

    Object changePassword(Map<String, String> p) {
        JsonObject s = me(p);
        if (!str(s, "password").equalsIgnoreCase(s(p, "oldPwd"))) throw new Fail("原密码错误");
        if (s(p, "newPwd").isEmpty()) throw new Fail("请输入新密码");
        s.addProperty("password", s(p, "newPwd").toLowerCase(Locale.ROOT));
        return env(true, "密码修改成功", null);
    }

    /** Shop info, licence, bank fields and logo: any UserBean field the request names. */
    Object update(Map<String, String> p) {
        JsonObject s = me(p);
        int n = 0;
        for (Map.Entry<String, String> e : p.entrySet()) {
            String k = e.getKey(), v = e.getValue();
            if (TEXT_FIELDS.contains(k)) s.addProperty(k, v);
            else if (k.equals("type")) s.addProperty(k, Integer.parseInt(v));
            else if (k.equals("latitude") || k.equals("longitude")) s.addProperty(k, Double.parseDouble(v));
            else continue;
            n++;
        }
        if (n == 0) throw new Fail("没有要更新的内容");
        return env(true, "更新成功", userJson(s));
    }

    Object cardStyle(Map<String, String> p) {
        JsonObject s = me(p);
        return ok(map("backImg", str(s, "bgImage"), "backColor", str(s, "bgColor"), "remark", str(s, "remark")));
    }

    Object setCardStyle(Map<String, String> p) {
        JsonObject s = me(p);
        if (!s(p, "logoUrl").isEmpty()) s.addProperty("logoUrl", s(p, "logoUrl"));
        s.addProperty("bgColor", s(p, "backColor"));
        s.addProperty("vipCardColor", s(p, "backColor"));
        s.addProperty("bgImage", s(p, "backImg"));
        s.addProperty("vipCardBackground", s(p, "backImg"));
        s.addProperty("remark", s(p, "remark"));
        return env(true, "设置成功", null);
    }

    Object version(Map<String, String> p) {
        boolean newer = version.versioncode > i(p, "versionCode", 0);
        return env(true, newer ? "发现新版本" : "已是最新版本", map("versionname", version.versionname, "versioncode", version.versioncode,
                "versiondesc", version.versiondesc, "forceUpdate", version.forceUpdate, "downloadurl", base + "home/download/passkey_shop.apk"));
    }

    // ---------------------------------------------------------------- members, coupons, bills

    Object memberList(Map<String, String> p) {
        JsonObject s = me(p);
        List<Member> list = members.stream().filter(m -> m.sellerId.equals(id(s))).sorted(Comparator.comparing(m -> m.cardNo)).collect(Collectors.toList());
        return ok(page(list, p).stream().map(m -> {
            User u = user(m.userId);
            return map("cardNo", m.cardNo, "headUrl", u.headUrl, "nickName", u.nickName, "longitude", u.longitude, "latitude", u.latitude,
                    "userId", u.userId, "distance", distance(num(s, "latitude"), num(s, "longitude"), u.latitude, u.longitude));
        }).collect(Collectors.toList()));
    }

    Object memberDetail(Map<String, String> p) {
        String sid = id(me(p));
        Member m = member(sid, s(p, "userId"));
        if (m == null) throw new Fail("该会员不存在");
        User u = user(m.userId);
        List<Object> coupons = claims.stream().filter(c -> c.sellerId.equals(sid) && c.userId.equals(m.userId) && c.useTime == 0)
                .sorted(Comparator.comparingLong((Claim c) -> c.time).thenComparingInt(c -> c.id).reversed())
                .map(c -> map("id", String.valueOf(c.id), "type", c.type, "name", c.name, "content", c.content, "time", c.time))
                .collect(Collectors.toList());
        return ok(map("sellerId", sid, "times", String.valueOf(m.times), "money", money(m.money), "headUrl", u.headUrl,
                "nickname", u.nickName, "cardNo", m.cardNo, "userId", m.userId, "data", coupons));
    }

    /** isUse 0: coupons members claimed (at claim time); 1: those they used (at use time). */
    Object couponHistory(Map<String, String> p) {
        String sid = id(me(p));
        boolean used = i(p, "isUse", 0) == 1;
        List<Claim> list = claims.stream().filter(c -> c.sellerId.equals(sid) && (!used || c.useTime > 0))
                .sorted(Comparator.comparingLong((Claim c) -> used ? c.useTime : c.time).thenComparingInt(c -> c.id).reversed()).collect(Collectors.toList());
        return ok(page(list, p).stream().map(c -> {
            User u = user(c.userId);
            Member m = member(sid, c.userId);
            return map("headUrl", u.headUrl, "nickname", u.nickName, "cardNo", m == null ? "" : m.cardNo, "serviceItem", c.name,
                    "createTime", used ? c.useTime : c.time, "userId", c.userId);
        }).collect(Collectors.toList()));
    }

    /** Bills of a month ("yyyy-MM"); orderType 1 = all, 2 = not issued, 3 = issued. */
    Object bills(Map<String, String> p) {
        String sid = id(me(p));
        int type = i(p, "orderType", 1);
        Predicate<Long> inMonth = monthFilter(p);
        return ok(page(sortedBills(b -> b.sellerId.equals(sid) && inMonth.test(b.time) && (type == 1 || b.orderType == type)), p)
                .stream().map(this::billJson).collect(Collectors.toList()));
    }

    /** Settlements made in a month; each covers the calendar month before it, its sums computed from those bills. */
    Object settlements(Map<String, String> p) {
        String sid = id(me(p));
        Predicate<Long> inMonth = monthFilter(p);
        List<Settlement> list = settlements.stream().filter(x -> x.sellerId.equals(sid) && inMonth.test(x.time))
                .sorted(Comparator.comparingLong((Settlement x) -> x.time).reversed()).collect(Collectors.toList());
        return ok(page(list, p).stream().map(x -> {
            YearMonth ym = YearMonth.from(date(x.time)).minusMonths(1);
            List<Bill> in = billsBetween(sid, ym.atDay(1), ym.atEndOfMonth());
            return map("id", x.id, "createTime", x.time, "orderType", 1, "type", "结算", "status", x.status,
                    "startdate", ym.atDay(1).toString(), "enddate", ym.atEndOfMonth().toString(), "accountTimes", in.size(),
                    "accountMoney", money(in.stream().mapToDouble(b -> b.accountMoney).sum()),
                    "payMoney", money(in.stream().mapToDouble(b -> b.payMoney).sum()),
                    "subsidy", money(in.stream().mapToDouble(b -> b.subsidy).sum()));
        }).collect(Collectors.toList()));
    }

    /** The bills of a settlement period, startdate..enddate ("yyyy-MM-dd", both included). */
    Object settlementBills(Map<String, String> p) {
        String sid = id(me(p));
        LocalDate from, to;
        try {
            from = LocalDate.parse(s(p, "startdate"));
            to = LocalDate.parse(s(p, "enddate"));
        } catch (RuntimeException e) {
            throw new Fail("日期格式错误");
        }
        return ok(page(billsBetween(sid, from, to), p).stream().map(this::billJson).collect(Collectors.toList()));
    }

    private List<Bill> billsBetween(String sid, LocalDate from, LocalDate to) {
        long a = from.atStartOfDay(ZONE).toEpochSecond(), b = to.plusDays(1).atStartOfDay(ZONE).toEpochSecond();
        return sortedBills(x -> x.sellerId.equals(sid) && x.time >= a && x.time < b);
    }

    private List<Bill> sortedBills(Predicate<Bill> f) {
        return bills.stream().filter(f).sorted(Comparator.comparingLong((Bill b) -> b.time).reversed()).collect(Collectors.toList());
    }

    private Map<String, Object> billJson(Bill b) {
        Member m = member(b.sellerId, b.userId);
        User u = user(b.userId);
        return map("id", b.id, "createTime", b.time, "orderType", b.orderType, "type", b.type, "payMoney", money(b.payMoney),
                "accountMoney", money(b.accountMoney), "subsidy", money(b.subsidy), "money", money(b.money),
                "cardNo", m == null ? "" : m.cardNo, "headUrl", u == null ? "" : u.headUrl, "userId", b.userId,
                "orderId", fmt(b.time, "yyyyMMdd") + String.format(Locale.ROOT, "%06d", b.id), "serviceItem", b.serviceItem, "status", b.status);
    }

    // ---------------------------------------------------------------- activities and free tickets

    Object currentActivity(Map<String, String> p) {
        Activity a = current(id(me(p)));
        return ok(a == null ? null : activityJson(a, String.valueOf((a.end - now() + 86399) / 86400)));
    }

    Object activityHistory(Map<String, String> p) {
        String sid = id(me(p));
        List<Activity> list = activities.stream().filter(a -> a.sellerId.equals(sid))
                .sorted(Comparator.comparingLong((Activity a) -> a.time).thenComparingInt(a -> a.id).reversed()).collect(Collectors.toList());
        return ok(page(list, p).stream().map(a -> activityJson(a, fmt(a.end, "yyyy.MM.dd"))).collect(Collectors.toList()));
    }

    /** data = the app's ActivityBean as JSON; a running activity ends when a new one starts. */
    Object addActivity(Map<String, String> p) {
        String sid = id(me(p));
        Activity a;
        try {
            a = GSON.fromJson(s(p, "data"), Activity.class);
        } catch (RuntimeException e) {
            throw new Fail("活动数据格式错误");
        }
        if (a == null || a.validDay <= 0) throw new Fail("请选择活动有效期");
        if (a.recharge == null) a.recharge = new ArrayList<>();
        if (a.coupon == null) a.coupon = new ArrayList<>();
        if (a.recharge.isEmpty() && a.coupon.isEmpty()) throw new Fail("请添加活动内容");
        Activity running = current(sid);
        if (running != null) running.end = now();
        a.id = activities.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        a.sellerId = sid;
        a.time = now();
        a.end = a.time + a.validDay * 86400L;
        activities.add(a);
        return env(true, "发布成功", null);
    }

    Object deleteActivity(Map<String, String> p) {
        String sid = id(me(p));
        int id = i(p, "activityId", -1);
        if (!activities.removeIf(a -> a.id == id && a.sellerId.equals(sid))) throw new Fail("活动不存在");
        return env(true, "删除成功", null);
    }

    private Activity current(String sid) {
        long now = now();
        return activities.stream().filter(a -> a.sellerId.equals(sid) && a.time <= now && a.end > now)
                .max(Comparator.comparingLong((Activity a) -> a.time).thenComparingInt(a -> a.id)).orElse(null);
    }

    /** endDate: days left for the running activity, the end date in the history. */
    private Map<String, Object> activityJson(Activity a, String endDate) {
        int over = a.end <= now() ? 1 : 0;
        return map("activityId", a.id, "sellerId", a.sellerId, "isOver", over, "endDate", endDate, "validDay", a.validDay,
                "recharge", items(a, a.recharge, true), "coupon", items(a, a.coupon, false));
    }

    /** Recharge types: 1 = N uses, 2 = discount; coupon types: 1 = spend X get Y off, 2 = discount. */
    private List<Object> items(Activity a, List<Item> list, boolean recharge) {
        int over = a.end <= now() ? 1 : 0;
        return list.stream().map(it -> {
            String detail = recharge ? (it.type == 1 ? "充值" + n(it.money) + "元购买" + (int) it.discount + "次" : "充值" + n(it.money) + "元享" + n(it.discount) + "折")
                    : (it.type == 1 ? "满" + n(it.fullConsumption) + "元减" + n(it.reductionConsumption) + "元" : n(it.discount) + "折优惠券");
            return map("activityId", a.id, "type", it.type, "serviceItem", it.serviceItem, "serviceDetail", detail,
                    "describe", recharge ? "优惠购买" : "分享获取", "validTime", recharge ? "一年" : it.validTime + "天",
                    "money", it.money, "discount", it.discount, "fullConsumption", it.fullConsumption,
                    "reductionConsumption", it.reductionConsumption, "isOver", over, "endDate", fmt(a.end, "yyyy.MM.dd"));
        }).collect(Collectors.toList());
    }

    Object tickets(Map<String, String> p) {
        String sid = id(me(p));
        return ok(tickets.stream().filter(t -> t.sellerId.equals(sid)).sorted(Comparator.comparingLong((Ticket t) -> t.time).thenComparingInt(t -> t.id).reversed())
                .map(t -> map("id", t.id, "type", t.type, "content", t.content, "createtime", t.time, "endtime", t.time + t.validDays * 86400L,
                        "valid_time", t.validDays, "validTime", t.validDays + "天", "cardNo", t.cardNo))
                .collect(Collectors.toList()));
    }

    /** type 1 = all members, 2 = the member with cardNo; each gets the ticket as a free coupon (type 3). */
    Object addTicket(Map<String, String> p) {
        String sid = id(me(p));
        Ticket t = new Ticket();
        t.content = s(p, "content");
        t.type = i(p, "type", 1);
        t.validDays = i(p, "validTime", 0);
        if (t.content.isEmpty()) throw new Fail("请输入服务内容");
        if (t.validDays <= 0) throw new Fail("请选择产品有效期");
        List<Member> to = members.stream().filter(m -> m.sellerId.equals(sid) && (t.type != 2 || m.cardNo.equals(s(p, "cardNo"))))
                .collect(Collectors.toList());
        if (t.type == 2 && to.isEmpty()) throw new Fail("该会员卡号不存在");
        t.id = tickets.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        t.sellerId = sid;
        t.cardNo = t.type == 2 ? s(p, "cardNo") : null;
        t.time = now();
        tickets.add(t);
        for (Member m : to) {
            Claim c = new Claim();
            c.id = claims.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
            c.sellerId = sid;
            c.userId = m.userId;
            c.type = 3;
            c.name = t.content;
            c.content = "有效期" + t.validDays + "天";
            c.time = t.time;
            claims.add(c);
        }
        return env(true, "赠送成功", null);
    }

    Object deleteTicket(Map<String, String> p) {
        String sid = id(me(p));
        int id = i(p, "id", -1);
        if (!tickets.removeIf(t -> t.id == id && t.sellerId.equals(sid))) throw new Fail("优惠券不存在");
        return env(true, "删除成功", null);
    }

    // ---------------------------------------------------------------- dynamics, comments, likes

    private List<Dynamic> myDynamics(Map<String, String> p) {
        String sid = id(me(p));
        return dynamics.stream().filter(d -> d.sellerId.equals(sid)).sorted(Comparator.comparingLong((Dynamic d) -> d.time).thenComparingInt(d -> d.id).reversed())
                .collect(Collectors.toList());
    }

    /** The dynamics of every shop whose name contains shopName, newest first (the search). */
    private List<Dynamic> dynamicsOfShops(Map<String, String> p) {
        me(p);
        return dynamics.stream().filter(d -> str(sellerById(d.sellerId), "sellerName").contains(s(p, "shopName")))
                .sorted(Comparator.comparingLong((Dynamic d) -> d.time).thenComparingInt(d -> d.id).reversed()).collect(Collectors.toList());
    }

    /** A page of the seller's dynamics, grouped by the day they were posted. */
    Object dynamicHistory(Map<String, String> p) {
        Map<String, List<Object>> days = new LinkedHashMap<>();
        for (Dynamic d : page(myDynamics(p), p)) days.computeIfAbsent(fmt(d.time, "yyyy-MM-dd"), k -> new ArrayList<>()).add(dynamicJson(d));
        return ok(days.entrySet().stream().map(e -> map("date", e.getKey(), "list", e.getValue())).collect(Collectors.toList()));
    }

    Object addDynamic(Map<String, String> p) {
        String sid = id(me(p));
        if (s(p, "content").isEmpty()) throw new Fail("请输入动态内容");
        Dynamic d = new Dynamic();
        d.id = dynamics.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        d.sellerId = sid;
        d.content = s(p, "content");
        d.imageUrls = s(p, "imageUrls");
        d.time = now();
        dynamics.add(d);
        return env(true, "发布成功", map("id", String.valueOf(d.id)));
    }

    Object deleteDynamic(Map<String, String> p) {
        String sid = id(me(p));
        Dynamic d = dynamic(p.get("id"));
        if (!d.sellerId.equals(sid)) throw new Fail("只能删除自己的动态");
        dynamics.remove(d);
        comments.removeIf(c -> c.dynamicId == d.id);
        likes.removeIf(l -> l.dynamicId == d.id);
        return env(true, "删除成功", null);
    }

    private Map<String, Object> dynamicJson(Dynamic d) {
        JsonObject s = sellerById(d.sellerId);
        // The shop's latest started activity: the running one, else the last that ended (isOver 1).
        Activity a = activities.stream().filter(x -> x.sellerId.equals(d.sellerId) && x.time <= now())
                .max(Comparator.comparingLong((Activity x) -> x.time).thenComparingInt(x -> x.id)).orElse(null);
        String phone = str(s, "landlines").isEmpty() ? str(s, "phone") : str(s, "landlines");
        return map("id", String.valueOf(d.id), "shopId", d.sellerId, "logoUrl", str(s, "logoUrl"), "shopHeader", str(s, "logoUrl"),
                "sellerName", str(s, "sellerName"), "sellerAddr", str(s, "city") + str(s, "county") + str(s, "address"),
                "phone", phone, "workTime", str(s, "workingTime"), "latitude", num(s, "latitude"), "longitude", num(s, "longitude"),
                "content", d.content, "imageUrls", d.imageUrls, "shareCount", d.shareCount,
                "evaluateCount", comments.stream().filter(c -> c.dynamicId == d.id && c.parentId == 0).count(),
                "likeCount", likes.stream().filter(l -> l.dynamicId == d.id).count(),
                "addTime", fmt(d.time, "yyyy-MM-dd HH:mm"), "date", fmt(d.time, "yyyy-MM-dd"),
                "isOver", a == null || a.end <= now() ? 1 : 0, "endTime", a == null ? 0 : a.end,
                "recharge", a == null ? new ArrayList<>() : items(a, a.recharge, true),
                "coupon", a == null ? new ArrayList<>() : items(a, a.coupon, false));
    }

    /** The comments of a dynamic, newest first, each with its replies oldest first. */
    Object commentList(Map<String, String> p) {
        Dynamic d = dynamic(p.get("id"));
        List<Comment> top = comments.stream().filter(c -> c.dynamicId == d.id && c.parentId == 0)
                .sorted(NEWEST).collect(Collectors.toList());
        return ok(page(top, p).stream().map(c -> {
            List<Object> replies = comments.stream().filter(r -> r.parentId == c.id).sorted(NEWEST.reversed())
                    .map(r -> map("id", r.id, "content", r.content, "create_time", r.time, "user_id", r.sellerId != null ? r.sellerId : r.userId,
                            "logoUrl", author(r)[1], "nickName", author(r)[0], "type", r.sellerId != null ? 2 : 1))
                    .collect(Collectors.toList());
            return map("id", c.id, "headUrl", author(c)[1], "nickName", author(c)[0], "content", c.content, "imageUrls", c.imageUrls,
                    "create_time", c.time, "replyList", replies);
        }).collect(Collectors.toList()));
    }

    Object likeList(Map<String, String> p) {
        Dynamic d = dynamic(p.get("id"));
        List<Like> list = likes.stream().filter(l -> l.dynamicId == d.id).sorted(Comparator.comparingLong((Like l) -> l.time).reversed())
                .collect(Collectors.toList());
        return ok(page(list, p).stream().map(l -> {
            User u = user(l.userId);
            return map("headUrl", u.headUrl, "nickName", u.nickName, "create_time", l.time, "userId", l.userId);
        }).collect(Collectors.toList()));
    }

    /** comment: id = dynamic id; reply: id = comment id. type 2 = written by the seller, else by the user userId. */
    Object comment(Map<String, String> p, boolean reply) {
        Comment c = new Comment();
        c.content = s(p, "content");
        if (c.content.isEmpty()) throw new Fail("请输入评论内容");
        if (i(p, "type", 2) == 2) {
            c.sellerId = id(me(p));
        } else {
            if (user(s(p, "userId")) == null) throw new Fail("用户不存在");
            c.userId = s(p, "userId");
        }
        if (reply) {
            int pid = i(p, "id", -1);
            Comment parent = comments.stream().filter(x -> x.id == pid).findFirst().orElseThrow(() -> new Fail("评论不存在"));
            c.parentId = parent.parentId == 0 ? parent.id : parent.parentId;
            c.dynamicId = parent.dynamicId;
        } else {
            c.dynamicId = dynamic(p.get("id")).id;
        }
        c.id = comments.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        c.imageUrls = s(p, "imageUrls");
        c.read = c.sellerId != null;
        c.time = now();
        comments.add(c);
        return env(true, "评论成功", null);
    }

    Object deleteComment(Map<String, String> p) {
        String sid = id(me(p));
        int id = i(p, "id", -1);
        Comment c = comments.stream().filter(x -> x.id == id).findFirst().orElseThrow(() -> new Fail("评论不存在"));
        Dynamic d = dynamic(String.valueOf(c.dynamicId));
        if (!d.sellerId.equals(sid) && !sid.equals(c.sellerId)) throw new Fail("无权删除该评论");
        comments.removeIf(x -> x.id == id || x.parentId == id);
        return env(true, "删除成功", null);
    }

    /** What the seller wrote on dynamics: comments (type 1) and replies (type 2). */
    Object myComments(Map<String, String> p) {
        String sid = id(me(p));
        List<Comment> list = comments.stream().filter(c -> sid.equals(c.sellerId))
                .sorted(NEWEST).collect(Collectors.toList());
        return ok(page(list, p).stream().map(c -> {
            Dynamic d = dynamic(String.valueOf(c.dynamicId));
            JsonObject owner = sellerById(d.sellerId);
            return map("id", c.id, "logoUrl", str(owner, "logoUrl"), "nickName", str(owner, "sellerName"), "dId", String.valueOf(d.id),
                    "pcontent", c.content, "create_time", c.time, "image_urls", d.imageUrls, "seller_id", d.sellerId,
                    "dcontent", d.content, "type", c.parentId == 0 ? 1 : 2);
        }).collect(Collectors.toList()));
    }

    /** Users' comments (type "1") and replies ("2") on the seller's dynamics, newest first; the listed ones become read. */
    Object notes(Map<String, String> p) {
        List<Comment> list = page(notices(me(p)), p);
        List<Object> out = list.stream().map(c -> map("evaluate_id", String.valueOf(c.id), "dynamic_id", String.valueOf(c.dynamicId),
                "type", c.parentId == 0 ? "1" : "2", "nickname", author(c)[0], "headUrl", author(c)[1], "content", c.content,
                "createtime", fmt(c.time, "yyyy-MM-dd HH:mm"), "user_id", c.userId)).collect(Collectors.toList());
        list.forEach(c -> c.read = true);
        return ok(out);
    }

    private List<Comment> notices(JsonObject seller) {
        Set<Integer> mine = dynamics.stream().filter(d -> d.sellerId.equals(id(seller))).map(d -> d.id).collect(Collectors.toSet());
        return comments.stream().filter(c -> c.sellerId == null && mine.contains(c.dynamicId))
                .sorted(NEWEST).collect(Collectors.toList());
    }

    /** {name, picture} of whoever wrote c. */
    private String[] author(Comment c) {
        if (c.sellerId != null) {
            JsonObject s = sellerById(c.sellerId);
            return new String[]{str(s, "sellerName"), str(s, "logoUrl")};
        }
        User u = user(c.userId);
        return u == null ? new String[]{"", ""} : new String[]{u.nickName, u.headUrl};
    }

    // ---------------------------------------------------------------- system messages

    private List<Message> visible(Map<String, String> p) {
        String sid = id(me(p));
        int type = i(p, "type", 2);
        return messages.stream().filter(m -> m.type == type && (m.sellerId == null || m.sellerId.equals(sid)) && !m.deletedBy.contains(sid))
                .sorted(Comparator.comparingLong((Message m) -> m.time).reversed()).collect(Collectors.toList());
    }

    /** Listing a message reads it. */
    Object systemMessages(Map<String, String> p) {
        String sid = id(me(p));
        List<Message> list = page(visible(p), p);
        list.forEach(m -> m.readBy.add(sid));
        return ok(list.stream().map(m -> map("id", m.id, "addtime", m.time, "title", m.title, "content", m.content)).collect(Collectors.toList()));
    }

    /** status true when unread messages exist; data = their number. */
    Object hasUnreadMessages(Map<String, String> p) {
        String sid = id(me(p));
        long n = visible(p).stream().filter(m -> !m.readBy.contains(sid)).count();
        return map("status", n > 0, "code", "200", "msg", n > 0 ? "有" + n + "条未读消息" : "没有未读消息", "data", n);
    }

    Object deleteMessage(Map<String, String> p) {
        String sid = id(me(p));
        int id = i(p, "id", -1);
        Message m = visible(p).stream().filter(x -> x.id == id).findFirst().orElseThrow(() -> new Fail("消息不存在"));
        m.deletedBy.add(sid);
        return env(true, "删除成功", null);
    }

    // ---------------------------------------------------------------- uploads (Qiniu-style token and etag)

    String token() {
        String policy = b64(("{\"scope\":\"bucket\",\"deadline\":" + (now() + 3600) + "}").getBytes(StandardCharsets.UTF_8));
        return AK + ":" + sign(policy) + ":" + policy;
    }

    boolean tokenOk(String token) {
        String[] t = token == null ? new String[0] : token.split(":");
        if (t.length != 3 || !t[0].equals(AK) || !t[1].equals(sign(t[2]))) return false;
        JsonObject policy = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(t[2]), StandardCharsets.UTF_8)).getAsJsonObject();
        return policy.get("deadline").getAsLong() >= now();
    }

    /**
     * The signature is a URL-safe Base64 SHA-1 of the secret key followed by the encoded policy,
     * unlike Qiniu, which signs the encoded policy with HMAC-SHA1 keyed by the secret key; tokenOk
     * only accepts tokens signed this way.
     */
    private static String sign(String policy) {
        return b64(sha1((SECRET + policy).getBytes(StandardCharsets.UTF_8)));
    }

    /** Qiniu's etag: 0x16 + SHA-1 of the data up to 4 MB, else 0x96 + SHA-1 of the 4 MB blocks' SHA-1s. */
    static String etag(byte[] data) {
        int block = 4 << 20;
        if (data.length <= block) return b64(concat(new byte[]{0x16}, sha1(data)));
        byte[] all = new byte[0];
        for (int i = 0; i < data.length; i += block) all = concat(all, sha1(Arrays.copyOfRange(data, i, Math.min(data.length, i + block))));
        return b64(concat(new byte[]{(byte) 0x96}, sha1(all)));
    }

    // ---------------------------------------------------------------- lookups and helpers

    JsonObject sellerById(String id) {
        return sellers.stream().filter(s -> str(s, "sellerId").equals(id)).findFirst().orElse(null);
    }

    JsonObject sellerByPhone(String phone) {
        return sellers.stream().filter(s -> str(s, "phone").equals(phone)).findFirst().orElse(null);
    }

    /** The logged-in seller named by the default param sellerId. */
    private JsonObject me(Map<String, String> p) {
        JsonObject s = sellerById(s(p, "sellerId").isEmpty() ? s(p, "userId") : s(p, "sellerId"));
        if (s == null) throw new Fail("请先登录");
        return s;
    }

    private Dynamic dynamic(String id) {
        return dynamics.stream().filter(d -> String.valueOf(d.id).equals(id == null ? "" : id.trim())).findFirst()
                .orElseThrow(() -> new Fail("动态不存在"));
    }

    private User user(String id) {
        return users.stream().filter(u -> u.userId.equals(id)).findFirst().orElse(null);
    }

    private Member member(String sellerId, String userId) {
        return members.stream().filter(m -> m.sellerId.equals(sellerId) && m.userId.equals(userId)).findFirst().orElse(null);
    }

    JsonObject userJson(JsonObject s) {
        JsonObject u = s.deepCopy();
        u.remove("password");
        u.addProperty("qrcodeUrl", base + "home/seller/qrcode/" + id(s) + ".png");
        return u;
    }

    static String id(JsonObject s) {
        return str(s, "sellerId");
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static double num(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    static String s(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v.trim();
    }

    static int i(Map<String, String> p, String k, int def) {
        String v = s(p, k);
        return v.isEmpty() ? def : (int) Double.parseDouble(v);
    }

    /** page from 1, size default 10. */
    static <T> List<T> page(List<T> list, Map<String, String> p) {
        int size = Math.max(1, i(p, "size", 10)), from = (Math.max(1, i(p, "page", 1)) - 1) * size;
        return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    /** month "yyyy-MM" (all when absent). */
    static Predicate<Long> monthFilter(Map<String, String> p) {
        if (s(p, "month").isEmpty()) return t -> true;
        YearMonth ym;
        try {
            ym = YearMonth.parse(s(p, "month"));
        } catch (RuntimeException e) {
            throw new Fail("月份格式错误");
        }
        return t -> YearMonth.from(date(t)).equals(ym);
    }

    static Map<String, Object> env(boolean status, String msg, Object data) {
        return map("status", status, "code", status ? "200" : "400", "msg", msg, "data", data);
    }

    static Map<String, Object> ok(Object data) {
        return env(true, "成功", data);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static long now() {
        return Instant.now().getEpochSecond();
    }

    /** A seeded time: daysAgo days before today, or day (clamped) of the month monthsAgo back; never later than now. */
    static long at(Integer daysAgo, Integer monthsAgo, Integer day, Integer hour, Integer minute) {
        ZonedDateTime now = ZonedDateTime.now(ZONE);
        LocalDate d;
        if (monthsAgo != null) {
            YearMonth ym = YearMonth.from(now).minusMonths(monthsAgo);
            int dd = Math.min(day == null ? 1 : day, ym.lengthOfMonth());
            d = ym.atDay(monthsAgo == 0 ? Math.min(dd, now.getDayOfMonth()) : dd);
        } else {
            d = now.toLocalDate().minusDays(daysAgo == null ? 0 : daysAgo);
        }
        long t = d.atTime(hour == null ? 10 : hour, minute == null ? 0 : minute).atZone(ZONE).toEpochSecond();
        // Times later today than now keep their order, squeezed into the last minute.
        return t <= now.toEpochSecond() ? t : now.toEpochSecond() - (d.plusDays(1).atStartOfDay(ZONE).toEpochSecond() - t) / 1440;
    }

    static LocalDate date(long t) {
        return Instant.ofEpochSecond(t).atZone(ZONE).toLocalDate();
    }

    static String fmt(long t, String pattern) {
        return DateTimeFormatter.ofPattern(pattern).format(Instant.ofEpochSecond(t).atZone(ZONE));
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    /** 8.0 → "8", 8.5 → "8.5". */
    static String n(float v) {
        return v == (long) v ? Long.toString((long) v) : Float.toString(v);
    }

    static String distance(double lat1, double lng1, double lat2, double lng2) {
        double r = Math.toRadians(lat2 - lat1), g = Math.toRadians(lng2 - lng1);
        double a = Math.sin(r / 2) * Math.sin(r / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(g / 2) * Math.sin(g / 2);
        double m = 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return m < 1000 ? Math.round(m) + "m" : String.format(Locale.ROOT, "%.1fkm", m / 1000);
    }

    private String abs(String url) {
        return url == null || url.isEmpty() || url.startsWith("http") ? url : base + url;
    }

    private String absList(String urls) {
        if (urls == null || urls.isEmpty()) return "";
        return Arrays.stream(urls.split(";")).map(this::abs).collect(Collectors.joining(";"));
    }

    static String b64(byte[] b) {
        return Base64.getUrlEncoder().encodeToString(b);
    }

    static byte[] sha1(byte[] b) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(b);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] c = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }
}
