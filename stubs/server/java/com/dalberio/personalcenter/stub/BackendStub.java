// Stand-in for the app's backend server (HttpUrl's host), which no machine here can reach: plain HTTP on 127.0.0.1 answering every path HttpUrl names, state in memory, small reference data below.
package com.dalberio.personalcenter.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Runs a loopback HTTP server whose synchronized handle method answers every request. Paths under
 * /upload/ return bytes stored from earlier multipart file parts. Any other path gets its query
 * parameters merged with a multipart, JSON or URL-encoded body into one string map, which answer
 * dispatches on by path; the reply is Gson JSON, or a 404 for an unknown path. Accounts, SMS
 * codes, warranty cards, used activation codes and feedback live in instance maps that all
 * requests share, so a registration or reset passes only after fetchAuthCode issued the matching
 * code. The public lookup methods read that same state.
 */
public class BackendStub implements HttpHandler {
    // {id, parent id (0 for a province), name}
    private static final Object[][] REGIONS = {
            {1, 0, "北京市"}, {11, 1, "北京市"}, {111, 11, "东城区"}, {112, 11, "海淀区"},
            {2, 0, "广东省"}, {21, 2, "广州市"}, {211, 21, "天河区"}, {212, 21, "越秀区"},
            {22, 2, "深圳市"}, {221, 22, "南山区"}};
    // {id, group (0 for a group), name}; the app drops the last two groups
    private static final Object[][] GRADES = {
            {1, 0, "小学"}, {11, 1, "一年级"}, {12, 1, "二年级"}, {13, 1, "三年级"}, {14, 1, "四年级"},
            {15, 1, "五年级"}, {16, 1, "六年级"}, {2, 0, "初中"}, {21, 2, "初一"}, {22, 2, "初二"},
            {23, 2, "初三"}, {3, 0, "高中"}, {31, 3, "高一"}, {32, 3, "高二"}, {33, 3, "高三"},
            {4, 0, "学前"}, {41, 4, "大班"}, {5, 0, "其他"}};
    // subjects of each grade group, index = group id
    private static final String[] SUBJECTS = {"", "语文 数学 英语 科学",
            "语文 数学 英语 物理 化学 历史 地理 政治 生物", "语文 数学 英语 物理 化学 历史 地理 政治 生物"};
    private static final String[] NAMES = {"语文", "数学", "英语", "物理", "化学", "历史", "地理", "政治", "生物", "科学"};
    private static final String[] KEYS = {"chinese", "math", "english", "physics", "chemistry", "history",
            "geography", "political", "biology", "science"};
    // presses of each subject of NAMES, the first is the default
    private static final String[] PRESSES = {"标准版 实验版", "标准版 实验版 拓展版", "标准版 实验版", "标准版 实验版",
            "标准版 实验版", "标准版 实验版", "标准版 实验版", "标准版", "标准版 实验版", "标准版 实验版"};
    // {id, name, region id (county or city), grade groups taught}
    private static final Object[][] SCHOOLS = {
            {1001, "海淀实验小学", 112, "1"}, {1002, "海淀第一中学", 112, "23"}, {1003, "东城实验小学", 111, "1"},
            {1004, "天河实验小学", 211, "1"}, {1005, "天河第二中学", 211, "23"}, {1006, "南山外国语学校", 221, "12"},
            {1007, "广州市第一中学", 21, "23"}};
    // {grade group, video name}
    private static final Object[][] VIDEOS = {
            {1, "数学：认识数字"}, {1, "语文：拼音入门"}, {2, "物理：力与运动"}, {2, "英语：一般现在时"}, {3, "化学：氧化还原反应"}};
    private static final List<String> PROTOTYPES = Arrays.asList("PROTOTYPE001", "PROTOTYPE002");
    private static final String[][] SALESMEN = {{"13900000001", "S001"}, {"13900000002", "S002"}};
    private static final List<String> ACTIVATION = Arrays.asList("88886666", "88887777", "88889999");
    // {pid, versioncode, version_name, msg}
    private static final Object[][] VERSIONS = {{"com.dalberio.personalcenter", 2, "1.1", "修复已知问题"}};

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private HttpServer server;
    private long nextId = 10001;
    private final Map<Long, Map<String, Object>> people = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Map<String, Object>> cards = new HashMap<>();
    private final Set<String> usedCodes = new HashSet<>();
    private final List<Map<String, Object>> feedbacks = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();

