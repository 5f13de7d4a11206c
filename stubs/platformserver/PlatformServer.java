// Stand-in for the platform server the SDK talks to (init, accounts, login, SMS, password, phone
// bind, real name, pay switch and order, statistics, kick). A plain HTTP server on 127.0.0.1 built
// on the JDK's com.sun.net.httpserver; the SDK reaches it through the manifest meta-data BN_SERVER.
// Accounts, tokens, SMS codes and orders live in memory. Replies use the {ret, msg, content}
// envelope, ret "1" meaning success. Start: java platformserver.PlatformServer [port [paySign]].
package platformserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

public final class PlatformServer implements HttpHandler {

    /** One statistics or kick request as received: its path and the decoded query bytes. */
    public static final class Received {
        public final String path;
        public final byte[] data;

        Received(String path, byte[] data) {
            this.path = path;
            this.data = data;
        }
    }

    private static final class Account {
        String name, password, phone, realName = "", realId = "";
        final String uid;

        Account(String uid) {
            this.uid = uid;
        }
    }

    private static final String UPDATE_PATH = "/update/game.apk";
    private static final byte[] UPDATE_FILE = new byte[4096];

    private final int port;
    private final String paySign;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Map<String, String>> orders = new LinkedHashMap<>();
    private final Set<String> kicked = new HashSet<>();
    private final List<Received> received = new ArrayList<>();
    private boolean updateOn, boardOn;
    private String verifyOpen = "0";
    private double verifyEnter;
    private int nextUid = 10001;
    private HttpServer server;

