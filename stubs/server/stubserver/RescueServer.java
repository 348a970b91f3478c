/*
 * Stands in for the app's server (a small working replacement, kept in memory): the POST calls the
 * app makes to /api/<action>, the pages it opens in its web views, and the files it uploads.
 * Pushes go through the push service, which is not part of this server.
 */
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * The server: start(port), then the app reaches it at http://127.0.0.1:port. Every /api/ call
 * answers HTTP 200 with {"code":200 or other,"msg":...,"data":...}; all but the calls made before a
 * login need the header "authorization: token". One lock guards all state.
 */
public class RescueServer implements HttpHandler {

    private static final long DAY = 24L * 60 * 60 * 1000;
    /** Calls the app makes without a token. */
    private static final Set<String> OPEN = new HashSet<String>(Arrays.asList("sms/sendSecurityCode",
            "user/register", "user/login", "user/wechatLogin", "user/wechatBindPhone"));

    static class User {
        int id;
        String phone, password, unionId, nickname, headUrl = "", realname = "", safeCode, payAccount = "";
        int smsSwitch;
        User inviter;
        BigDecimal balance = new BigDecimal("0.00"), smsBalance = new BigDecimal("0.00");
        Map<String, Object> record = new LinkedHashMap<String, Object>();
        Set<String> clockDays = new HashSet<String>();
        List<String> greetings = new ArrayList<String>(), feedback = new ArrayList<String>();

        String inviteCode() {
            return "A" + (10000 + id);
        }
    }

    /** A pending request of kind "linkman" (emergency contact) or "hello" (greeting contact). */
    static class Request {
        int id;
        String kind, remark;
        User from, to;
    }

    /** One side of a contact link: owner's link to other, with owner's remark and shield state. */
    static class Link {
        int id, state = 1;
        String kind, remark;
        User owner, other;
    }

    static class Alarm {
        User user;
        int type, state = 1;
        Map<String, String> sent;
        List<String> reports = new ArrayList<String>();
    }

    static class Upload {
        String name;
        byte[] bytes;
    }

    static class Answer {
        int code;
        String msg;
        Object data;
    }

    private final HttpServer http;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private int nextId = 1;
    private final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    private final Map<String, User> tokens = new HashMap<String, User>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final List<Request> requests = new ArrayList<Request>();
    private final List<Link> links = new ArrayList<Link>();
    private final Map<String, Alarm> alarms = new LinkedHashMap<String, Alarm>();
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();

