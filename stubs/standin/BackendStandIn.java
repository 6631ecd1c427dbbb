// Stand-in for the maker's API and H5 server (not to be had): a small JDK HTTP server on 127.0.0.1:18080
// (the address in src/main/assets/server.properties) answering every URL of unnamed.ApiUrls in the envelope
// the app reads, {"code","message","data"}; a request sent House-encoded (form field "params") gets its reply
// House-encoded in "code". Billing stays unpaid: VIP, free uses and an offered update change only through the
// test hooks at the end, which only tests' own calls use.
package standin;

import com.house.House;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class BackendStandIn {
    public static final int PORT = 18080;
    static final String BASE = "http://127.0.0.1:" + PORT;
    private static final byte[] AVATAR = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    private static final String[][] PAGES = {{"/terms.html", "用户协议"}, {"/privacy.html", "隐私政策"},
            {"/child-privacy.html", "儿童隐私保护指引"}, {"/cancellation.html", "注销账号"}, {"/vip.html", "会员中心"},
            {"/contact.html", "联系我们"}};

    private static final class Account {
        String accid, inviteid, token, mobile, openid, nickname, figureurl, created;
        int usertype;
        boolean vip;
    }

    private static final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private static final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private static final Map<String, Integer> freeUses = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, String>> lastParams = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static final AtomicInteger nextAccid = new AtomicInteger(100001);
    private static HttpServer server;
    private static volatile String updateVersion;
    private static volatile int updateType;
    private static volatile byte[] updateApk;

    /** Starts the server once; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", BackendStandIn::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            for (String[] page : PAGES) {
                if (page[0].equals(path)) {
                    String html = "<html><head><meta charset=\"utf-8\"><title>" + page[1] + "</title></head><body><h1>"
                            + page[1] + "</h1></body></html>";
                    send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            if (path.equals("/avatar.png")) {
                send(exchange, 200, "image/png", AVATAR);
                return;
            }
            if (path.equals("/download/update.apk") && updateApk != null) {
                send(exchange, 200, "application/vnd.android.package-archive", updateApk);
                return;
            }
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            boolean encoded = params.containsKey("params");
            if (encoded) {
                JSONObject inner = new JSONObject(House.drp(params.remove("params")));
                for (Iterator<String> keys = inner.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    params.put(key, inner.optString(key));
                }
            }
            lastParams.put(path, new HashMap<>(params));
            JSONObject reply = answer(path, params);
            if (reply == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String body = encoded ? new JSONObject().put("code", House.epp(reply.toString())).toString() : reply.toString();
            send(exchange, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", "server error".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JSONObject answer(String path, Map<String, String> p) throws Exception {
        switch (path) {
            case "/login/send_sms/sendmessage": {
                String phone = p.get("mobile_num");
                if (phone == null || !phone.matches("1\\d{10}")) {
                    return envelope("1", "手机号格式错误");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(phone, code);
                System.out.println("[backend stand-in] SMS code for " + phone + ": " + code);
                return envelope("0", "发送成功");
            }
            case "/login/main_login/loginwithmessage": {
                String phone = p.get("mobile_num");
                String code = p.get("code");
                if (phone == null || code == null || !code.equals(smsCodes.get(phone))) {
                    return envelope("1", "验证码错误");
                }
                smsCodes.remove(phone);
                Account account = find(phone, null);
                boolean first = account == null;
                if (first) {
                    account = newAccount(1, "用户" + phone.substring(7), BASE + "/avatar.png");
                    account.mobile = phone;
                }
                return login(account, first);
            }
            case "/login/main_login/loginwithotheraccount": {
                String openid = p.get("openid");
                if (openid == null || openid.isEmpty()) {
                    return envelope("1", "参数错误");
                }
                Account account = find(null, openid);
                boolean first = account == null;
                if (first) {
                    account = newAccount(2, p.get("nickname"), p.get("figureurl"));
                    account.openid = openid;
                }
                return login(account, first);
            }
            case "/login/main_login/loginwithtoken": {
                Account account = byToken(p.get("lt"));
                return account == null ? envelope("101", "登录已失效，请重新登录") : login(account, false);
            }
            case "/login/main_login/destroy_account": {
                Account account = user(p);
                if (account == null) {
                    return envelope("101", "登录已失效，请重新登录");
                }
                accounts.remove(account.accid);
                return envelope("0", "注销成功").put("result", "");
            }
            case "/member/member/user_info": {
                Account account = user(p);
                if (account == null) {
                    return envelope("101", "登录已失效，请重新登录");
                }
                JSONObject member = new JSONObject().put("is_vip", account.vip ? 1 : 0).put("vip_type", account.vip ? 1 : 0)
                        .put("valid", account.vip ? System.currentTimeMillis() + 30L * 24 * 3600 * 1000 : 0).put("is_trial", 0);
                return envelope("0", "成功").put("data", new JSONObject().put("member_info", member));
            }
            case "/member/free_times/get_free_times":
                return balance(freeUses.getOrDefault(who(p), 0));
            case "/member/free_times/use_free_times": {
                int left = Math.max(0, freeUses.getOrDefault(who(p), 0) - 1);
                freeUses.put(who(p), left);
                return balance(left);
            }
            case "/androidupdate/android":
                if (updateVersion == null) {
                    return envelope("0", "已是最新版本");
                }
                return envelope("0", "发现新版本").put("data", new JSONObject().put("update_type", String.valueOf(updateType))
                        .put("update2v", updateVersion).put("des", "新版本 " + updateVersion).put("system", 1)
                        .put("size", String.valueOf(updateApk == null ? 0 : updateApk.length)).put("url", BASE + "/download/update.apk"));
            case "/app-control/polling.config":
                return envelope("0", "成功").put("data", new JSONObject().put("polling_interval", 600).put("rar_switch", false)
                        .put("verify_code_onff", false).put("protocol_validates_domain", new JSONArray().put("127.0.0.1")));
            case "/apppubliclogs/applist":
            case "/appstatistics/socketstate":
                return envelope("0", "成功");
            default:
                return null;
        }
    }

    private static JSONObject envelope(String code, String message) throws Exception {
        return new JSONObject().put("code", code).put("message", message);
    }

    private static JSONObject balance(int left) throws Exception {
        return envelope("0", "成功").put("data", new JSONObject().put("balance_time", left));
    }

    /** A fresh login token each time, so the account's older token stops working. */
    private static JSONObject login(Account account, boolean first) throws Exception {
        account.token = UUID.randomUUID().toString();
        JSONObject info = new JSONObject().put("usertype", String.valueOf(account.usertype)).put("nickname", account.nickname)
                .put("sex", "0").put("createtime", account.created).put("figureurl", account.figureurl)
                .put("accountname", account.mobile != null ? account.mobile : account.openid);
        JSONObject userinfo = new JSONObject().put("accid", account.accid).put("id", Integer.parseInt(account.accid))
                .put("mid", account.accid).put("mobile", account.mobile == null ? "" : account.mobile).put("inviteid", account.inviteid)
                .put("info", new JSONArray().put(info));
        return envelope("0", "登录成功").put("data", new JSONObject().put("first_login", first ? "1" : "0")
                .put("login_token", account.token).put("userinfo", userinfo));
    }

    private static Account newAccount(int usertype, String nickname, String figureurl) {
        Account account = new Account();
        account.accid = String.valueOf(nextAccid.getAndIncrement());
        account.usertype = usertype;
        account.nickname = nickname;
        account.figureurl = figureurl;
        account.created = String.valueOf(System.currentTimeMillis() / 1000);
        account.inviteid = newInviteId();
        accounts.put(account.accid, account);
        return account;
    }

    /** An invite code of six letters and digits that no other account holds. */
    private static synchronized String newInviteId() {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                code.append(alphabet.charAt(random.nextInt(alphabet.length())));
            }
            boolean taken = false;
            for (Account account : accounts.values()) {
                taken |= code.toString().equals(account.inviteid);
            }
            if (!taken) {
                return code.toString();
            }
        }
    }

    private static Account find(String mobile, String openid) {
        for (Account account : accounts.values()) {
            if (mobile != null && mobile.equals(account.mobile) || openid != null && openid.equals(account.openid)) {
                return account;
            }
        }
        return null;
    }

    private static Account byToken(String token) {
        for (Account account : accounts.values()) {
            if (token != null && token.equals(account.token)) {
                return account;
            }
        }
        return null;
    }

    /** The caller's user: "lt" when the request names one, else the common parameter "logintoken". */
    private static Account user(Map<String, String> p) {
        String lt = p.get("lt");
        return byToken(lt == null || lt.isEmpty() ? p.get("logintoken") : lt);
    }

    /** Free uses belong to the logged-in account, else to the device. */
    private static String who(Map<String, String> p) {
        Account account = user(p);
        return account != null ? account.accid : String.valueOf(p.get("deviceid"));
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- test hooks: only tests' own calls use these ----

    /** The SMS code last issued for the phone (it is also printed). */
    public static String issuedCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The (decoded) parameters of the last request to the path, or null when none came. */
    public static Map<String, String> lastParams(String path) {
        return lastParams.get(path);
    }

    /** Sets the account's VIP state (by accid, as AccountManager.getUid() gives it). */
    public static void setVip(String accid, boolean vip) {
        accounts.get(accid).vip = vip;
    }

    /** Sets the free uses left for an accid, or for a device id when logged out. */
    public static void setFreeUses(String who, int uses) {
        freeUses.put(who, uses);
    }

    /** Offers an update (served at /download/update.apk); a null version withdraws it, a null APK fails its download. */
    public static void offerUpdate(String version, int type, byte[] apk) {
        updateType = type;
        updateApk = apk;
        updateVersion = version;
    }
}