    public PlatformServer(int port, String paySign) {
        this.port = port;
        this.paySign = paySign;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        new PlatformServer(port, args.length > 1 ? args[1] : "zzxxpaysign").start();
        System.out.println("[PlatformServer] listening on http://127.0.0.1:" + port);
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    // ---- test hooks ----

    /** The last SMS code sent to this phone, or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Makes the next kick heartbeats of this uid answer HTTP 403. */
    public synchronized void kick(String uid) {
        kicked.add(uid);
    }

    public synchronized void setUpdate(boolean on) {
        updateOn = on;
    }

    public synchronized void setBoard(boolean on) {
        boardOn = on;
    }

    /** The init answer's real-name check: open "0" none, "1" optional, "2" forced, "3" timed; enter in hours. */
    public synchronized void setVerify(String open, double enter) {
        verifyOpen = open;
        verifyEnter = enter;
    }

    /** Statistics and kick requests in the order they arrived. */
    public synchronized List<Received> received() {
        return new ArrayList<>(received);
    }

    /** The fields of an order (with "status" "0" unpaid or "1" paid), or null. */
    public synchronized Map<String, String> order(String orderSn) {
        Map<String, String> order = orders.get(orderSn);
        return order == null ? null : new LinkedHashMap<>(order);
    }

    public synchronized void setPaid(String orderSn) {
        orders.get(orderSn).put("status", "1");
    }

    // ---- HTTP ----

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            if (path.startsWith("/bna1/")) {
                statistics(exchange, path, query);
            } else if (path.equals("/kick")) {
                kick(exchange, query);
            } else if (path.equals(UPDATE_PATH)) {
                updateFile(exchange);
            } else {
                Map<String, String> p = form(exchange);
                String sign = p.remove("sign");
                if (!sign(p).equals(sign)) {
                    reply(exchange, fail("签名错误"));
                } else {
                    reply(exchange, route(path, p));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private Map<String, Object> route(String path, Map<String, String> p) {
        switch (path) {
            case "/api/init": return ok(init());
            case "/account/info": return accountInfo(p);
            case "/account/quickReg": return quickReg();
            case "/account/userReg": return userReg(p);
            case "/account/authorize": return authorize(p);
            case "/account/sendCode": return sendCode(p);
            case "/account/telChgPwd": return telChgPwd(p);
            case "/account/userChgPwd": return userChgPwd(p);
            case "/account/opBind": return opBind(p);
            case "/account/bindReal": return bindReal(p);
            case "/api/preRequest": return preRequest(p);
            case "/api/paySwitch": return ok(map("switch", "0", "sign", md5("switch=0" + paySign)));
            case "/api/order": return order(p);
            case "/account/channelLogin": return ok(map());
            default: return fail("未知接口");
        }
    }

    private Map<String, Object> init() {
        String base = "http://127.0.0.1:" + port;
        return map("is_verify", map("pay", "0", "open", verifyOpen, "enter", verifyEnter),
                "update", map("update_type", "0", "status", updateOn ? "1" : "0",
                        "link", base + UPDATE_PATH, "msg", "<p>发现新版本，请更新。</p>"),
                "board", map("status", boardOn ? "1" : "0", "msg", "<p>游戏公告</p>", "board_type", "0"),
                "exit_ad", map("status", "0", "img", "", "url", ""),
                "auto_reg", "0", "sw_bn", "0", "is_float_show", "1",
                "float_setting", Arrays.asList(map("id", "1", "url", ""), map("id", "5", "url", "")),
                "replace_lp", new ArrayList<>());
    }

    private Map<String, Object> accountInfo(Map<String, String> p) {
        Account a = tokens.get(p.get("access_token"));
        if (a == null || !a.name.equals(p.get("user_name"))) {
            return fail("登录已失效");
        }
        return ok(map("tel_num", a.phone == null ? "" : a.phone, "real_name", a.realName, "real_id", a.realId,
                "service_info", Arrays.asList(
                        map("type", "1", "name", "客服QQ", "desc", "(10:00-21:00)", "value", "800000000", "link", ""),
                        map("type", "2", "name", "客服热线", "desc", "(10:00-21:00)", "value", "000-00000000", "link", ""),
                        map("type", "3", "name", "微信公众号", "desc", "", "value", "sample_game", "link", ""))));
    }

    private Map<String, Object> quickReg() {
        return ok(map("username", newName(), "password", digits(8)));
    }

    private Map<String, Object> userReg(Map<String, String> p) {
        Account a;
        String password = null;
        if ("2".equals(p.get("reg_type"))) {
            String phone = p.get("tel_num");
            if (byPhone(phone) != null) {
                return fail("手机号已注册");
            }
            if (!useCode(phone, p.get("smscode"))) {
                return fail("验证码错误");
            }
            password = digits(8);
            a = newAccount(newName(), md5(password + md5(password)));
            a.phone = phone;
        } else {
            String name = p.get("user_name");
            if (name == null || name.isEmpty() || accounts.containsKey(name)) {
                return fail("账号已存在");
            }
            a = newAccount(name, p.get("password"));
        }
        return loggedIn(a, password, "注册成功");
    }

    private Map<String, Object> authorize(Map<String, String> p) {
        Account a;
        switch (String.valueOf(p.get("login_type"))) {
            case "1":
                a = accounts.get(p.get("user_name"));
                if (a == null) {
                    return fail("账号不存在");
                }
                if (!a.password.equals(p.get("password"))) {
                    return fail("密码错误");
                }
                break;
            case "2":
                a = tokens.get(p.get("access_token"));
                if (a == null) {
                    return fail("登录已失效，请重新登录");
                }
                break;
            case "3":
                a = byPhone(p.get("tel_num"));
                if (a == null) {
                    return envelope("5", "手机号未注册", null);
                }
                if (!useCode(a.phone, p.get("smscode"))) {
                    return fail("验证码错误");
                }
                break;
            default:
                return fail("登录方式错误");
        }
        return loggedIn(a, null, "登录成功");
    }

    private Map<String, Object> sendCode(Map<String, String> p) {
        String phone = p.get("tel_num");
        String type = p.get("type");
        Account a = byPhone(phone);
        if (phone == null || !phone.matches("\\d{11}")) {
            return fail("手机号错误");
        }
        if ("smslogin".equals(type) && a == null) {
            return envelope("5", "手机号未注册", null);
        }
        if (("smsreg".equals(type) || "bind".equals(type)) && a != null) {
            return fail("手机号已被使用");
        }
        if (("reset".equals(type) || "unbind".equals(type)) && a == null) {
            return fail("手机号未绑定账号");
        }
        String code = digits(6);
        smsCodes.put(phone, code);
        System.out.println("[PlatformServer] SMS code for " + phone + " (" + type + "): " + code);
        return ok(new ArrayList<>());
    }

    private Map<String, Object> telChgPwd(Map<String, String> p) {
        Account a = byPhone(p.get("tel_num"));
        if (a == null) {
            return fail("手机号未绑定账号");
        }
        if (!useCode(a.phone, p.get("code"))) {
            return fail("验证码错误");
        }
        a.password = p.get("password");
        return ok(map("user_name", a.name));
    }

    private Map<String, Object> userChgPwd(Map<String, String> p) {
        Account a = tokens.get(p.get("access_token"));
        if (a == null || !a.name.equals(p.get("user_name"))) {
            return fail("登录已失效");
        }
        if (!a.password.equals(p.get("cur_password"))) {
            return fail("原密码错误");
        }
        a.password = p.get("new_password");
        return ok("");
    }

    private Map<String, Object> opBind(Map<String, String> p) {
        Account a = tokens.get(p.get("access_token"));
        String phone = p.get("tel_num");
        if (a == null || !a.name.equals(p.get("user_name"))) {
            return fail("登录已失效");
        }
        boolean bind = "1".equals(p.get("op_type"));
        if (bind ? byPhone(phone) != null : phone == null || !phone.equals(a.phone)) {
            return fail(bind ? "手机号已被使用" : "手机号与账号不符");
        }
        if (!useCode(phone, p.get("code"))) {
            return fail("验证码错误");
        }
        a.phone = bind ? phone : null;
        // bind is read as a String, unbind as a list
        return envelope("1", bind ? "绑定成功" : "解绑成功", bind ? "" : new ArrayList<>());
    }

    private Map<String, Object> bindReal(Map<String, String> p) {
        Account a = tokens.get(p.get("access_token"));
        if (a == null) {
            return fail("登录已失效");
        }
        String name = p.get("name"), id = p.get("id");
        if (name == null || name.isEmpty() || id == null || !id.matches("\\d{17}[\\dXx]")) {
            return fail("姓名或身份证号错误");
        }
        a.realName = name;
        a.realId = id;
        return ok(new ArrayList<>());
    }

    private Map<String, Object> preRequest(Map<String, String> p) {
        Account a = null;
        for (Account each : accounts.values()) {
            if (each.uid.equals(p.get("user_id"))) {
                a = each;
            }
        }
        if (a == null) {
            return fail("账号不存在");
        }
        String verified = a.realId.isEmpty() ? "1" : "0";
        return ok(map("showAuth", verified, "limitPay", verified, "showMsg", ""));
    }

    private Map<String, Object> order(Map<String, String> p) {
        String sn = System.currentTimeMillis() + digits(6);
        Map<String, String> order = new LinkedHashMap<>(p);
        order.put("jh_order_sn", sn);
        order.put("status", "0");
        orders.put(sn, order);
        String notify = "http://127.0.0.1:" + port + "/api/notify";
        return ok(map("jh_order_sn", sn, "url", "", "exchange_rate", "10", "jh_notify_url", notify,
                "referer", "", "sign", md5("jh_order_sn=" + sn + paySign), "apple_product_id", ""));
    }

    private void statistics(HttpExchange exchange, String path, String query) throws IOException {
        try {
            // Base64.DEFAULT text: newlines arrive as %0A (or are trimmed at the end), '+' stays literal
            String text = query == null ? "" : query.replaceAll("(?i)%0[ad]", "").replaceAll("\\s", "");
            received.add(new Received(path, Base64.getDecoder().decode(text)));
            System.out.println("[PlatformServer] " + path);
        } catch (IllegalArgumentException e) {
            exchange.sendResponseHeaders(400, -1);
            return;
        }
        // the start report counts as sent only on an empty 200 body
        exchange.sendResponseHeaders(200, -1);
    }

    private void kick(HttpExchange exchange, String query) throws IOException {
        received.add(new Received("/kick", query == null ? new byte[0] : query.getBytes(StandardCharsets.UTF_8)));
        System.out.println("[PlatformServer] /kick " + query);
        String uid = parse(query).get("uid");
        if (kicked.contains(uid)) {
            exchange.sendResponseHeaders(403, -1);
        } else {
            reply(exchange, ok(""));
        }
    }

    private void updateFile(HttpExchange exchange) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("RANGE");
        int from = range != null && range.matches("bytes=\\d+-") ? Integer.parseInt(range.replaceAll("\\D", "")) : 0;
        if (from > 0 && from >= UPDATE_FILE.length) {
            // range not satisfiable: the file has no byte there
            exchange.sendResponseHeaders(416, -1);
            return;
        }
        byte[] body = Arrays.copyOfRange(UPDATE_FILE, from, UPDATE_FILE.length);
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
    }

    // ---- helpers ----

    private Map<String, Object> loggedIn(Account a, String password, String msg) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, a);
        return envelope("1", msg, map("authorize_code", token, "user_name", a.name, "user_id", encodeUid(a.uid),
                "password", password));
    }