    private RescueServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this);
        http.start();
    }

    /** Starts on 127.0.0.1:port (0 = a free port). */
    public static RescueServer start(int port) {
        try {
            return new RescueServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        RescueServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("server at http://127.0.0.1:" + server.getPort());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- read members for runs

    /** The last SMS code sent to the phone (null if none). */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /**
     * The user's active alarm of the type (1 urgent, 2 early): the params it was sent with
     * (alarmType, longitude, latitude, address, msg, photoUrl, isManoeuvre) plus registerCode; null if none.
     */
    public synchronized Map<String, String> activeAlarm(int userId, int alarmType) {
        Alarm a = active(users.get(userId), alarmType);
        return a == null ? null : new HashMap<String, String>(a.sent);
    }

    /** The location reports for an alarm, each "userId,userRole,longitude,latitude,address". */
    public synchronized List<String> locationReports(String registerCode) {
        Alarm a = alarms.get(registerCode);
        return a == null ? new ArrayList<String>() : new ArrayList<String>(a.reports);
    }

    /** The greetings the user received, each "senderId:message" (早安, 晚安 or the 报安 text). */
    public synchronized List<String> greetingsTo(int userId) {
        return new ArrayList<String>(users.get(userId).greetings);
    }

    /** The feedback texts the user saved. */
    public synchronized List<String> feedbackOf(int userId) {
        return new ArrayList<String>(users.get(userId).feedback);
    }

    // ---------------------------------------------------------------- HTTP

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            User me = tokens.get(String.valueOf(ex.getRequestHeaders().getFirst("authorization")));
            if (path.startsWith("/api/app/")) {
                page(ex, path.substring(9), me, true);
            } else if (path.startsWith("/api/")) {
                Map<String, String> p = new HashMap<String, String>();
                Map<String, Upload> files = new HashMap<String, Upload>();
                readBody(ex, p, files);
                String action = path.substring(5);
                Answer answer = OPEN.contains(action) || me != null ? call(action, p, files, me)
                        : fail(401, "请重新登录");
                send(ex, "application/json;charset=UTF-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/app/")) {
                page(ex, path.substring(5), null, false);
            } else if (path.startsWith("/upload/") && uploads.containsKey(path.substring(8))) {
                String name = path.substring(8);
                send(ex, name.endsWith(".png") ? "image/png" : name.matches(".*\\.jpe?g") ? "image/jpeg"
                        : "application/octet-stream", uploads.get(name));
            } else {
                ex.sendResponseHeaders(404, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
    }

    /** Form fields (urlencoded or multipart/form-data); multipart file parts go to files. */
    private static void readBody(HttpExchange ex, Map<String, String> p, Map<String, Upload> files) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        // ISO-8859-1 keeps one char per byte, so file bytes come back unchanged
        String body = new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
        if (type.startsWith("multipart/form-data")) {
            String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
            for (String part : body.split("--" + Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String head = part.substring(0, split);
                String value = part.substring(split + 4);
                if (value.endsWith("\r\n")) {
                    value = value.substring(0, value.length() - 2);
                }
                String name = headerParam(head, "name");
                String filename = headerParam(head, "filename");
                if (filename != null) {
                    Upload f = new Upload();
                    f.name = filename;
                    f.bytes = value.getBytes(StandardCharsets.ISO_8859_1);
                    files.put(name, f);
                } else if (name != null) {
                    p.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        } else {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
    }

    /** name="x" from a part's Content-Disposition (null if absent). */
    private static String headerParam(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    // ---------------------------------------------------------------- API

    private Answer call(String action, Map<String, String> p, Map<String, Upload> files, User me) {
        String kind = action.startsWith("hello/") ? "hello" : "linkman";
        switch (action) {
            case "sms/sendSecurityCode": {
                String phone = s(p, "phone");
                if (!phone.matches("1\\d{10}")) {
                    return fail(400, "请输入正确的手机号");
                }
                String code = String.valueOf(100000 + random.nextInt(900000));
                smsCodes.put(phone, code);
                System.out.println("SMS code for " + phone + ": " + code);
                return ok(null);
            }
            case "user/register": {
                String phone = s(p, "phone");
                if (byPhone(phone) != null) {
                    return fail(400, "该手机号已注册");
                }
                if (!s(p, "securityCode").equals(smsCodes.get(phone))) {
                    return fail(400, "验证码错误");
                }
                if (s(p, "password").isEmpty()) {
                    return fail(400, "请填写密码");
                }
                User inviter = byInvite(s(p, "inviteCode"));
                if (!s(p, "inviteCode").isEmpty() && inviter == null) {
                    return fail(400, "邀请码不存在");
                }
                User u = newUser();
                u.phone = phone;
                u.nickname = phone;
                u.password = s(p, "password");
                u.inviter = inviter;
                smsCodes.remove(phone);
                return ok(login(u));
            }
            case "user/login": {
                User u = byPhone(s(p, "phone"));
                if (u == null || !s(p, "password").equals(u.password)) {
                    return fail(400, "手机号或密码错误");
                }
                return ok(login(u));
            }
            case "user/wechatLogin": {
                if (s(p, "wechatUnionId").isEmpty()) {
                    return fail(400, "微信授权失败");
                }
                User u = byUnion(s(p, "wechatUnionId"));
                if (u == null) {
                    u = newUser();
                    u.unionId = s(p, "wechatUnionId");
                    u.nickname = s(p, "nickname");
                    u.headUrl = s(p, "headUrl");
                }
                return ok(login(u));
            }
            case "user/wechatBindPhone": {
                User u = byUnion(s(p, "wechatUnionId"));
                String phone = s(p, "phone");
                User other = byPhone(phone);
                User inviter = byInvite(s(p, "inviteCode"));
                if (u == null) {
                    return fail(400, "请先微信登录");
                } else if (!s(p, "securityCode").equals(smsCodes.get(phone))) {
                    return fail(400, "验证码错误");
                } else if (other != null && other != u && other.unionId != null) {
                    return fail(400, "该手机号已绑定其他微信");
                } else if (!s(p, "inviteCode").isEmpty() && inviter == null) {
                    return fail(400, "邀请码不存在");
                }
                if (other != null && other != u) {
                    // the phone's account takes over the WeChat sign-in; the new WeChat-only account goes
                    users.remove(u.id);
                    tokens.values().removeAll(Collections.singleton(u));
                    other.unionId = u.unionId;
                    u = other;
                }
                u.phone = phone;
                if (u.inviter == null && inviter != u) {
                    u.inviter = inviter;
                }
                smsCodes.remove(phone);
                return ok(null);
            }
            case "user/updatePayAccount":
                if (s(p, "alipayAccount").isEmpty() || s(p, "realname").isEmpty()) {
                    return fail(400, "请填写支付宝账号和真实姓名");
                }
                me.payAccount = s(p, "alipayAccount");
                me.realname = s(p, "realname");
                return ok(null);
            case "user/updateSafeCode":
                if (me.safeCode != null && !me.safeCode.equals(s(p, "oldSafeCode"))) {
                    return fail(400, "原安全密码错误");
                }
                if (!s(p, "newSafeCode").matches("\\d{4}")) {
                    return fail(400, "请输入四位安全密码");
                }
                me.safeCode = s(p, "newSafeCode");
                return ok(null);
            case "user/updateSmsSwitch":
                me.smsSwitch = i(p, "smsSwitch", 0) == 1 ? 1 : 0;
                return ok(null);
            case "user/queryMyAccount":
                return ok(map("userAccount", map("balance", me.balance), "smsAccount", map("balance", me.smsBalance)));
            case "user/queryMyRecord": {
                Map<String, Object> record = new LinkedHashMap<String, Object>(me.record);
                record.put("realname", me.realname);
                return ok(record);
            }
            case "user/updateMyRecord":
                if (s(p, "realname").isEmpty()) {
                    return fail(400, "请填写真实姓名");
                }
                me.realname = s(p, "realname");
                for (String key : new String[]{"birthday", "height", "bodyType", "bloodType", "allergy", "medicalHistory"}) {
                    me.record.put(key, s(p, key));
                }
                me.record.put("sex", i(p, "sex", 1));
                if (files.get("file") != null) {
                    me.record.put("photoUrl", store(files.get("file")));
                }
                return ok(null);
            case "dictionary/queryUserRecordDict":
                return ok(map("sex", values("男", "女"), "body", values("偏瘦", "标准", "偏胖", "肥胖"),
                        "blood", values("A", "B", "AB", "O"), "allergy", values("无", "青霉素", "磺胺类", "海鲜", "花粉"),
                        "medicalHistory", values("无", "高血压", "心脏病", "糖尿病", "哮喘")));
            case "user/globalUserSearch": {
                List<Object> list = new ArrayList<Object>();
                for (User u : users.values()) {
                    if (!s(p, "search").isEmpty() && found(u, s(p, "search"))) {
                        list.add(contact(u.id, u, "", 1, me));
                    }
                }
                return ok(list);
            }
            case "user/queryMyFriendList": {
                List<Object> list = new ArrayList<Object>();
                for (User u : users.values()) {
                    if (u.inviter == me && found(u, s(p, "search"))) {
                        list.add(contact(u.id, u, "", 1, me));
                    }
                }
                return ok(page(list, p));
            }
            case "user/queryMyLinkmanList":
            case "hello/queryHelloLinkmanList": {
                // an emergency contact's id is its user id; a greeting contact's id is the link's id
                List<Object> list = new ArrayList<Object>();
                for (Link l : links) {
                    if (l.owner == me && l.kind.equals(kind)) {
                        list.add(contact(kind.equals("hello") ? l.id : l.other.id, l.other, l.remark, l.state, me));
                    }
                }
                return ok(page(list, p));
            }
            case "linkman/linkmanRequest":
            case "hello/helloLinkmanRequest": {
                User to = users.get(i(p, "receiveUserId", 0));
                if (to == null) {
                    return fail(400, "用户不存在");
                } else if (to == me) {
                    return fail(400, "不能添加自己");
                } else if (link(kind, me, to) != null) {
                    return fail(400, "对方已是您的联系人");
                }
                Request r = null;
                for (Request old : requests) {
                    if (old.kind.equals(kind) && old.from == me && old.to == to) {
                        r = old;
                    }
                }
                if (r == null) {
                    r = new Request();
                    r.id = nextId++;
                    r.kind = kind;
                    r.from = me;
                    r.to = to;
                    requests.add(r);
                }
                r.remark = s(p, "sendRemark");
                return ok(null);
            }
            case "linkman/queryLinkmanRequest":
            case "hello/queryHelloLinkmanRequest": {
                List<Object> list = new ArrayList<Object>();
                for (Request r : requests) {
                    if (r.kind.equals(kind) && r.to == me) {
                        list.add(contact(r.id, r.from, r.remark, 1, me));
                    }
                }
                return ok(list);
            }
            case "linkman/handleLinkmanRequest":
            case "hello/handleHelloLinkmanRequest": {
                Request r = null;
                for (Request each : requests) {
                    if (each.kind.equals(kind) && each.to == me && each.id == i(p, "messageId", 0)) {
                        r = each;
                    }
                }
                int handleType = i(p, "handleType", 0);
                if (r == null) {
                    return fail(400, "请求不存在");
                } else if (handleType != 1 && handleType != 2) {
                    return fail(400, "处理类型错误");
                }
                requests.remove(r);
                if (handleType == 1) {
                    addLink(kind, r.from, me, r.remark);
                    addLink(kind, me, r.from, s(p, "receiveRemark"));
                }
                return ok(null);
            }
            case "linkman/deleteLinkman":
            case "hello/deleteHelloLinkman": {
                User other = users.get(i(p, "targetUserId", 0));
                Link mine = link(kind, me, other);
                if (mine == null) {
                    return fail(400, "联系人不存在");
                }
                links.remove(mine);
                links.remove(link(kind, other, me));
                return ok(null);
            }
            case "linkman/queryLinkmanCount": {
                int count = 0;
                for (Link l : links) {
                    count += l.owner == me && l.kind.equals("linkman") ? 1 : 0;
                }
                return ok(count);
            }
            case "hello/updateHelloLinkmanState":
                for (Link l : links) {
                    if (l.owner == me && l.kind.equals("hello") && l.id == i(p, "id", 0)) {
                        l.state = i(p, "state", 1) == 0 ? 0 : 1;
                        return ok(null);
                    }
                }
                return fail(400, "联系人不存在");
            case "hello/goodMorning":
            case "hello/goodNight":
            case "hello/customDefineMessage": {
                String message = action.equals("hello/goodMorning") ? "早安"
                        : action.equals("hello/goodNight") ? "晚安" : s(p, "message");
                if (message.isEmpty()) {
                    return fail(400, "请输入报安信息");
                }
                for (Link l : links) {
                    Link back = l.owner == me && l.kind.equals("hello") ? link("hello", l.other, me) : null;
                    if (back != null && back.state == 1) {
                        l.other.greetings.add(me.id + ":" + message);
                    }
                }
                return ok(null);
            }
            case "alarm/sendAlarm": {
                int type = i(p, "alarmType", 0);
                if (type != 1 && type != 2) {
                    return fail(400, "报警类型错误");
                }
                if (link("linkman", me, null) == null) {
                    return fail(300, "请先添加紧急联系人");
                }
                Alarm old = active(me, type);
                if (old != null) {
                    old.state = 0;
                }
                Alarm a = new Alarm();
                a.user = me;
                a.type = type;
                a.sent = new HashMap<String, String>();
                for (String key : new String[]{"alarmType", "longitude", "latitude", "address", "msg", "photoUrl", "isManoeuvre"}) {
                    a.sent.put(key, s(p, key));
                }
                String registerCode = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                a.sent.put("registerCode", registerCode);
                alarms.put(registerCode, a);
                return ok(registerCode);
            }
            case "alarm/cancelAlarm": {
                if (me.safeCode == null) {
                    return fail(400, "请先设置安全密码");
                } else if (!me.safeCode.equals(s(p, "safeCode"))) {
                    return fail(400, "安全密码错误");
                }
                Alarm a = active(me, i(p, "alarmType", 0));
                if (a == null) {
                    return fail(400, "当前没有可解除的报警");
                }
                a.state = 0;
                return ok(null);
            }
            case "alarm/queryLinkmanAlarm": {
                // the user's own alarms first, then those of users who have this user as a contact
                List<Object> list = new ArrayList<Object>();
                for (int pass = 0; pass < 2; pass++) {
                    for (Alarm a : alarms.values()) {
                        boolean mine = a.user == me;
                        if (a.state == 1 && (pass == 0 ? mine : !mine && link("linkman", a.user, me) != null)) {
                            list.add(map("userId", a.user.id, "type", a.type));
                        }
                    }
                }
                return ok(list);
            }
            case "alarm/queryAlarmState": {
                Alarm a = alarms.get(s(p, "registerCode"));
                return a == null ? fail(400, "报警不存在") : ok(map("state", a.state, "userId", a.user.id, "type", a.type));
            }
            case "alarm/reportLocation": {
                Alarm a = alarms.get(s(p, "registerCode"));
                if (a == null) {
                    return fail(400, "报警不存在");
                }
                a.reports.add(me.id + "," + s(p, "userRole") + "," + s(p, "longitude") + "," + s(p, "latitude") + "," + s(p, "address"));
                return ok(null);
            }
            case "alarm/uploadUrgencyPhoto":
                return files.get("file") == null ? fail(400, "请选择图片") : ok(store(files.get("file")));
            case "feedback/saveFeedback":
                if (s(p, "content").isEmpty()) {
                    return fail(400, "请输入反馈内容");
                }
                me.feedback.add(s(p, "content"));
                return ok(null);
            default:
                return fail(404, "接口不存在");
        }
    }

    private User newUser() {
        User u = new User();
        u.id = nextId++;
        for (String key : new String[]{"photoUrl", "birthday", "bodyType", "bloodType", "allergy", "medicalHistory"}) {
            u.record.put(key, "");
        }
        u.record.put("sex", 1);
        u.record.put("height", "0");
        users.put(u.id, u);
        return u;
    }

    /** LoginInfoModel data with a new token; the app logs out 10 days after expiresDate. */
    private Map<String, Object> login(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        return map("token", token, "expiresDate", System.currentTimeMillis() + 7 * DAY,
                "needBindPhone", u.phone == null,
                "user", map("id", u.id, "phone", u.phone, "headUrl", u.headUrl, "realname", u.realname,
                        "setSafeCode", u.safeCode != null, "payAccount", u.payAccount, "smsSwitch", u.smsSwitch));
    }

    /** A Contacts row; linkman = u is an emergency contact of the caller. */
    private Map<String, Object> contact(int id, User u, String remark, int state, User me) {
        return map("id", id, "linkmanId", u.id, "nickname", u.nickname, "headUrl", u.headUrl, "remark", remark,
                "state", state, "linkman", link("linkman", me, u) != null);
    }

    /** owner's link of the kind to other (to anyone when other is null), or null. */
    private Link link(String kind, User owner, User other) {
        for (Link l : links) {
            if (l.kind.equals(kind) && l.owner == owner && (other == null || l.other == other)) {
                return l;
            }
        }
        return null;
    }

    private void addLink(String kind, User owner, User other, String remark) {
        if (link(kind, owner, other) == null) {
            Link l = new Link();
            l.id = nextId++;
            l.kind = kind;
            l.owner = owner;
            l.other = other;
            l.remark = remark;
            links.add(l);
        }
    }

    private Alarm active(User u, int type) {
        for (Alarm a : alarms.values()) {
            if (a.user == u && a.type == type && a.state == 1) {
                return a;
            }
        }
        return null;
    }

    private User byPhone(String phone) {
        for (User u : users.values()) {
            if (phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    private User byUnion(String unionId) {
        for (User u : users.values()) {
            if (unionId.equals(u.unionId)) {
                return u;
            }
        }
        return null;
    }

    private User byInvite(String inviteCode) {
        for (User u : users.values()) {
            if (u.inviteCode().equalsIgnoreCase(inviteCode)) {
                return u;
            }
        }
        return null;
    }

    private static boolean found(User u, String search) {
        return (u.phone != null && u.phone.contains(search)) || (u.nickname != null && u.nickname.contains(search));
    }

    /** Stores an uploaded file; answers its server path "upload/<name>", served by GET. */
    private String store(Upload f) {
        int dot = f.name.lastIndexOf('.');
        String name = "f" + (nextId++) + (dot >= 0 ? f.name.substring(dot).toLowerCase() : ".jpg");
        uploads.put(name, f.bytes);
        return "upload/" + name;
    }

    /** pageNum from 1: {list: that page}. */
    private static Map<String, Object> page(List<Object> all, Map<String, String> p) {
        int size = Math.max(1, i(p, "pageSize", 10));
        int from = Math.min(all.size(), (Math.max(1, i(p, "pageNum", 1)) - 1) * size);
        return map("list", new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + size))));
    }

    private static List<Object> values(String... values) {
        List<Object> list = new ArrayList<Object>();
        for (String v : values) {
            list.add(map("value", v));
        }
        return list;
    }

    private static String s(Map<String, String> p, String key) {
        return p.get(key) == null ? "" : p.get(key).trim();
    }

    private static int i(Map<String, String> p, String key, int otherwise) {
        try {
            return Integer.parseInt(s(p, key));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int k = 0; k < keysAndValues.length; k += 2) {
            map.put((String) keysAndValues[k], keysAndValues[k + 1]);
        }
        return map;
    }

    private static Answer ok(Object data) {
        Answer a = fail(200, "成功");
        a.data = data;
        return a;
    }

    private static Answer fail(int code, String msg) {
        Answer a = new Answer();
        a.code = code;
        a.msg = msg;
        return a;
    }

    // ---------------------------------------------------------------- pages

    /** /app/<name> (open) and /api/app/<name> (the user of the authorization header). */
    private void page(HttpExchange ex, String name, User me, boolean needsUser) throws IOException {
        String body;
        if (!needsUser && name.equals("share.png")) {
            send(ex, "image/png", shareImage());
            return;
        } else if (!needsUser && name.equals("userAgreement")) {
            body = html("使用协议", "<p>本平台为用户提供紧急报警、紧急联系人和问安服务。</p>"
                    + "<p>用户应如实填写手机号和急救档案，不得发送虚假报警。</p>"
                    + "<p>用户的位置仅在报警期间与其紧急联系人共享。</p>");
        } else if (!needsUser && name.equals("aboutUs")) {
            body = html("关于我们", "<p>一键报警，紧急联系人实时查看您的位置，及时救援。</p>");
        } else if (!needsUser && name.equals("invite")) {
            String query = String.valueOf(ex.getRequestURI().getQuery());
            String code = query.startsWith("code=") ? query.substring(5).replaceAll("[^A-Za-z0-9]", "") : "";
            body = html("邀请", "<p>您的朋友邀请您成为紧急联系人。</p><p>注册时填写邀请码：" + code + "</p>");
        } else if (!needsUser) {
            ex.sendResponseHeaders(404, -1);
            return;
        } else if (me == null) {
            body = html("提示", "<p>请先登录</p>");
        } else if (name.equals("clock")) {
            boolean first = me.clockDays.add(LocalDate.now().toString());
            body = html("签到", "<p>" + (first ? "签到成功" : "今日已签到") + "</p><p>日期：" + LocalDate.now()
                    + "</p><p>累计签到 " + me.clockDays.size() + " 天</p>");
        } else if (name.equals("tixian")) {
            body = html("提现", "<p>可提现余额：" + me.balance + " 元</p><p>提现服务：未开通</p>");
        } else if (name.equals("chongzhiMessage")) {
            body = html("充值", "<p>短信余额：" + me.smsBalance + "</p><p>充值状态：未支付</p>");
        } else if (name.equals("chongzhiNianfei")) {
            body = html("年费", "<p>年费状态：未支付</p>");
        } else if (name.equals("billList")) {
            body = html("账单明细", "<p>暂无账单</p>");
        } else if (name.equals("share")) {
            String code = me.inviteCode();
            body = html("推广", "<p>我的邀请码：" + code + "</p>"
                    + "<button id=\"share\" onclick=\"window.suyuan.shareAction('/app/invite?code=" + code
                    + "','/app/share.png','邀请您成为紧急联系人','注册时填写邀请码 " + code + "')\">分享</button> "
                    + "<button id=\"back\" onclick=\"window.suyuan.backAction()\">返回</button>");
        } else if (name.equals("reward")) {
            int invited = 0;
            for (User u : users.values()) {
                invited += u.inviter == me ? 1 : 0;
            }
            body = html("奖励", "<p>已邀请 " + invited + " 人</p><p>奖励余额：" + me.balance + " 元</p>");
        } else {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        send(ex, "text/html;charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static String html(String title, String content) {
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3>" + content + "</body></html>";
    }

    /** The picture a share carries: a plain drawn badge. */
    private static byte[] shareImage() throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x6779bf));
        g.fillRect(0, 0, 96, 96);
        g.setColor(Color.WHITE);
        g.fillRect(40, 16, 16, 64);
        g.fillRect(16, 40, 64, 16);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