    public static BackendStub start(int port) {
        BackendStub stub = new BackendStub();
        try {
            stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        stub.server.createContext("/", stub);
        stub.server.start();
        return stub;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).url());
    }

    /** The last SMS code issued to that number, or null. */
    public synchronized String lastCode(String mobile) {
        return codes.get(mobile);
    }

    /** The main account with that user name (userId, password, profile fields, presses, signature, complete, inUse), or null. */
    public synchronized Map<String, Object> user(String username) {
        for (Map<String, Object> p : people.values()) {
            if (username.equals(p.get("username"))) return p;
        }
        return null;
    }

    /** The child accounts of that user, in the order added. */
    public synchronized List<Map<String, Object>> children(String username) {
        List<Map<String, Object>> list = new ArrayList<>();
        Map<String, Object> u = user(username);
        for (Map<String, Object> p : people.values()) {
            if (u != null && u.get("userId").equals(p.get("parentId"))) list.add(p);
        }
        return list;
    }

    /** The warranty card filed for that device number, or null. */
    public synchronized Map<String, Object> card(String deviceNumber) {
        return cards.get(deviceNumber);
    }

    /** The feedback received, in order; an attached image is its URL on this server under "imgs". */
    public synchronized List<Map<String, Object>> feedback() {
        return feedbacks;
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = read(ex.getRequestBody());
        if (path.startsWith("/upload/")) {
            byte[] b = uploads.get(path);
            ex.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "image/jpeg");
            send(ex, b);
            return;
        }
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9), p);
        } else if (type != null && type.contains("json")) {
            Map<?, ?> m = gson.fromJson(new String(body, StandardCharsets.UTF_8), Map.class);
            for (Map.Entry<?, ?> e : m.entrySet()) p.put((String) e.getKey(), String.valueOf(e.getValue()));
        } else {
            form(new String(body, StandardCharsets.UTF_8), p);
        }
        Object reply = answer(path, p);
        if (reply == null) {
            send(ex, null);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        send(ex, gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private Object answer(String path, Map<String, String> p) {
        Map<String, Object> u = people.get(id(p.get("userId")));
        switch (path) {
            case "/ozing/timer/user/fetchAuthCode": {
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(p.get("mobile"), code);
                System.out.println("短信验证码 " + p.get("mobile") + ": " + code);
                return m("status", "100", "jsessionid", code);
            }
            case "/ozing/timer/user/registered":
                return m("status", user(p.get("mobile")) != null ? "true" : "false");
            case "/ozing/timer/anking/user": {
                String name = p.get("username");
                if (!codeOk(name, p.get("smscode"))) return m("status", "209");
                if (user(name) != null) return m("status", "201");
                long id = nextId++;
                u = m("userId", id, "type", 1, "username", name, "password", p.get("password"), "source", p.get("source"),
                        "gender", "0", "region", m(), "school", m(), "grade", m(), "presses", m(), "complete", false);
                people.put(id, u);
                return login(u);
            }
            case "/user/access_token":
                u = user(p.get("username"));
                if (u == null) return m("status", "200");
                return u.get("password").equals(p.get("password")) ? login(u) : m("status", "204");
            case "/ozing/timer/user/newpassword":
                if (!codeOk(p.get("username"), p.get("authCode"))) return m("status", "209");
                u = user(p.get("username"));
                if (u == null) return m("status", "200");
                u.put("password", p.get("password"));
                return m("status", "100");
            case "/ozing/timer/user/changepassword":
                u = user(p.get("username"));
                if (u == null) return m("status", "200");
                if (!u.get("password").equals(p.get("oldPass"))) return m("status", "204");
                u.put("password", p.get("newPass"));
                return m("status", "100");
            case "/register/extrainfo/check":
                if (u == null) return m("status", 1011);
                return m("status", 1, "data", m("isRegisterInfoComplete", u.get("complete")));
            case "/register/extrainfo/submit":
                if (u == null) return m("status", 1011);
                u.put("nickName", p.get("name"));
                u.put("realName", p.get("realName"));
                u.put("address", p.get("address"));
                place(u, p);
                presses(u, p);
                u.put("complete", true);
                return m("status", 1);
            case "/personal/get":
                u = person(p);
                if (u == null) return m("status", 1011);
                Map<String, Object> d = m();
                for (String k : new String[]{"nickName", "realName", "birthday", "qq", "gender", "address", "portrait",
                        "region", "school", "grade"}) d.put(k, u.get(k));
                return m("status", 1, "data", d);
            case "/personal/update":
                u = person(p);
                if (u == null) return m("status", 1011);
                if (p.containsKey("name")) u.put("nickName", p.get("name"));
                for (String k : new String[]{"birthday", "qq", "address"}) {
                    if (p.containsKey(k)) u.put(k, p.get(k));
                }
                if (p.containsKey("gender")) u.put("gender", "male".equals(p.get("gender")) ? "0" : "1");
                place(u, p);
                return m("status", 1);
            case "/signature/info":
                u = person(p);
                if (u == null || u.get("signature") == null) return m("status", 1000);
                return m("status", 1, "data", m("signature", u.get("signature")));
            case "/signature/addOrUpdateSignature":
                u = person(p);
                if (u == null) return m("status", 1011);
                u.put("signature", p.get("signature"));
                return m("status", 1);
            case "/profile/picture/update":
            case "/profile/picture/default": {
                u = person(p);
                if (u == null) return m("status", 1011);
                String img = p.containsKey("img") ? p.get("img") : p.get("defaultImg");
                u.put("portrait", img);
                return m("status", 1, "data", m("imgUrl", img));
            }
            case "/grades": {
                List<Object> groups = new ArrayList<>();
                for (Object[] g : rows(GRADES, 0)) {
                    List<Object> children = new ArrayList<>();
                    for (Object[] c : rows(GRADES, (Integer) g[0])) children.add(m("id", c[0], "name", c[2]));
                    groups.add(m("id", g[0], "name", g[2], "children", children));
                }
                return m("status", 1, "data", groups);
            }
            case "/ozing/provinces":
                return m("status", 100, "provinces", regions(0));
            case "/ozing/cities":
                return m("status", 100, "cities", regions(id(p.get("regionId"))));
            case "/ozing/counties":
                return m("status", 100, "counties", regions(id(p.get("regionId"))));
            case "/school/get": {
                long region = id(p.get("regionId"));
                String group = String.valueOf(group(id(p.get("gradeId"))));
                List<Object> list = new ArrayList<>();
                for (Object[] s : SCHOOLS) {
                    Object[] r = row(REGIONS, (Integer) s[2]);
                    if ((((Integer) s[2]) == region || (Integer) r[1] == region) && ((String) s[3]).contains(group)) {
                        list.add(m("schoolId", s[0], "schoolName", s[1]));
                    }
                }
                return m("status", 1, "data", list);
            }
            case "/press/list": {
                int i = Arrays.asList(NAMES).indexOf(p.get("subjectName"));
                if (i < 0) return m("status", 1000);
                List<Object> list = new ArrayList<>();
                for (String s : PRESSES[i].split(" ")) list.add(m("pressName", s, "pressCover", ""));
                return m("status", 1, "data", list);
            }
            case "/userPress/info": {
                int g = group(id(p.get("gradeId")));
                List<Object> list = new ArrayList<>();
                for (String s : g > 0 && g < SUBJECTS.length ? SUBJECTS[g].split(" ") : new String[0]) {
                    Object chosen = u == null ? null : ((Map<?, ?>) u.get("presses")).get(s);
                    String first = PRESSES[Arrays.asList(NAMES).indexOf(s)].split(" ")[0];
                    list.add(m("subject", s, "press", chosen == null ? first : chosen));
                }
                return m("status", 1, "data", list);
            }
            case "/userPress/update":
                if (u == null) return m("status", 1011);
                presses(u, p);
                return m("status", 1);
            case "/personal/video/recent": {
                int g = u == null || u.get("grade") == null ? 0 : group(id(String.valueOf(((Map<?, ?>) u.get("grade")).get("gradeId"))));
                List<Object> list = new ArrayList<>();
                for (Object[] v : VIDEOS) {
                    if ((Integer) v[0] == g) list.add(m("videoName", v[1], "videoCover", ""));
                }
                return list.isEmpty() ? m("status", 1000) : m("status", 1, "data", list);
            }
            case "/childUser/info": {
                if (u == null) return m("status", 1011);
                List<Object> list = new ArrayList<>();
                list.add(entry(u, u));
                for (Map<String, Object> c : people.values()) {
                    if (u.get("userId").equals(c.get("parentId"))) list.add(entry(c, u));
                }
                return m("status", 1, "data", list);
            }
            case "/childUser/addChildUser": {
                u = people.get(id(p.get("parentId")));
                if (u == null) return m("status", 1011);
                long id = nextId++;
                Map<String, Object> c = m("userId", id, "type", 2, "parentId", u.get("userId"), "nickName", p.get("name"),
                        "portrait", p.get("image"), "gender", "0", "region", m(), "school", m(), "grade", m(), "presses", m());
                place(c, p);
                people.put(id, c);
                return m("status", 1);
            }
            case "/childUser/delete": {
                Map<String, Object> c = people.get(id(p.get("subAccountId")));
                if (c == null || c.get("parentId") == null) return m("status", 1011);
                people.remove(c.get("userId"));
                Map<String, Object> parent = people.get(c.get("parentId"));
                if (c.get("userId").equals(parent.get("inUse"))) parent.remove("inUse");
                return m("status", 1);
            }
            case "/childUser/update": {
                if (u == null) return m("status", 1011);
                Map<String, Object> c = people.get(id(p.get("subAccountId")));
                if (c == null) {
                    u.remove("inUse");
                } else if (u.get("userId").equals(c.get("parentId"))) {
                    u.put("inUse", c.get("userId"));
                } else {
                    return m("status", 1011);
                }
                return m("status", 1);
            }
            case "/electronicCard/check": {
                String device = p.get("deviceNumber");
                return m("status", PROTOTYPES.contains(device) ? "2002" : cards.containsKey(device) ? "1" : "2001");
            }
            case "/electronicCard/info": {
                Map<String, Object> card = cards.get(p.get("deviceNumber"));
                return card == null ? m("status", "2001") : m("status", 1, "data", card);
            }
            case "/electronicCard/addCustomer": {
                String device = p.get("deviceNumber");
                Map<String, Object> card = cards.get(device);
                if (card != null && !String.valueOf(card.get("userId")).equals(p.get("userId"))) return m("status", "2003");
                card = m("buyTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date()), "mobilePhone", p.get("customerPhone"));
                for (String k : new String[]{"userId", "customerName", "customerAddress", "buyAddress", "alterSaleCall",
                        "productModel", "deviceNumber", "macAddress", "regionId", "salesmanId"}) card.put(k, p.get(k));
                cards.put(device, card);
                return m("status", "1");
            }
            case "/electronicCard/updateByUserId": {
                if (!codeOk(p.get("customerPhone"), p.get("authCode"))) return m("status", "1001");
                Map<String, Object> card = cards.get(p.get("deviceNumber"));
                if (card == null) return m("status", "2001");
                card.put("mobilePhone", p.get("customerPhone"));
                if (p.containsKey("customerAddress")) card.put("customerAddress", p.get("customerAddress"));
                return m("status", "1");
            }
            case "/electronicCard/check/salesman":
                for (String[] s : SALESMEN) {
                    if (s[0].equals(p.get("salesmanPhone"))) return m("status", 1, "data", m("salesmanId", s[1]));
                }
                return m("status", 1000);
            case "/ecard/submit": {
                String code = p.get("code");
                if (!ACTIVATION.contains(code) || !usedCodes.add(code)) return m("status", "5001");
                return m("status", "1");
            }
            case "/electronicCard/updateUserNameByUserId":
                if (!codeOk(p.get("username"), p.get("authCode"))) return m("status", "1001");
                if (user(p.get("username")) != null) return m("status", "1006");
                if (u == null) return m("status", "1011");
                u.put("username", p.get("username"));
                return m("status", "1");
            case "/feedback/add": {
                Map<String, Object> f = m();
                for (String k : new String[]{"userId", "content", "contact", "imgs", "feedtype"}) f.put(k, p.get(k));
                feedbacks.add(f);
                return m("status", "1");
            }
            case "/general/release/version": {
                List<Object> list = new ArrayList<>();
                for (Object[] v : VERSIONS) {
                    if (v[0].equals(p.get("pid"))) {
                        list.add(m("pid", v[0], "versioncode", v[1], "version_name", v[2], "msg", v[3],
                                "app_name", p.get("appName"), "url", url() + "/upload/app-" + v[2] + ".apk",
                                "forceupdate", "0", "size", 0, "encrypted", false, "visiable", "1"));
                    }
                }
                return list;
            }
            default:
                return null;
        }
    }

    private boolean codeOk(String mobile, String code) {
        return code != null && code.equals(codes.get(mobile));
    }

    private Map<String, Object> login(Map<String, Object> u) {
        u.put("access_token", UUID.randomUUID().toString());
        return m("status", "100", "access_token", u.get("access_token"), "userId", u.get("userId"));
    }

    // type 2 with a main account's id means its child in use
    private Map<String, Object> person(Map<String, String> p) {
        Map<String, Object> u = people.get(id(p.get("userId")));
        if (u != null && "2".equals(p.get("type")) && u.get("inUse") != null) return people.get(u.get("inUse"));
        return u;
    }

    private void place(Map<String, Object> u, Map<String, String> p) {
        Object[] g = row(GRADES, id(p.get("gradeId")));
        if (g != null) u.put("grade", m("gradeId", g[0], "gradeName", g[2]));
        if (p.containsKey("regionId")) u.put("region", m("regionId", id(p.get("regionId")), "regionName", p.get("regionName")));
        Object[] s = row(SCHOOLS, id(p.get("schoolId")));
        if (s != null) u.put("school", m("schoolId", s[0], "schoolName", s[1]));
    }

    @SuppressWarnings("unchecked")
    private void presses(Map<String, Object> u, Map<String, String> p) {
        for (int i = 0; i < KEYS.length; i++) {
            String v = p.get(KEYS[i]);
            if (v != null && !v.isEmpty()) ((Map<String, Object>) u.get("presses")).put(NAMES[i], v);
        }
    }

    private Map<String, Object> entry(Map<String, Object> c, Map<String, Object> main) {
        boolean inUse = c == main ? main.get("inUse") == null : c.get("userId").equals(main.get("inUse"));
        Map<?, ?> grade = (Map<?, ?>) c.get("grade");
        return m("type", c.get("type"), "subAccountId", c == main ? null : c.get("userId"), "parentId", main.get("userId"),
                "image", c.get("portrait"), "name", c.get("nickName"), "grade", grade.get("gradeName"),
                "gradeId", grade.get("gradeId"), "school", ((Map<?, ?>) c.get("school")).get("schoolName"),
                "region", ((Map<?, ?>) c.get("region")).get("regionName"), "status", inUse ? "已使用" : "未使用");
    }

    private List<Object> regions(long parent) {
        List<Object> list = new ArrayList<>();
        for (Object[] r : rows(REGIONS, parent)) list.add(m("regionId", r[0], "regionName", r[2]));
        return list;
    }

    private int group(long gradeId) {
        Object[] g = row(GRADES, gradeId);
        return g == null ? 0 : (Integer) g[1];
    }

    private static List<Object[]> rows(Object[][] table, long parent) {
        List<Object[]> list = new ArrayList<>();
        for (Object[] r : table) {
            if ((Integer) r[1] == parent) list.add(r);
        }
        return list;
    }

    private static Object[] row(Object[][] table, long id) {
        for (Object[] r : table) {
            if ((Integer) r[0] == id) return r;
        }
        return null;
    }

    private static long id(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    private static void form(String s, Map<String, String> p) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    // a file part is stored under /upload/ and its field holds the URL
    private void multipart(byte[] body, String boundary, Map<String, String> p) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary)) {
            int head = part.indexOf("\r\n\r\n");
            int n = part.indexOf("name=\"");
            if (head < 0 || n < 0 || n > head) continue;
            String headers = part.substring(0, head);
            String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
            String value = part.substring(head + 4, part.length() - 2);
            int f = headers.indexOf("filename=\"");
            if (f < 0) {
                p.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            } else {
                String file = headers.substring(f + 10, headers.indexOf('"', f + 10));
                String path = "/upload/" + (uploads.size() + 1) + (file.contains(".") ? file.substring(file.lastIndexOf('.')) : "");
                uploads.put(path, value.getBytes(StandardCharsets.ISO_8859_1));
                p.put(name, url() + path);
            }
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, byte[] b) throws IOException {
        ex.sendResponseHeaders(b == null ? 404 : 200, b == null ? -1 : b.length);
        if (b != null) ex.getResponseBody().write(b);
        ex.close();
    }
}
