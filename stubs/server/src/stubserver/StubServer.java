/*
 * Stand-in for the app's HTTP backend (everything under ApiUrls.BASE_URL, ".../app"), which is not
 * available: a small working server on the JDK's HttpServer. State is kept in memory, seeded from
 * stubs/server/data.json; the placeholder images it serves are in stubs/server/img. It also stands in
 * for the SMS and mail gateways: codes go to an outbox (logged, and read by tests with lastCode).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * serve parses each request into a Req outside the lock and strips a leading /app. Under the
 * server's monitor it then runs the handler registered in apis for that path, or serves /img/ and
 * /upload/ bytes; the synchronized getters share that monitor. A Raw result is sent as is, and any
 * other is written as Gson JSON, mostly maps from ok (status 1), fail or needLogin (-1). A thrown
 * exception becomes a status-0 reply. A Set-Cookie header is added only when the handler set
 * r.setCookie, as the captcha does.
 */
public class StubServer {
    private static final int NEWS_PAGE = 10, FILM_PAGE = 9, PHOTO_PAGE = 15, SEND_LIMIT = 10;
    private static final String[] DIGITS = {"0E11131519110E", "040C040404040E", "0E11010204081F", "1F02040201110E",
            "02060A121F0202", "1F101E0101110E", "0608101E11110E", "1F010204080808", "0E11110E11110E", "0E11110F01020C"};

    interface Api {
        Object call(Req r) throws IOException;
    }

    static class Raw {
        final int code;
        final String type;
        final byte[] body;

        Raw(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    static class User {
        String id, phone = "", mail = "", pwd = "", key, nickname = "", head_img, sex = "0", birthday = "",
                province = "", city = "", area = "", brief = "", channel = "2";
        long add_time, update_time;
    }

    static class News {
        String id, type, title, intro, cover, video;
        List<Integer> cats;
        List<String> tags;
        long time;
        int likes, dislikes, collects;
    }

    static class Comment {
        String id, news_id, user_id, p_id = "", content;
        long time;
    }

    private final File dir = new File("stubs/server");
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom rnd = new SecureRandom();
    private final Map<String, Api> apis = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, News> news = new LinkedHashMap<>();
    private final Map<String, Comment> comments = new LinkedHashMap<>();
    // "like|cai|collect|clike:<uid>:<id>" -> epoch seconds, in the order the marks were set
    private final Map<String, Long> marks = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>(), lastCodes = new HashMap<>(), captchas = new HashMap<>(),
            bindings = new HashMap<>();
    private final Map<String, Integer> sends = new HashMap<>();
    private final Map<String, Map<String, String>> pending = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<Map<String, String>> feedback = new ArrayList<>(), reports = new ArrayList<>();
    private final List<String> outbox = new ArrayList<>();
    private final JsonObject seed;
    private final HttpServer http;
    private String lastImageCode;
    private int nextUser = 1001, nextComment = 1;

    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8083).baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/app";
    }

    public void stop() {
        http.stop(0);
    }

    /** The code last sent by SMS or mail to this phone number or address, or null. */
    public synchronized String lastCode(String phoneOrMail) {
        return lastCodes.get(phoneOrMail);
    }

    public synchronized List<String> outbox() {
        return new ArrayList<>(outbox);
    }

    /** Every feedback sent so far: uid and content. */
    public synchronized List<Map<String, String>> feedback() {
        return new ArrayList<>(feedback);
    }

    /** The code drawn on the most recent image captcha. */
    public synchronized String lastImageCode() {
        return lastImageCode;
    }

