/*
 * Stand-in for the content server: the answers. Every answer is computed from catalogue.json, the request's
 * parameters and the state kept here (sessions, login tokens, orders, purchases, VIP terms). Envelope
 * {"resultCode":0,"resultMsg":"","result":...}. TV app paths: zxottpad/, mgxbapp/, es/, ottpad/, zxlog/;
 * older app paths: [zxott/]ott/, login/, weixin/, aliplay/, dangbeiPay/, xiaomiPay/.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.IntBinaryOperator;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Answers {
    private static final long DAY = 24L * 3600 * 1000;
    private static final String TV = "https://xbly.dorvetra.com/";
    private static final String IMG = "https://content.example/img/";
    private static final Gson GSON = new Gson();

    // ---- catalogue.json ----
    static final class Cat {
        List<Item> resources; List<Series> series; List<Person> users; List<Plan> vipPlans;
        List<String> hotWords, recommends, billboards; int freeGiftDays; Boot boot; JsonObject feeds; OldHome oldHome;
    }
    static final class Item { String id, type, title, py, brief, getWay, play, created; int ver, duration, price, vipPrice; boolean txyy; }
    static final class Series { String id, type, name, py, brief; int price, discountPrice, count; boolean vip; List<String> items; }
    static final class Person { String suberId, nickName, mdn, childBirthday; int gender, vipDays; List<String> bought; }
    static final class Plan { String id, tag, day; int price; }
    static final class Boot { String item; int days; }
    /** series: the older app's own series, each of count volumes <id>-<n> made here; a section's more: a series whose volumes follow its items. */
    static final class OldHome { List<Section> sections; List<Series> series; }
    static final class Section { int id; String title, more; List<String> items; }

    // ---- state ----
    static final class User { Person p; long vipUntil; boolean lifetime, gotFree; final Map<String, Long> bought = new LinkedHashMap<>(); }
    static final class Order { String no, suberId, kind, goods, title, channel; int price; boolean paid; }

    private final Cat cat;
    private final Map<String, Item> items = new LinkedHashMap<>();
    private final Map<String, Series> series = new LinkedHashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> confirmed = new HashMap<>();
    private final Map<String, String> tokenSessions = new HashMap<>();
    private final Set<String> expired = new HashSet<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private String lastToken, lastOrder;
    private int seq;

    Answers() {
        try (Reader r = new InputStreamReader(Answers.class.getResourceAsStream("catalogue.json"), StandardCharsets.UTF_8)) {
            cat = GSON.fromJson(r, Cat.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (Item i : cat.resources) items.put(i.id, i);
        for (Series s : cat.series) series.put(s.id, s);
        if (cat.oldHome.series != null) for (Series s : cat.oldHome.series) {
            s.items = new ArrayList<>();
            for (int n = 1; n <= s.count; n++) {
                Item i = new Item();
                i.id = s.id + "-" + n; i.type = s.type; i.title = s.name + n; i.py = s.py; i.brief = s.brief;
                i.getWay = way(s); i.play = s.id + n; i.ver = 1; i.created = "2018-06-01";
                items.put(i.id, i);
                s.items.add(i.id);
            }
            series.put(s.id, s);
        }
        reset();
    }

    synchronized void reset() {
        users.clear();
        long now = System.currentTimeMillis();
        for (Person p : cat.users) {
            User u = new User();
            u.p = p;
            u.lifetime = p.vipDays > 9999;
            u.vipUntil = p.vipDays > 0 ? now + p.vipDays * DAY : 0;
            if (p.bought != null) for (String id : p.bought) u.bought.put(id, now);
            users.put(p.suberId, u);
        }
        sessions.clear(); confirmed.clear(); tokenSessions.clear(); expired.clear(); orders.clear();
        lastToken = null;
        lastOrder = null;
    }

    synchronized void confirmLogin(String token, String suberId) {
        String who = suberId != null ? suberId : cat.users.get(0).suberId;
        if (!users.containsKey(who)) throw new IllegalArgumentException("no catalogue user " + who);
        confirmed.put(token, who);
    }

    synchronized void expireToken(String token) { expired.add(token); }

    synchronized String lastToken() { return lastToken; }

    synchronized String lastOrderNo() { return lastOrder; }

    synchronized void markPaid(String orderNo) {
        Order o = orders.get(orderNo);
        if (o == null) throw new IllegalArgumentException("no order " + orderNo);
        if (o.paid) return;
        o.paid = true;
        User u = users.get(o.suberId);
        if (o.kind.equals("vip")) extendVip(u, Integer.parseInt(plan(o.goods).day));
        else u.bought.put(o.goods, System.currentTimeMillis());
    }

    private static void extendVip(User u, int days) {
        long now = System.currentTimeMillis();
        u.lifetime |= days > 9999;
        u.vipUntil = Math.max(now, u.vipUntil) + days * DAY;
    }

    // ---- requests and replies ----
    static final class Req {
        final String method, scheme, host, path, body, cookie, sid;
        final Map<String, String> q = new HashMap<>();

        Req(String method, String scheme, String host, String rawPath, String rawQuery, String body, String cookie, String sid) {
            this.method = method; this.scheme = scheme; this.host = host; this.body = body; this.cookie = cookie; this.sid = sid;
            path = rawPath.replaceAll("/+", "/").replaceFirst("^/", "");
            parse(rawQuery);
            if (body.contains("=") && !body.startsWith("[") && !body.startsWith("{")) parse(body);
        }

        private void parse(String s) {
            if (s == null) return;
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) q.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
            }
        }

        String q(String k) { return q.get(k); }
        int n(String k, int def) {
            try { return Integer.parseInt(q.get(k)); } catch (RuntimeException e) { return def; }
        }
    }

    static final class Reply {
        int status = 200;
        String type = "application/json;charset=utf-8", cookie;
        byte[] body;
    }

    synchronized Reply answer(Req r) {
        String p = r.path;
        if (p.startsWith("zxott/") || p.startsWith("ott/") || p.startsWith("login/"))
            return old(p.replaceFirst("^zxott/", "").replaceFirst("^ott/login/", "login/"), r);
        User u = user(r);
        switch (p) {
            case "zxottpad/home/bottom": return feed(r.q("type") == null ? "home" : r.q("type"), false);
            case "mgxbapp/home/native": return feed(r.q("id"), true);
            case "zxottpad/resource/list": return ok(page((series.containsKey(r.q("seriesId")) // a series' volumes, else the catalogue
                    ? series.get(r.q("seriesId")).items.stream().map(items::get) : cat.resources.stream().filter(i -> match(i, r)))
                    .map(i -> res(i, u)).collect(Collectors.toList()), r));
            case "ottpad/resource/serial/list": return ok(page(cat.series.stream()
                    .filter(s -> r.q("resType") == null || s.type.equalsIgnoreCase(r.q("resType")))
                    .map(s -> seriesRes(s, u)).collect(Collectors.toList()), r));
            case "zxottpad/resource/detail": {
                Item i = items.get(r.q("resId"));
                return i == null ? code(1, "资源不存在") : ok(res(i, u));
            }
            case "zxottpad/resource/serial/detail": {
                Series s = series.get(r.q("seriesId"));
                return s == null ? code(1, "专辑不存在") : ok(ser(s, u));
            }
            case "zxottpad/resource/currentRes/serial/list": {
                Item i = items.get(r.q("resId"));
                if (i == null) return code(1, "资源不存在");
                Series s = seriesOf(i.id);
                if (s != null) return ok(ser(s, u));
                return ok(m("id", i.id, "name", i.title, "cover", IMG + i.id + ".png", "brief", i.brief, "type", i.type,
                        "content", List.of(res(i, u))));
            }
            case "zxottpad/resource/recommend/list": return ok(recommend(r.q("resId"), r.q("seriesId")).stream()
                    .map(i -> res(i, u)).collect(Collectors.toList()));
            case "zxottpad/eedu/billboards": return ok(cat.billboards.stream().map(id -> ser(series.get(id), u)).collect(Collectors.toList()));
            case "zxottpad/eedu/recommends": return ok(cat.recommends.stream().map(id -> any(id, u)).collect(Collectors.toList()));
            case "zxottpad/eedu/hotwords": return ok(cat.hotWords.stream().map(id -> m("name", title(id))).collect(Collectors.toList()));
            case "zxottpad/resource/purchased/list": {
                List<Object> out = new ArrayList<>();
                if (u != null) u.bought.forEach((id, at) -> {
                    Map<String, Object> x = any(id, u);
                    x.put("createTime", at);
                    out.add(0, x);
                });
                return ok(out);
            }
            case "es/pad/pinyin/resources": {
                List<Object> hits = new ArrayList<>();
                for (Series s : cat.series)
                    if (found(s.name, s.py, r.q("keyword")))
                        hits.add(m("_index", "logstash-jdbc-series", "_id", s.id, "_source",
                                m("cover", IMG + s.id + ".png", "res_type", s.type, "title", s.name, "get_way", way(s))));
                for (Item i : cat.resources)
                    if (found(i.title, i.py, r.q("keyword")))
                        hits.add(m("_index", "logstash-jdbc-resource", "_id", i.id, "_source",
                                m("cover", IMG + i.id + ".png", "res_type", i.type, "title", i.title, "get_way", i.getWay)));
                return ok(m("total", hits.size(), "hits", page(hits, r)));
            }
            case "zxottpad/user/checkUser": {
                String t = r.q("token");
                lastToken = t;
                if (expired.contains(t)) return code(59, "二维码已过期");
                String who = confirmed.get(t);
                if (who == null) return code(1, "等待扫码");
                Reply a = ok(userInfo(users.get(who)));
                a.cookie = "XBSESSIONID=" + session(t, who) + "; Path=/";
                return a;
            }
            case "zxottpad/user/info": return u == null ? code(201, "未登录") : ok(userInfo(u));
            case "zxottpad/user/logout": return ok(sessions.remove(sessionId(r)) != null);
            case "zxottpad/user/getVipList": return ok(cat.vipPlans);
            case "zxottpad/user/qrcode": {
                lastToken = r.q("token");
                return png(qr("https://login.example/stub/scan?token=" + enc(r.q("token")), r.n("widthAndHeight", 272)));
            }
            case "stub/scan": {
                confirmLogin(r.q("token"), r.q("suberId"));
                return html("扫码成功", "<p>" + users.get(confirmed.get(r.q("token"))).p.nickName + " 已确认登录</p>");
            }
            case "zxottpad/wechat/unifiedorder": case "zxottpad/xiaomiPay/order":
            case "zxottpad/huanPay/order": case "zxottpad/dangbeiPay/order": {
                if (u == null) return code(201, "未登录");
                Order o = order(u, p.split("/")[1], "vip".equalsIgnoreCase(r.q("orderType")) ? "vip" : "seri", r.q("goodsId"));
                return o == null ? code(1, "商品不存在") : ok(orderShape(o));
            }
            case "zxottpad/wechat/orderquery": case "zxottpad/xiaomiPay/orderquery": case "zxottpad/huanPay/orderquery":
            case "zxottpad/dangbeiPay/orderquery": case "zxottpad/dangbeiPay/orderqueryNew": {
                Order o = orders.get(r.q("outTradeNo"));
                return ok(o != null && o.paid);
            }
            case "zxlog/aliLogger/logs": {
                JsonElement e = JsonParser.parseString(r.body.isEmpty() ? "[]" : r.body);
                return ok(e.isJsonArray() ? e.getAsJsonArray().size() : 1);
            }
            case "static/update-ott.json": case "update.json": {
                String base = r.scheme + "://" + r.host + "/static/";
                return ok(m("code_url", base + "game_code_171124182515.zip", "update_url", base, "version", "171124182515"));
            }
        }
        if (p.startsWith("img/") && p.endsWith(".png")) return png(solid(p.substring(4, p.length() - 4), 240, 160));
        // Any path under media/ gets an empty video/mp4 body with status 200. A real content
        // server would send the video itself, so a player given these URLs receives no frames.
        if (p.startsWith("media/")) {
            Reply a = new Reply();
            a.type = "video/mp4";
            a.body = new byte[0];
            return a;
        }
        if (p.startsWith("web/series/") && series.containsKey(p.substring(11).replace(".html", ""))) {
            Series s = series.get(p.substring(11).replace(".html", ""));
            StringBuilder b = new StringBuilder("<p>" + s.brief + "</p><ul>");
            for (String id : s.items) b.append("<li>").append(title(id)).append("</li>");
            b.append("</ul>");
            for (Series o : cat.series)
                if (o != s) b.append("<p><a href=\"javascript:kx.openUrlByClient('https://content.example/web/series/")
                        .append(o.id).append(".html')\">").append(o.name).append("</a></p>");
            return html(s.name, b + "<button onclick=\"kx.close()\">返回</button>");
        }
        Reply a = code(404, "no such path: " + p);
        a.status = 404;
        return a;
    }

    // ---- the older app ----
    private Reply old(String p, Req r) {
        User u = user(r);
        switch (p) {
            case "ott/index": {
                List<Object> sections = new ArrayList<>();
                for (Section s : cat.oldHome.sections)
                    sections.add(m("id", s.id, "title", s.title, "icon", IMG + "section-" + s.id + ".png",
                            "contents", sectionItems(s).stream().limit(9).map(id -> xbook(id, s.id, u)).collect(Collectors.toList())));
                return ok(m("backgroundPicture", IMG + "home-bg.png", "qrcode", qrUrl("home"), "items", sections));
            }
            case "ott/boot": return ok(m("imgUrl", IMG + "boot-" + cat.boot.item + ".png",
                    "expireTime", System.currentTimeMillis() + cat.boot.days * DAY, "linkContent", xbook(cat.boot.item, 0, u)));
            case "ott/items/detail": {
                Section s = cat.oldHome.sections.stream().filter(x -> String.valueOf(x.id).equals(r.q("itemId"))).findFirst().orElse(null);
                return s == null ? code(1, "分类不存在") : ok(page(sectionItems(s).stream().map(id -> xbook(id, s.id, u)).collect(Collectors.toList()), r));
            }
            case "ott/series/detail": {
                Series s = series.get(r.q("orid"));
                return s == null ? code(1, "专辑不存在") : ok(m("backgroundPicture", IMG + s.id + "-bg.png",
                        "contents", page(s.items.stream().map(id -> xbook(id, 0, u)).collect(Collectors.toList()), r)));
            }
            case "ott/getResDetail": return items.containsKey(r.q("orid")) ? ok(xbook(r.q("orid"), 0, u)) : code(1, "资源不存在");
            case "ott/search/result": {
                List<Object> out = new ArrayList<>();
                for (Item i : cat.resources) if (found(i.title, i.py, r.q("key"))) out.add(xbook(i.id, 0, u));
                for (Series s : cat.series) if (found(s.name, s.py, r.q("key"))) out.add(xbook(s.id, 0, u));
                return ok(page(out, r));
            }
            case "ott/search/data": return ok(m("hotWords", cat.hotWords.stream().map(id -> m("name", title(id), "spellAliase", py(id)))
                    .collect(Collectors.toList()), "contents", cat.recommends.stream().limit(4).map(id -> xbook(id, 0, u)).collect(Collectors.toList())));
            case "ott/getBuyList": {
                if (u == null) return code(2, "未登录");
                List<Object> out = new ArrayList<>();
                u.bought.keySet().forEach(id -> out.add(0, xbook(id, 0, u)));
                return ok(page(out, r));
            }
            case "ott/playFinishedData": return ok(recommend(r.q("orid"), null).stream().limit(r.n("size", 7))
                    .map(i -> xbook(i.id, r.n("itemId", 0), u)).collect(Collectors.toList()));
            case "ott/getFreeGift": {
                if (u == null) return code(2, "未登录");
                if (u.gotFree) return code(1, "已经领取过了");
                u.gotFree = true;
                extendVip(u, cat.freeGiftDays);
                return ok(oldUser(u, sessionId(r)));
            }
            case "ott/log": case "login/authorize": return u == null && p.startsWith("login") ? code(2, "未登录") : ok(null);
            case "login/userInfo": return u == null ? code(2, "未登录") : ok(oldUser(u, sessionId(r)));
            case "login/getUserInfoBySuberId": return users.containsKey(r.q("suberId")) ? ok(oldUser(users.get(r.q("suberId")), null)) : code(1, "用户不存在");
            case "login/isBuy": {
                Item i = items.get(r.q("orid"));
                return ok(m("buy", bought(u, r.q("orid")), "txyy", i != null && i.txyy));
            }
            case "login/index": {
                String t = r.q("code");
                if (t != null && confirmed.containsKey(t))
                    return html("登录", "<pre>" + GSON.toJson(oldUser(users.get(confirmed.get(t)), session(t, confirmed.get(t)))) + "</pre>");
                if (t == null) t = "web" + Long.toHexString(System.nanoTime());
                lastToken = t;
                return html("微信登录", "<img src=\"https://login.example/zxottpad/user/qrcode?token=" + enc(t) + "&widthAndHeight=300\">"
                        + "<p>请用微信扫码登录</p><p><a href=\"?state=tv&code=" + enc(t) + "\">已扫码</a></p>");
            }
            case "login/pay": {
                User w = sessions.containsKey(r.q("sid")) ? users.get(sessions.get(r.q("sid"))) : null;
                StringBuilder b = new StringBuilder("<script>function payCallback(ok,user){document.getElementById('s').innerText=ok}"
                        + "function freeCallback(ok,user){payCallback(ok,user)}function quitCallback(ok){}</script><p id=\"s\">"
                        + (w == null ? "未登录" : w.p.nickName + (vip(w) ? " VIP" : " 非VIP")) + "</p>");
                for (Plan plan : cat.vipPlans)
                    b.append("<button onclick=\"tv.pay(").append(plan.id).append(",'payCallback')\">").append(plan.tag)
                            .append(' ').append(yuan(plan.price)).append("元</button>");
                return html("开通VIP", b + "<button onclick=\"tv.getFreeVip('freeCallback')\">免费领取</button>"
                        + "<button onclick=\"tv.quit('quitCallback')\">退出登录</button>");
            }
            case "weixin/mp/getQrcodeUrl": return u == null ? code(2, "未登录") : ok(qrUrl("gift-" + u.p.suberId));
            case "weixin/unifiedorder": case "aliplay/order": case "dangbeiPay/order": case "xiaomiPay/order":
            case "weixin/book/unifiedorder": case "aliplay/book/order": case "dangbeiPay/book/order": case "xiaomiPay/book/order": {
                if (u == null) return code(2, "请先登录");
                boolean book = p.contains("/book/");
                String goods = book ? r.q("orid") : r.q("type") != null ? r.q("type") : cat.vipPlans.get(0).id;
                Order o = order(u, p.split("/")[0], book ? "book" : "vip", goods);
                return o == null ? code(1, "商品不存在") : ok(orderShape(o));
            }
            case "weixin/orderquery": case "aliplay/orderquery": case "dangbeiPay/orderquery":
            case "dangbeiPay/orderqueryNew": case "xiaomiPay/orderquery": {
                String no = r.q("out_trade_no") != null ? r.q("out_trade_no") : r.q("orderId") != null ? r.q("orderId") : r.q("custOrderId");
                Order o = orders.get(no);
                return o != null && o.paid ? ok(oldUser(users.get(o.suberId), sessionId(r))) : code(1, "未支付");
            }
        }
        if (p.startsWith("ott/") && p.endsWith("/index.html")) {
            String id = r.q("orid");
            if (!items.containsKey(id)) return html("出错了", "<p>没有这本书</p>");
            return html(title(id), "<div id=\"book\" data-play=\"" + items.get(id).play + "\">" + items.get(id).brief + "</div><script>"
                    + "var dorvetra={api:{end:null,pay:null,loaded:null,settings:'true,true',"
                    + "setPlayend:function(f){this.end=f},getSettings:function(){return this.settings},"
                    + "setPayCallback:function(f){this.pay=f},setLoadedCallback:function(f){this.loaded=f},"
                    + "setSettings:function(s){this.settings=s},pause:function(){},play:function(){},replay:function(){}},"
                    + "util:{permit:'false',updatePermit:function(p,t){this.permit=p}}};"
                    + "window.onload=function(){if(window.tv&&tv.OnLoadingComplete)tv.OnLoadingComplete()};</script>");
        }
        Reply a = code(404, "no such path: " + p);
        a.status = 404;
        return a;
    }

    private List<String> sectionItems(Section s) {
        List<String> ids = new ArrayList<>(s.items);
        if (s.more != null) ids.addAll(series.get(s.more).items);
        return ids;
    }

    // ---- shapes ----
    private Map<String, Object> res(Item i, User u) {
        boolean bought = bought(u, i.id);
        boolean access = i.getWay.equals("free") || u != null && (i.getWay.equals("vip") && vip(u) || i.getWay.equals("seri") && bought);
        Map<String, Object> upload = i.type.equals("VIDEO")
                ? m("video_720", m("uri", "https://content.example/media/" + i.id + "-720.mp4", "duration", i.duration))
                : m("book", m("uri", i.play + "-" + i.ver, "cover", IMG + i.id + ".png"));
        return m("id", i.id, "title", i.title, "brief", i.brief, "cover", IMG + i.id + ".png", "resType", i.type, "type", i.type,
                "seriesFlag", false, "getWay", i.getWay, "buyFlag", bought, "accessible", access,
                "token", access && !i.getWay.equals("free") ? "permit-" + i.id + "-" + u.p.suberId : null,
                "createTime", millis(i.created), "uploadMap", upload);
    }

    private Map<String, Object> seriesRes(Series s, User u) {
        return m("id", s.id, "title", s.name, "name", s.name, "brief", s.brief, "cover", IMG + s.id + ".png", "resType", s.type,
                "type", s.type, "seriesFlag", true, "getWay", way(s), "buyFlag", bought(u, s.id),
                "createTime", millis(items.get(s.items.get(0)).created));
    }

    private Map<String, Object> ser(Series s, User u) {
        return m("id", s.id, "name", s.name, "brief", s.brief, "cover", IMG + s.id + ".png", "bgPic", IMG + s.id + "-bg.png",
                "type", s.type, "price", s.price, "discountPrice", s.discountPrice, "buyFlag", bought(u, s.id), "vipFlag", s.vip,
                "clickNum", s.items.size(), "content", s.items.stream().map(id -> res(items.get(id), u)).collect(Collectors.toList()));
    }

    /** A catalogue id of a resource or a series, as the TV app's list item. */
    private Map<String, Object> any(String id, User u) {
        return items.containsKey(id) ? res(items.get(id), u) : seriesRes(series.get(id), u);
    }

    private Reply feed(String id, boolean wrapped) {
        if (id == null || !cat.feeds.has(id)) return code(1, "页面不存在");
        JsonArray out = new JsonArray();
        for (JsonElement c : cat.feeds.getAsJsonArray(id)) {
            JsonObject comp = c.getAsJsonObject(), o = new JsonObject();
            JsonArray data = new JsonArray();
            o.addProperty("componentType", comp.get("componentType").getAsString());
            for (JsonElement e : comp.getAsJsonArray("data")) data.add(GSON.toJsonTree(feedItem(e.getAsJsonObject())));
            o.add("data", data);
            out.add(o);
        }
        return ok(wrapped ? m("uri", out.toString()) : out.toString());
    }

    private Map<String, Object> feedItem(JsonObject e) {
        String title = e.has("title") ? e.get("title").getAsString() : null;
        if (e.has("series")) {
            Series s = series.get(e.get("series").getAsString());
            return item(s.name, s.id + ".png", "series", s.id, s.type, !way(s).equals("seri") && !s.vip, null);
        }
        if (e.has("res")) {
            Item i = items.get(e.get("res").getAsString());
            return item(i.title, i.id + ".png", "resource", i.id, i.type, i.getWay.equals("free"), null);
        }
        if (e.has("page")) return item(title, "page-" + e.get("page").getAsString() + ".png", "page", e.get("page").getAsString(), null, true, null);
        if (e.has("interface")) return item(title, "free.png", "interface", TV + "zxottpad/resource/list?" + e.get("interface").getAsString(), null, true, null);
        if (e.has("link")) return item(title, "web-" + e.get("link").getAsString() + ".png", "link",
                "https://content.example/web/series/" + e.get("link").getAsString() + ".html", null, true, null);
        String q = e.get("list").getAsString();
        return item(title, "list.png", "interface", TV + "zxottpad/resource/list" + (q.isEmpty() ? "" : "?" + q), null, true,
                TV + "zxottpad/resource/list" + (q.isEmpty() ? "" : "?" + q));
    }

    private static Map<String, Object> item(String title, String pic, String linkType, String linkValue, String resType, boolean free, String serverUrl) {
        return m("title", title, "name", title, "picture", IMG + pic, "linkType", linkType, "linkValue", linkValue,
                "resourceType", resType, "resType", resType, "isSerial", "series".equals(linkType), "free", free, "serverUrl", serverUrl);
    }

    private Map<String, Object> userInfo(User u) {
        boolean vip = vip(u);
        return m("suberId", u.p.suberId, "nickName", u.p.nickName, "icon", IMG + "user-" + u.p.suberId + ".png", "mdn", u.p.mdn,
                "gender", u.p.gender, "childBirthday", millis(u.p.childBirthday), "vipFlag", vip ? 1 : 0,
                "vipExpiryTime", vip && !u.lifetime ? String.valueOf(u.vipUntil) : "",
                "groupMap", vip && u.lifetime ? m("lifeyear_vip", u.vipUntil) : null);
    }

    private Map<String, Object> oldUser(User u, String sid) {
        return m("suberId", u.p.suberId, "sid", sid, "nickName", u.p.nickName, "headUrl", IMG + "user-" + u.p.suberId + ".png",
                "sex", u.p.gender, "vipFlag", vip(u) ? 1 : 0, "expiresTime", u.vipUntil > 0 ? u.vipUntil : null, "getFree", u.gotFree);
    }

    /** The older app's XBook of a resource (resType 1 book, 10 video) or a series (4 free, 3 video row, 2 book grid). */
    private Map<String, Object> xbook(String id, int itemid, User u) {
        if (series.containsKey(id)) {
            Series s = series.get(id);
            return m("orid", s.id, "itemid", itemid, "title", s.name, "brief", s.brief, "pic", IMG + s.id + ".png",
                    "coverPlan", IMG + s.id + "-plan.png", "resType", way(s).equals("free") ? 4 : s.type.equals("VIDEO") ? 3 : 2, "price", s.price, "vipPrice", s.discountPrice,
                    "vipFlag", way(s).equals("free") ? 0 : 1, "free", way(s).equals("free"), "buy", bought(u, s.id), "txyy", false,
                    "time", items.get(s.items.get(0)).created);
        }
        Item i = items.get(id);
        String url = i.type.equals("VIDEO")
                ? "https://content.example/media/" + i.id + "-low.mp4,https://content.example/media/" + i.id + "-normal.mp4"
                : "http://xb-3sc.reader.example/ott/0.998/index.html?orid=" + i.id;
        return m("orid", i.id, "itemid", itemid, "title", i.title, "brief", i.brief, "pic", IMG + i.id + ".png",
                "coverPlan", IMG + i.id + "-plan.png", "url", url, "resType", i.type.equals("VIDEO") ? 10 : 1, "price", i.price,
                "vipPrice", i.vipPrice, "vipFlag", i.getWay.equals("free") ? 0 : 1, "free", i.getWay.equals("free"),
                "buy", bought(u, i.id), "txyy", i.txyy, "time", i.created);
    }

    private Map<String, Object> orderShape(Order o) {
        switch (o.channel) {
            case "xiaomiPay": return m("custOrderId", o.no, "productName", o.title, "price", o.price, "orderDesc", o.title);
            case "huanPay": return m("appPayKey", "stub", "appSerialNo", o.no, "orderType", o.kind, "signType", "MD5", "productCount", "1",
                    "productName", o.title, "productPrice", yuan(o.price), "validateType", "1");
            case "dangbeiPay": return m("PID", o.goods, "Pname", o.title, "Pprice", String.valueOf(o.price), "Pdesc", o.title,
                    "order", o.no, "extra", o.kind + ":" + o.goods);
            case "aliplay": return m("orderId", o.no, "amount", yuan(o.price), "title", o.title,
                    "notifyUrl", "https://api.tvpay.example/zxott/aliplay/notify", "subjectId", o.goods);
            default: return m("title", o.title, "price", o.price, "code_url", "weixin://wxpay/bizpayurl?pr=" + o.no, "out_trade_no", o.no);
        }
    }

    // ---- helpers ----
    private Order order(User u, String channel, String kind, String goods) {
        Order o = new Order();
        if (kind.equals("vip")) {
            Plan plan = plan(goods);
            if (plan == null) return null;
            o.title = "VIP" + plan.tag;
            o.price = plan.price;
        } else if (series.containsKey(goods)) {
            Series s = series.get(goods);
            o.title = s.name;
            o.price = s.discountPrice > 0 ? s.discountPrice : s.price;
        } else if (items.containsKey(goods)) {
            Item i = items.get(goods);
            o.title = i.title;
            o.price = vip(u) ? i.vipPrice : i.price;
        } else return null;
        o.no = String.format("XB%08d%04d", System.currentTimeMillis() / 100000, ++seq);
        o.suberId = u.p.suberId; o.kind = kind; o.goods = goods; o.channel = channel;
        orders.put(o.no, o);
        lastOrder = o.no;
        return o;
    }

    private Plan plan(String id) {
        return cat.vipPlans.stream().filter(p -> p.id.equals(id)).findFirst().orElse(null);
    }

    private String sessionId(Req r) {
        if (r.sid != null && !r.sid.isEmpty()) return r.sid;
        if (r.cookie != null)
            for (String c : r.cookie.split("[;@]")) if (c.trim().startsWith("XBSESSIONID=")) return c.trim().substring(12);
        return null;
    }

    private User user(Req r) {
        String who = sessions.get(sessionId(r));
        return who == null ? null : users.get(who);
    }

    private String session(String token, String who) {
        return tokenSessions.computeIfAbsent(token, t -> {
            String id = Long.toHexString(System.nanoTime()) + (++seq);
            sessions.put(id, who);
            return id;
        });
    }

    private static boolean vip(User u) {
        return u.lifetime || u.vipUntil > System.currentTimeMillis();
    }

    private boolean bought(User u, String id) {
        Series s = seriesOf(id);
        return u != null && (u.bought.containsKey(id) || s != null && u.bought.containsKey(s.id));
    }

    private Series seriesOf(String id) {
        return cat.series.stream().filter(s -> s.items.contains(id)).findFirst().orElse(null);
    }

    private static String way(Series s) {
        return s.price > 0 ? "seri" : s.vip ? "vip" : "free";
    }

    /** Others of the same type, the series mates first, without the resource itself. */
    private List<Item> recommend(String resId, String seriesId) {
        Item self = items.get(resId);
        Series s = seriesId != null && series.containsKey(seriesId) ? series.get(seriesId) : seriesOf(resId);
        List<Item> out = new ArrayList<>();
        if (s != null) for (String id : s.items) if (!id.equals(resId)) out.add(items.get(id));
        for (Item i : cat.resources)
            if (!out.contains(i) && !i.id.equals(resId) && (self == null || i.type.equals(self.type))) out.add(i);
        return out.subList(0, Math.min(6, out.size()));
    }

    private boolean match(Item i, Req r) {
        return (r.q("resType") == null || i.type.equalsIgnoreCase(r.q("resType")))
                && (r.q("getWay") == null || i.getWay.equalsIgnoreCase(r.q("getWay")));
    }

    /** Title contains the keyword, or the pinyin initials contain it (ignoring case). */
    private static boolean found(String title, String py, String key) {
        return key != null && !key.isEmpty() && (title.contains(key) || py.contains(key.toUpperCase()));
    }

    private String title(String id) {
        return items.containsKey(id) ? items.get(id).title : series.get(id).name;
    }

    private String py(String id) {
        return items.containsKey(id) ? items.get(id).py : series.get(id).py;
    }

    /** One page: page (1-based) with rows, or an offset start/skip with rows/size. */
    private static <T> List<T> page(List<T> all, Req r) {
        int rows = r.n("rows", r.n("size", 18));
        int from = r.q("page") != null ? (r.n("page", 1) - 1) * rows : r.n("start", r.n("skip", 0));
        from = Math.max(0, Math.min(from, all.size()));
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + Math.max(0, rows))));
    }

    private static long millis(String date) {
        return LocalDate.parse(date).atStartOfDay(ZoneOffset.ofHours(8)).toInstant().toEpochMilli();
    }

    private static String yuan(int fen) {
        return String.format("%d.%02d", fen / 100, fen % 100);
    }

    private static String qrUrl(String token) {
        return "https://login.example/zxottpad/user/qrcode?token=" + enc(token) + "&widthAndHeight=300";
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Reply ok(Object result) {
        return json(m("resultCode", 0, "resultMsg", "", "result", result));
    }

    private static Reply code(int code, String msg) {
        return json(m("resultCode", code, "resultMsg", msg));
    }

    private static Reply json(Object o) {
        Reply a = new Reply();
        a.body = GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
        return a;
    }

    private static Reply html(String title, String body) {
        Reply a = new Reply();
        a.type = "text/html;charset=utf-8";
        a.body = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
        return a;
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static String enc(String s) {
        return URLEncoder.encode(String.valueOf(s), StandardCharsets.UTF_8);
    }

    // ---- images: PNG bytes written here, no AWT ----
    private static Reply png(byte[] bytes) {
        Reply a = new Reply();
        a.type = "image/png";
        a.body = bytes;
        return a;
    }

    /** A solid colour picked from the name. */
    private static byte[] solid(String name, int w, int h) {
        int c = 0x404040 | (name.hashCode() & 0xBFBFBF);
        return png(w, h, (x, y) -> c);
    }

    private static byte[] qr(String text, int size) {
        try {
            BitMatrix b = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, Math.min(Math.max(size, 64), 1000), Math.min(Math.max(size, 64), 1000));
            return png(b.getWidth(), b.getHeight(), (x, y) -> b.get(x, y) ? 0 : 0xFFFFFF);
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] png(int w, int h, IntBinaryOperator rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                byte[] row = new byte[1 + 3 * w];
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        int c = rgb.applyAsInt(x, y);
                        row[1 + 3 * x] = (byte) (c >> 16); row[2 + 3 * x] = (byte) (c >> 8); row[3 + 3 * x] = (byte) c;
                    }
                    z.write(row);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[]{(byte) 137, 'P', 'N', 'G', 13, 10, 26, 10});
            chunk(d, "IHDR", new DataBytes().i(w).i(h).b(8).b(2).b(0).b(0).b(0).bytes());
            chunk(d, "IDAT", raw.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    private static final class DataBytes {
        private final ByteArrayOutputStream o = new ByteArrayOutputStream();
        DataBytes i(int v) { b(v >>> 24); b(v >>> 16); b(v >>> 8); return b(v); }
        DataBytes b(int v) { o.write(v); return this; }
        byte[] bytes() { return o.toByteArray(); }
    }
}