    /** Base64 of RC4(uid, paySign), as LoginModel decodes it. */
    private String encodeUid(String uid) {
        byte[] key = paySign.getBytes(StandardCharsets.UTF_8);
        byte[] data = uid.getBytes(StandardCharsets.UTF_8);
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
            int t = s[i]; s[i] = s[j]; s[j] = t;
        }
        byte[] out = new byte[data.length];
        for (int n = 0, i = 0, j = 0; n < data.length; n++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i]; s[i] = s[j]; s[j] = t;
            out[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return Base64.getEncoder().encodeToString(out);
    }

    private Account newAccount(String name, String password) {
        Account a = new Account(String.valueOf(nextUid++));
        a.name = name;
        a.password = password;
        accounts.put(name, a);
        return a;
    }

    private String newName() {
        String name;
        do {
            name = "bn" + digits(8);
        } while (accounts.containsKey(name));
        return name;
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (phone != null && phone.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    /** Checks the code sent to this phone; a matching code is used up. */
    private boolean useCode(String phone, String code) {
        if (code == null || !code.equals(smsCodes.get(phone))) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /** md5 over key=value of every field in ascending key order, then paySign. */
    private String sign(Map<String, String> p) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return md5(sb.append(paySign).toString());
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            body.write(buf, 0, n);
        }
        return parse(new String(body.toByteArray(), StandardCharsets.UTF_8));
    }

    private static Map<String, String> parse(String text) throws IOException {
        Map<String, String> p = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                p.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> ok(Object content) {
        return envelope("1", "成功", content);
    }

    private static Map<String, Object> fail(String msg) {
        return envelope("0", msg, null);
    }

    private static Map<String, Object> envelope(String ret, String msg, Object content) {
        return map("ret", ret, "msg", msg, "content", content);
    }

    private void reply(HttpExchange exchange, Map<String, Object> answer) throws IOException {
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
    }
}