    private StubServer(int port) throws IOException {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(new File(dir, "data.json")), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            User u = gson.fromJson(e, User.class);
            u.update_time = u.add_time;
            users.put(u.id, u);
            nextUser = Math.max(nextUser, Integer.parseInt(u.id) + 1);
        }
        for (JsonElement e : seed.getAsJsonArray("news")) {
            News n = gson.fromJson(e, News.class);
            news.put(n.id, n);
        }
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            Comment c = gson.fromJson(e, Comment.class);
            comments.put(c.id, c);
            nextComment = Math.max(nextComment, Integer.parseInt(c.id) + 1);
        }
        for (JsonElement e : seed.getAsJsonArray("commentLikes")) {
            JsonObject o = e.getAsJsonObject();
            marks.put("clike:" + o.get("user_id").getAsString() + ":" + o.get("comment_id").getAsString(), o.get("time").getAsLong());
        }
        accountApis();
        newsApis();
        commentApis();
        zoneApis();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
    }

    private void serve(HttpExchange ex) throws IOException {
        Req r = null;
        Object out;
        try {
            r = new Req(ex);
            String p = r.path.startsWith("/app/") ? r.path.substring(4) : r.path;
            synchronized (this) {
                Api api = apis.get(p);
                out = api != null ? api.call(r) : p.startsWith("/img/") || p.startsWith("/upload/") ? file(p.substring(1)) : fail(0, "未知接口");
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = fail(0, "服务器错误：" + e);
        }
        Raw raw = out instanceof Raw ? (Raw) out : new Raw(200, "application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
        if (r != null && r.setCookie != null) ex.getResponseHeaders().add("Set-Cookie", r.setCookie);
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(raw.code, raw.body.length == 0 ? -1 : raw.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(raw.body);
        }
    }

    private Raw file(String rel) throws IOException {
        byte[] b = uploads.get(rel);
        File f = new File(dir, rel);
        if (b == null && rel.startsWith("img/") && !rel.contains("..") && f.isFile()) b = Files.readAllBytes(f.toPath());
        return b == null ? new Raw(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8)) : new Raw(200, "image/png", b);
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> fail(int status, String msg, Object... kv) {
        Map<String, Object> m = m("status", status, "msg", msg);
        m.putAll(m(kv));
        return m;
    }

    static Map<String, Object> ok(String msg, Object... kv) {
        return fail(1, msg, kv);
    }

    static Map<String, Object> needLogin(Object... kv) {
        return fail(-1, "请先登录", kv);
    }

    static int num(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    static <T> List<T> page(List<T> l, int index, int size) {
        int from = index * size;
        return index < 0 || from >= l.size() ? new ArrayList<>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
    }

    static int pages(int n, int size) {
        return (n + size - 1) / size;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", rnd.nextInt(256)));
        return sb.toString();
    }

    private String url(String rel) {
        return rel == null ? null : baseUrl() + "/" + rel;
    }

    private User auth(Req r) {
        User u = users.get(r.get("uid"));
        return u != null && u.key.equals(r.get("key")) ? u : null;
    }

    private User byAccount(String account) {
        for (User u : users.values()) if (!account.isEmpty() && (account.equals(u.phone) || account.equals(u.mail))) return u;
        return null;
    }

    private String name(String uid) {
        User u = users.get(uid);
        return u == null ? "已注销用户" : u.nickname.isEmpty() ? "用户" + u.id : u.nickname;
    }

    private String head(String uid) {
        User u = users.get(uid);
        return u == null ? null : url(u.head_img);
    }

    private boolean has(User u, String kind, String id) {
        return u != null && marks.containsKey(kind + ":" + u.id + ":" + id);
    }

    private int count(String kind, String id) {
        int n = 0;
        for (String k : marks.keySet()) if (k.startsWith(kind + ":") && k.endsWith(":" + id)) n++;
        return n;
    }

    /** Sets or clears the mark; true when it is now set. */
    private boolean toggle(String kind, User u, String id) {
        String k = kind + ":" + u.id + ":" + id;
        if (marks.remove(k) != null) return false;
        marks.put(k, now());
        return true;
    }

    /** Newest first: the ids of this user's marks of one kind. */
    private List<String> marked(String kind, User u) {
        List<String> ids = new ArrayList<>();
        String prefix = kind + ":" + u.id + ":";
        for (String k : marks.keySet()) if (k.startsWith(prefix)) ids.add(0, k.substring(prefix.length()));
        return ids;
    }

    private User newUser() {
        User u = new User();
        u.id = "" + nextUser++;
        u.key = hex(16);
        u.add_time = u.update_time = now();
        users.put(u.id, u);
        return u;
    }

    private String image(Req r, String part) {
        byte[] b = r.files.get(part);
        if (b == null || b.length == 0) return null;
        String rel = "upload/" + (uploads.size() + 1) + ".png";
        uploads.put(rel, b);
        return rel;
    }

    // ---------------------------------------------------------------- codes and captcha

    private boolean send(String mode, String account) {
        if (account.isEmpty() || sends.merge(mode + ":" + account + ":" + LocalDate.now(), 1, Integer::sum) > SEND_LIMIT) return false;
        String code = String.format("%06d", rnd.nextInt(1000000));
        codes.put(mode + ":" + account, code);
        lastCodes.put(account, code);
        String line = ("email".equals(mode) ? "mail to " : "sms to ") + account + ": " + code;
        outbox.add(line);
        System.out.println("[outbox] " + line);
        return true;
    }

    private boolean codeOk(String mode, String account, String code) {
        return !code.isEmpty() && code.equals(codes.get(mode + ":" + account));
    }

    private static String mode(Req r) {
        return r.get("mode").isEmpty() ? "tel" : r.get("mode");
    }

    private boolean captchaOk(Req r, String typed) {
        String code = captchas.get(r.cookies.get("sid"));
        return code != null && code.equalsIgnoreCase(typed);
    }

    private Raw captcha(Req r) throws IOException {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) code.append(rnd.nextInt(10));
        String sid = hex(12);
        captchas.put(sid, code.toString());
        lastImageCode = code.toString();
        r.setCookie = "sid=" + sid + "; Path=/";
        BufferedImage img = new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xF5F0DC));
        g.fillRect(0, 0, 120, 40);
        g.setColor(new Color(0x1F3A93));
        for (int i = 0; i < 4; i++) {
            String rows = DIGITS[code.charAt(i) - '0'];
            int x0 = 8 + i * 28, y0 = 2 + rnd.nextInt(8);
            for (int y = 0; y < 7; y++) {
                int bits = Integer.parseInt(rows.substring(2 * y, 2 * y + 2), 16);
                for (int x = 0; x < 5; x++) if ((bits >> (4 - x) & 1) != 0) g.fillRect(x0 + 4 * x, y0 + 4 * y, 4, 4);
            }
        }
        g.setColor(Color.GRAY);
        for (int i = 0; i < 3; i++) g.drawLine(0, rnd.nextInt(40), 120, rnd.nextInt(40));
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        return new Raw(200, "image/png", png.toByteArray());
    }

    // ---------------------------------------------------------------- accounts and profile

    private void accountApis() {
        apis.put("/account/imgcode", this::captcha);
        apis.put("/account/getCaptcha", r -> {
            if (!captchaOk(r, r.get("imgcode"))) return fail(0, "图形验证码错误");
            if (r.get("account").isEmpty()) return fail(0, "请输入账号");
            return send(mode(r), r.get("account")) ? ok("验证码已发送") : fail(-5, "今日发送次数已达上限");
        });
        apis.put("/App/test", r -> captchaOk(r, r.get("code")) ? ok("验证码正确") : fail(0, "验证码错误"));
        apis.put("/account/checkAccount", r -> {
            if (!r.has("account") && r.has("mail")) {
                String mail = r.get("mail");
                if (mail.isEmpty() || byAccount(mail) != null) return fail(0, "该邮箱不可用", "mail", mail, "isvalidate", 0, "isverify", 0);
                send("email", mail);
                return ok("", "mail", mail, "isvalidate", 1, "isverify", 0);
            }
            if (!codeOk(mode(r), r.get("account"), r.get("code"))) return fail(0, "验证码错误");
            return byAccount(r.get("account")) != null ? fail(0, "该手机号已注册") : ok("验证通过");
        });
        apis.put("/account/register", r -> {
            if (r.has("mail")) {
                String mail = r.get("mail");
                if (mail.isEmpty() || byAccount(mail) != null) return fail(0, "该邮箱已注册");
                if (r.get("isvalidate").equals("1") && !codeOk("email", mail, r.get("code"))) return fail(0, "邮箱验证码错误");
                if (r.get("password").isEmpty()) return fail(0, "请输入密码");
                codes.remove("email:" + mail);
                User u = newUser();
                u.mail = mail;
                u.pwd = r.get("password");
                u.nickname = r.get("name");
                u.head_img = image(r, "data");
                return ok("注册成功", "data", m("id", u.id, "key", u.key));
            }
            String account = r.get("account");
            if (!codeOk(mode(r), account, r.get("code"))) return fail(0, "验证码错误");
            if (byAccount(account) != null) return fail(0, "该手机号已注册");
            if (r.get("pwd").isEmpty()) return fail(0, "请输入密码");
            Map<String, String> third = third(r);
            if (third == null) return fail(0, "授权已失效，请重新登录");
            codes.remove(mode(r) + ":" + account);
            User u = newUser();
            u.phone = account;
            u.pwd = r.get("pwd");
            if (!r.get("channel").isEmpty()) u.channel = r.get("channel");
            bind(third, u);
            return ok("注册成功", "data", m("id", u.id, "key", u.key));
        });
        apis.put("/apiUser/login", r -> {
            User u = byAccount(r.get("account"));
            if (u == null || !u.pwd.equals(r.get("pwd"))) return fail(0, "账号或密码错误");
            Map<String, String> third = third(r);
            if (third == null) return fail(0, "授权已失效，请重新登录");
            bind(third, u);
            return ok("登录成功", "data", m("id", u.id, "key", u.key));
        });
        apis.put("/account/appCallback", r -> {
            String type = r.get("type"), openid = r.get("openid");
            if (type.isEmpty() || openid.isEmpty()) return fail(0, "授权失败");
            User u = users.get(bindings.get(type + ":" + openid));
            if (u == null) u = users.get(bindings.get(type + ":" + r.get("unionid")));
            if (u != null) return ok("登录成功", "data", m("id", u.id, "key", u.key));
            String token = hex(16);
            Map<String, String> p = new HashMap<>(r.params);
            pending.put(token, p);
            return fail(2, "请绑定手机号", "data", m("type", type, "open_id", openid, "access_token", token));
        });
        apis.put("/account/verifyAccount", r -> {
            if (byAccount(r.get("account")) == null) return fail(0, "该账号未注册");
            return codeOk(mode(r), r.get("account"), r.get("code")) ? ok("验证通过") : fail(0, "验证码错误");
        });
        apis.put("/account/resetPwd", r -> {
            User u = byAccount(r.get("account"));
            if (u == null) return fail(0, "该账号未注册");
            if (!codeOk(mode(r), r.get("account"), r.get("code"))) return fail(0, "验证码错误");
            if (r.get("newpass").isEmpty()) return fail(0, "请输入新密码");
            codes.remove(mode(r) + ":" + r.get("account"));
            u.pwd = r.get("newpass");
            return ok("修改成功");
        });
        apis.put("/apiUser/editPwd", r -> {
            User u = users.get(r.get("uid"));
            if (u == null) return needLogin();
            if (!u.pwd.equals(r.get("oldpass"))) return fail(0, "原密码错误");
            if (r.get("newpass").isEmpty()) return fail(0, "请输入新密码");
            u.pwd = r.get("newpass");
            return ok("密码修改成功", "data", m("key", u.key));
        });
        apis.put("/App/retrievepwone", r -> {
            if (byAccount(r.get("account")) == null) return fail(-1, "该账号未注册", "isverify", 0);
            if (!r.get("account").contains("@")) return fail(-6, "发送失败", "isverify", 0);
            return send("email", r.get("account")) ? ok("验证码已发送", "isverify", 0) : fail(-8, "超过当日上限", "isverify", 0);
        });
        apis.put("/App/resendphonecode", r -> {
            boolean sent = captchaOk(r, r.get("verify")) && byAccount(r.get("account")) != null && send("email", r.get("account"));
            return new Raw(200, "text/plain; charset=utf-8", (sent ? "1" : "0").getBytes(StandardCharsets.UTF_8));
        });
        apis.put("/App/retrievepwtwo", r -> codeOk("email", r.get("account"), r.get("code")) ? ok("验证通过") : fail(0, "验证码错误"));
        apis.put("/App/retrievepwthree", r -> {
            User u = byAccount(r.get("account"));
            if (u == null || !codeOk("email", r.get("account"), r.get("code"))) return fail(0, "验证码错误");
            if (r.get("password").isEmpty()) return fail(0, "请输入密码");
            codes.remove("email:" + r.get("account"));
            u.pwd = r.get("password");
            return ok("修改成功");
        });
        apis.put("/App/sendphonecode", r -> send("email", r.get("mail")) ? ok("已发送") : fail(-5, "今日发送次数已达上限"));
        apis.put("/apiUser/getUserInfo", r -> {
            User u = auth(r);
            if (u == null) return needLogin();
            return ok("", "data", m("id", u.id, "nickname", u.nickname, "head_img", url(u.head_img), "phone", u.phone, "mail", u.mail,
                    "brief", u.brief, "sex", u.sex, "birthday", u.birthday, "province", u.province, "city", u.city, "area", u.area,
                    "channel", u.channel, "add_time", "" + u.add_time, "update_time", "" + u.update_time));
        });
        apis.put("/apiUser/editUserInfo", r -> {
            User u = auth(r);
            if (u == null) return needLogin();
            if (r.has("nickname")) u.nickname = r.get("nickname");
            if (r.has("sex")) u.sex = r.get("sex");
            if (r.has("birthday")) u.birthday = r.get("birthday");
            if (r.has("area")) u.area = r.get("area");
            String img = image(r, "img");
            if (img != null) u.head_img = img;
            u.update_time = now();
            return ok(img != null ? "头像上传成功" : "修改成功");
        });
        apis.put("/apiUser/bindContact", r -> {
            User u = auth(r);
            if (u == null) return needLogin();
            String mode = mode(r), account = r.get("account");
            if (!codeOk(mode, account, r.get("code"))) return fail(0, "验证码错误");
            User other = byAccount(account);
            if (other != null && other != u) return fail(0, "该账号已被绑定");
            codes.remove(mode + ":" + account);
            if (mode.equals("email")) u.mail = account;
            else u.phone = account;
            return ok("绑定成功");
        });
        apis.put("/apiUser/feedback", r -> {
            User u = auth(r);
            if (u == null) return needLogin();
            if (r.get("content").isEmpty()) return fail(0, "请填写反馈内容");
            Map<String, String> row = new HashMap<>();
            row.put("uid", u.id);
            row.put("content", r.get("content"));
            feedback.add(row);
            return ok("提交成功");
        });
        apis.put("/apiUser/sysNotifyList", r -> {
            if (auth(r) == null) return needLogin();
            List<JsonElement> all = new ArrayList<>();
            seed.getAsJsonArray("notices").forEach(all::add);
            return ok("", "data", m("total_page", pages(all.size(), 10), "list", page(all, num(r.get("cur_page"), 1) - 1, 10)));
        });
    }

    /** The pending third-party sign-in named by type/open_id/access_token; an empty map when none is named, null when it does not match. */
    private Map<String, String> third(Req r) {
        if (r.get("type").isEmpty()) return Collections.emptyMap();
        Map<String, String> p = pending.get(r.get("access_token"));
        return p != null && r.get("type").equals(p.get("type")) && r.get("open_id").equals(p.get("openid")) ? p : null;
    }

    private void bind(Map<String, String> third, User u) {
        if (third.isEmpty()) return;
        bindings.put(third.get("type") + ":" + third.get("openid"), u.id);
        String union = third.get("unionid");
        if (union != null && !union.isEmpty() && !union.equals("null")) bindings.put(third.get("type") + ":" + union, u.id);
        String name = third.get("name");
        if (u.nickname.isEmpty() && name != null && !name.equals("null")) u.nickname = name;
        pending.values().remove(third);
    }

    // ---------------------------------------------------------------- news

    private int likes(News n) {
        return n.likes + count("like", n.id);
    }

    private Map<String, Object> item(News n) {
        return m("id", n.id, "type", n.type, "title", n.title, "cover_img", url(n.cover), "tag_arr", n.tags,
                "add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(n.time * 1000)),
                "like_count", "" + likes(n), "dislike_count", "" + (n.dislikes + count("cai", n.id)));
    }

    private List<News> category(int cat) {
        List<News> l = new ArrayList<>();
        for (News n : news.values()) if (n.cats.contains(cat)) l.add(n);
        l.sort(Comparator.comparingLong((News n) -> n.time).reversed());
        return l;
    }

    /** Legacy toggle on TopId: 1 now set, 2 now cleared, -3 when the opposite mark is set. */
    private Object legacyToggle(Req r, String kind, String opposite) {
        User u = auth(r);
        if (u == null) return needLogin();
        String id = r.get("TopId");
        if (!news.containsKey(id)) return fail(0, "文章不存在");
        if (opposite != null && !has(u, kind, id) && has(u, opposite, id)) return fail(-3, "赞和踩只能点一个");
        return toggle(kind, u, id) ? ok("操作成功") : fail(2, "已取消");
    }

    private void newsApis() {
        apis.put("/apiNews/getList", r -> {
            int cat = num(r.get("category"), 7);
            String kw = r.get("keyword").toLowerCase(), tag = r.get("tag");
            List<News> l = new ArrayList<>();
            if (cat == 1) {
                for (News n : news.values()) {
                    boolean hit = (n.title + n.intro).toLowerCase().contains(kw) || n.tags.contains(r.get("keyword"));
                    if (hit && (tag.isEmpty() || n.tags.contains(tag))) l.add(n);
                }
                l.sort(Comparator.comparingLong((News n) -> n.time).reversed());
            } else {
                l = category(cat);
                if (cat == 3) l.sort(Comparator.comparingInt(this::likes).reversed());
            }
            List<Object> list = new ArrayList<>();
            for (News n : page(l, num(r.get("cur_page"), 1) - 1, NEWS_PAGE)) list.add(item(n));
            return ok("", "data", m("list", list, "total_page", pages(l.size(), NEWS_PAGE), "total", "" + l.size()));
        });
        apis.put("/apiNews/find", r -> ok("", "jetli", m(), "list", seed.get("categories")));
        apis.put("/apiNews/getHotTag", r -> ok("", "data", seed.get("hotTags")));
        apis.put("/apiNews/detail", r -> {
            News n = news.get(r.get("id"));
            if (n == null) return html("文章不存在", "<p>文章不存在</p>");
            StringBuilder b = new StringBuilder("<h3>" + esc(n.title) + "</h3><p>" + item(n).get("add_time") + "</p>");
            if (n.video != null) {
                b.append("<img src=\"").append(url(n.cover)).append("\" width=\"100%\"><p><a id=\"play\" href=\"js2app://detectnetwork\">▶ 播放视频</a></p>")
                        .append("<video id=\"v\" src=\"").append(url(n.video)).append("\" controls style=\"display:none;width:100%\"></video>");
            } else {
                b.append("<img src=\"").append(url(n.cover)).append("\" width=\"100%\">");
            }
            b.append("<p>").append(esc(n.intro)).append("</p><p>");
            for (String t : n.tags) b.append("<a href=\"js2app://tag?t=").append(URLEncoder.encode(t, "UTF-8")).append("\">#").append(esc(t)).append("</a> ");
            b.append("</p><p><a href=\"js2app://comment?id=").append(n.id).append("\">查看评论（").append(commentCount(n.id)).append("）</a></p>");
            return html(n.title, b.toString());
        });
        apis.put("/apiNews/judge", r -> {
            News n = news.get(r.get("id"));
            if (n == null) return fail(0, "文章不存在");
            User u = auth(r);
            return ok("", "number", m("zan", "" + likes(n), "collect", "" + (n.collects + count("collect", n.id)),
                    "comment_count", "" + commentCount(n.id), "title", n.title, "app_img", url(n.cover), "intro", n.intro),
                    "condition", m("zan", has(u, "like", n.id) ? "1" : "0", "collect", has(u, "collect", n.id) ? "1" : "0"));
        });
        apis.put("/apiNews/like", r -> {
            if (r.has("TopId")) return legacyToggle(r, "like", "cai");
            User u = auth(r);
            if (u == null) return needLogin();
            if (!news.containsKey(r.get("news_id"))) return fail(0, "文章不存在");
            return ok("", "data", m("like", toggle("like", u, r.get("news_id")) ? 1 : -1));
        });
        apis.put("/App/cai", r -> legacyToggle(r, "cai", "like"));
        apis.put("/apiNews/toggleCollect", r -> {
            if (r.has("TopId")) return legacyToggle(r, "collect", null);
            User u = auth(r);
            if (u == null) return needLogin();
            if (!news.containsKey(r.get("news_id"))) return fail(0, "文章不存在");
            boolean on = toggle("collect", u, r.get("news_id"));
            return ok(on ? "收藏成功" : "取消收藏成功", "data", m("change", on ? 1 : -1));
        });
        apis.put("/apiUser/getCollection", r -> {
            User u = auth(r);
            if (u == null) return needLogin();
            List<String> ids = marked("collect", u);
            List<Object> list = new ArrayList<>();
            for (String id : page(ids, num(r.get("cur_page"), 1) - 1, NEWS_PAGE)) {
                News n = news.get(id);
                list.add(m("news_id", n.id, "type", n.type, "title", n.title, "cover_img", url(n.cover), "tag_arr", n.tags));
            }
            return ok("", "data", m("list", list, "total_page", pages(ids.size(), NEWS_PAGE)));
        });
        apis.put("/App/newslist", r -> {
            JsonObject channel = null;
            for (JsonElement e : seed.getAsJsonArray("channels")) if (e.getAsJsonObject().get("cid").getAsString().equals(r.get("cid"))) channel = e.getAsJsonObject();
            if (channel == null) return fail(0, "暂无信息", "list", new ArrayList<>(), "date", new ArrayList<>(), "pagecount", 0);
            List<Object> classes = new ArrayList<>();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (JsonElement e : channel.getAsJsonArray("classes")) {
                JsonObject c = e.getAsJsonObject();
                String cname = c.get("name").getAsString();
                classes.add(m("name", cname, "classid", c.get("classid").getAsString()));
                if (!r.get("classid").isEmpty() && !r.get("classid").equals(c.get("classid").getAsString())) continue;
                for (JsonElement id : c.getAsJsonArray("news")) {
                    News n = news.get(id.getAsString());
                    rows.add(m("id", n.id, "type", n.type.equals("dissertation") ? "dessertation" : n.type, "className", cname,
                            "title", n.title, "image", url(n.cover), "time", n.time));
                }
            }
            rows.sort(Comparator.comparingLong((Map<String, Object> x) -> (Long) x.get("time")).reversed());
            List<Map<String, Object>> date = page(rows, num(r.get("p"), 1) - 1, NEWS_PAGE);
            for (Map<String, Object> x : date) x.remove("time");
            return ok("", "list", classes, "date", date, "pagecount", pages(rows.size(), NEWS_PAGE));
        });
        apis.put("/App/newsinfo", r -> {
            News n = news.get(r.get("id"));
            if (n == null) return fail(0, "文章不存在");
            User u = auth(r);
            List<Object> list = new ArrayList<>();
            for (News o : category(n.cats.get(0))) {
                if (o != n && o.type.equals(n.type) && list.size() < 4) {
                    list.add(m("image", url(o.cover), "title", o.title, "zan", "" + likes(o), "cai", "" + (o.dislikes + count("cai", o.id)),
                            "addtime", "" + o.time * 1000));
                }
            }
            return ok("", "date", m("videoimg", url(n.cover), "name", n.title, "addtime", "" + n.time * 1000, "intro", n.intro),
                    "condition", m("zan", has(u, "like", n.id) ? 1 : 0, "cai", has(u, "cai", n.id) ? 1 : 0, "collect", has(u, "collect", n.id) ? 1 : 0),
                    "list", list);
        });
    }

    private Raw html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + esc(title) + "</title><script>function handleVideoClick(){var v=document.getElementById('v');"
                + "if(v){v.style.display='block';v.play();}}</script></head><body>" + body + "</body></html>";
        return new Raw(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- comments and notifications

    private int commentCount(String newsId) {
        int n = 0;
        for (Comment c : comments.values()) if (c.news_id.equals(newsId)) n++;
        return n;
    }

    private void commentApis() {
        apis.put("/apiComment/getComment", r -> {
            User u = auth(r);
            List<Comment> all = new ArrayList<>();
            for (Comment c : comments.values()) if (c.news_id.equals(r.get("news_id"))) all.add(0, c);
            List<Object> list = new ArrayList<>();
            for (Comment c : page(all, num(r.get("cur_page"), 1) - 1, 10)) {
                Comment parent = comments.get(c.p_id);
                list.add(m("id", c.id, "user_id", c.user_id, "user_name", name(c.user_id), "user_headimg", head(c.user_id),
                        "content", c.content, "add_time", "" + c.time, "like_count", "" + count("clike", c.id),
                        "liked", has(u, "clike", c.id) ? "1" : "0", "p_user_name", parent == null ? "" : name(parent.user_id)));
            }
            return ok("", "data", m("total", "" + all.size(), "total_page", "" + pages(all.size(), 10), "list", list));
        });
        apis.put("/apiComment/addComment", r -> {
            User u = auth(r);
            if (u == null) return needLogin();
            String newsId = r.has("news_id") ? r.get("news_id") : r.get("id");
            String content = r.has("content") ? r.get("content") : r.get("comment");
            if (!news.containsKey(newsId)) return fail(0, "文章不存在");
            if (content.isEmpty()) return fail(0, "评论内容不能为空");
            if (!r.get("p_id").isEmpty() && !comments.containsKey(r.get("p_id"))) return fail(0, "回复的评论不存在");
            Comment c = new Comment();
            c.id = "" + nextComment++;
            c.news_id = newsId;
            c.user_id = u.id;
            c.p_id = r.get("p_id");
            c.content = content;
            c.time = now();
            comments.put(c.id, c);
            return ok("评论成功");
        });
        apis.put("/apiComment/like", r -> {
            User u = auth(r);
            if (u == null) return needLogin();
            if (!comments.containsKey(r.get("comment_id"))) return fail(0, "评论不存在");
            return ok("", "data", m("change", toggle("clike", u, r.get("comment_id")) ? 1 : -1));
        });
        apis.put("/apiComment/report", r -> {
            if (!comments.containsKey(r.get("comment_id"))) return fail(0, "评论不存在");
            Map<String, String> row = new HashMap<>();
            row.put("comment_id", r.get("comment_id"));
            row.put("reason", r.get("reason"));
            reports.add(row);
            return ok("提交成功");
        });
        apis.put("/apiUser/replyNotifyList", r -> {
            User u = auth(r);
            if (u == null) return needLogin();
            List<Object[]> events = new ArrayList<>();
            for (Comment c : comments.values()) {
                Comment mine = comments.get(c.p_id);
                if (mine != null && mine.user_id.equals(u.id) && !c.user_id.equals(u.id)) {
                    events.add(new Object[]{c.time, m("type", "2", "user_name", name(c.user_id), "user_headimg", head(c.user_id),
                            "replyComment", m("id", c.id, "news_id", c.news_id, "content", c.content), "myComment", m("content", mine.content))});
                }
            }
            for (Map.Entry<String, Long> e : marks.entrySet()) {
                String[] k = e.getKey().split(":");
                Comment mine = k[0].equals("clike") ? comments.get(k[2]) : null;
                if (mine != null && mine.user_id.equals(u.id) && !k[1].equals(u.id)) {
                    events.add(new Object[]{e.getValue(), m("type", "3", "user_name", name(k[1]), "user_headimg", head(k[1]),
                            "replyComment", m("id", mine.id, "news_id", mine.news_id, "content", ""), "myComment", m("content", mine.content))});
                }
            }
            events.sort(Comparator.comparingLong(e -> (Long) e[0]));
            Collections.reverse(events);
            List<Object> list = new ArrayList<>();
            for (Object[] e : page(events, num(r.get("p"), 1) - 1, 10)) list.add(e[1]);
            return ok("", "data", m("total_page", pages(events.size(), 10), "list", list));
        });
    }

    // ---------------------------------------------------------------- star zone

    private Map<String, Object> film(JsonObject f) {
        return m("id", f.get("id").getAsString(), "title", f.get("title").getAsString(), "year", f.get("year").getAsString(),
                "actor", f.get("actor").getAsString(), "image", url(f.get("image").getAsString()));
    }

    private List<JsonObject> all(String key) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(key)) l.add(e.getAsJsonObject());
        return l;
    }

    private void zoneApis() {
        apis.put("/apiJetli/getIndex", r -> {
            List<Object> zone = new ArrayList<>(), films = new ArrayList<>(), pics = new ArrayList<>();
            for (News n : category(6)) {
                zone.add(m("id", n.id, "type", n.type, "title", n.title, "addtime", item(n).get("add_time"), "zan", "" + likes(n),
                        "cai", "" + (n.dislikes + count("cai", n.id)), "image", url(n.cover)));
            }
            for (JsonObject f : page(all("films"), 0, 6)) films.add(film(f));
            for (JsonObject p : page(all("photos"), 0, 6)) pics.add(m("image", url("img/thumb_" + p.get("file").getAsString())));
            return ok("", "news", zone, "info", films, "picinfo", pics);
        });
        apis.put("/apiJetli/getMovieList", r -> {
            List<JsonObject> films = all("films");
            List<Object> info = new ArrayList<>();
            for (JsonObject f : page(films, num(r.get("p"), 1) - 1, FILM_PAGE)) info.add(film(f));
            return ok("", "info", info, "pagecount", pages(films.size(), FILM_PAGE));
        });
        apis.put("/apiJetli/movieDetail", r -> {
            JsonObject film = null;
            List<JsonObject> others = new ArrayList<>();
            for (JsonObject f : all("films")) {
                if (f.get("id").getAsString().equals(r.get("id"))) film = f;
                else if (others.size() < 4) others.add(f);
            }
            if (r.method.equals("GET")) {
                if (film == null) return html("影片不存在", "<p>影片不存在</p>");
                StringBuilder b = new StringBuilder("<h3>" + esc(film.get("title").getAsString()) + "</h3><img src=\"" + url(film.get("image").getAsString())
                        + "\"><p>年份：" + film.get("year").getAsString() + "</p><p>主演：" + esc(film.get("actor").getAsString()) + "</p><p>"
                        + esc(film.get("content").getAsString()) + "</p><p>相关影片：</p>");
                for (JsonObject o : others) {
                    b.append("<p><a href=\"").append(baseUrl()).append("/apiJetli/movieDetail?id=").append(o.get("id").getAsString()).append("\">")
                            .append(esc(o.get("title").getAsString())).append("</a></p>");
                }
                return html(film.get("title").getAsString(), b.toString());
            }
            if (film == null) return m("status", "0", "msg", "影片不存在");
            List<Object> list = new ArrayList<>();
            for (JsonObject o : others) list.add(m("title", o.get("title").getAsString(), "addtime", "" + o.get("time").getAsLong() * 1000, "videoimg", url(o.get("image").getAsString())));
            return m("status", "1", "msg", "", "date", m("id", film.get("id").getAsString(), "title", film.get("title").getAsString(),
                    "year", film.get("year").getAsString(), "content", film.get("content").getAsString(), "videoimg", url(film.get("image").getAsString()),
                    "link", url(film.get("link").getAsString())), "list", list);
        });
        apis.put("/apiJetli/getPhotoList", r -> {
            List<JsonObject> photos = all("photos");
            List<Object> pics = new ArrayList<>();
            for (JsonObject p : page(photos, num(r.get("p"), 0), PHOTO_PAGE)) {
                pics.add(m("image", url("img/mid_" + p.get("file").getAsString()), "title", p.get("title").getAsString()));
            }
            return ok("", "pagecount", pages(photos.size(), PHOTO_PAGE), "picinfo", pics);
        });
    }
}
