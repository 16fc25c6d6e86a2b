// Stand-in for the game's platform server (the SDK's backend): a small in-memory HTTP server on
// 127.0.0.1 that answers every path in APIs with the envelope WelfareController.parseData reads.
package com.lanrenia.welfareh5sdk.stub.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Answers the SDK's HTTP calls from in-memory state instead of a real backend: API paths get JSON
 * envelopes of code, msg and data, paths ending in .png get flat 48-pixel squares, and /page/
 * paths get a one-heading HTML page. Replies carry status 200 even for failures, which come back
 * as code 0 in the body. Accounts, SMS codes, one-time checkNext keys and orders live only in this
 * object's maps and are lost when it stops. The public synchronized hooks let a test set switches,
 * notices, bans and the pay-check verdict, or mark orders paid.
 */
public class PlatformServer implements HttpHandler {

    static class Account {
        String uid, username, password, phone, idCard, payPwd, token;
        int coins;
        boolean banned;
    }

    static class Order {
        String id, cpId, uid;
        int coins; // 手游币充值单：支付后到账的币数
        boolean paid;
    }

    private static final String[] OFF = {"login_fcm", "pay_fcm", "regster_fcm", "captcha_switch",
            "addiction_switch", "user_ticked_switch", "privacy_alert_switch", "welfare_red_alert",
            "certification_red_alert", "guide_page_switch", "phone_one_click_login_switch", "emulator_disable"};
    private static final Pattern PHONE_IN_TOKEN = Pattern.compile("(1\\d{10})$");

    private final HttpServer http;
    private final String base;
    private final Gson gson = new Gson();
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> checkNext = new HashMap<>(); // 凭证 -> 手机号或 uid
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, String> roleLevels = new HashMap<>(); // uid/sid/role -> 上报等级
    private final Map<String, Map<String, String>> lastParams = new HashMap<>();
    private final Map<String, Object> switches = new LinkedHashMap<>();
    private final Map<String, Object> appInfo = new LinkedHashMap<>();
    private final List<String> needCheckEvent = new ArrayList<>();
    private String reportVerdict = "1";
    private final List<Map<String, Object>> notices = new ArrayList<>();
    private int noticeType = 1;
    private boolean deviceBanned;
    private int nextUid = 10001, nextOrder = 1;

    private PlatformServer(int port) throws IOException {
        base = "http://127.0.0.1:" + port + "/";
        for (String k : OFF) switches.put(k, false);
        for (String k : new String[]{"float_ball", "alipay_switch", "wechat_switch"}) switches.put(k, true);
        appInfo.put("appid", "10001");
        appInfo.put("appname", "示例游戏");
        appInfo.put("kf_url", base + "page/kf");
        appInfo.put("policy_url", base + "page/policy");
        appInfo.put("public_accounts", "示例游戏助手");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
        http.start();
    }

    public static PlatformServer start(int port) {
        try {
            return new PlatformServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("PlatformServer: port " + port, e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        start(18477);
        System.out.println("[PlatformServer] listening on http://127.0.0.1:18477/ (Ctrl+C to stop)");
    }

    // ---- test hooks ----

    public synchronized void markOrderPaid(String orderId) {
        // An order becomes paid only here or through coin_pay, because create_order never charges
        // anything. The account gains coins only for coin_ orders, since o.coins stays 0 for the
        // others.
        Order o = order(orderId);
        o.paid = true;
        Account a = byUid(o.uid);
        if (a != null) a.coins += o.coins;
    }

    public synchronized void creditHandCoins(String username, int coins) {
        find(username).coins += coins;
    }

    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** 建一个账号，返回 uid；phone 可为 null */
    public synchronized String addAccount(String username, String password, String phone) {
        return create(username, password, phone).uid;
    }

    public synchronized void banAccount(String username) {
        find(username).banned = true;
    }

    public synchronized void setSwitch(String key, Object value) {
        switches.put(key, value);
    }

    public synchronized void setAppInfo(String key, Object value) {
        appInfo.put(key, value);
    }

    /** 游戏公告与用户消息；title 为 null 时清空 */
    public synchronized void setNotice(int type, String title, String content) {
        noticeType = type;
        notices.clear();
        if (title != null) notices.add(map("title", title, "content", content));
    }

    public synchronized void setNeedCheckEvent(String... events) {
        needCheckEvent.clear();
        needCheckEvent.addAll(Arrays.asList(events));
    }

    /** The pay check's verdict: "1" reports a payment to the channel, "0" keeps it from the channel. */
    public synchronized void setReportVerdict(String report) {
        reportVerdict = report;
    }

    public synchronized void setDeviceBanned(boolean banned) {
        deviceBanned = banned;
    }

    /** 某接口（APIs 的完整地址或路径）最后收到的参数，未收到时为 null */
    public synchronized Map<String, String> lastParams(String api) {
        int i = api.indexOf("//");
        return lastParams.get(i < 0 ? "/" + api : api.substring(api.indexOf('/', i + 2)));
    }

    // ---- HTTP ----

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        parse(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8), p);
        lastParams.put(path, p);
        System.out.println("[PlatformServer] " + ex.getRequestMethod() + " " + path + " " + p);
        String type = "application/json; charset=utf-8";
        byte[] body;
        if (path.endsWith(".png")) {
            type = "image/png";
            body = png(path.contains("_on") ? new Color(0xFF8800) : new Color(0x888888));
        } else if (path.startsWith("/page/")) {
            type = "text/html; charset=utf-8";
            body = page(path.substring(6), p).getBytes(StandardCharsets.UTF_8);
        } else {
            Map<String, Object> r;
            try {
                r = answer(path.substring(1), p);
            } catch (RuntimeException e) {
                r = fail("参数错误: " + e);
            }
            body = gson.toJson(r).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, Object> answer(String api, Map<String, String> p) {
        Account a = session(p);
        Account u;
        String phone = p.get("phone");
        switch (api) {
            case "sdk/app/info":
                return ok(appInfo);
            case "sdk/app/switch":
                return ok(switches);
            case "sdk/app/notice":
            case "sdk/user/notice": {
                Map<String, Object> r = ok(notices);
                r.put("type", noticeType);
                return r;
            }
            case "sdk/app/home":
                return ok(map("nav", new ArrayList<>(), "top", new ArrayList<>(), "bottom", Arrays.asList(
                        map("h5_url", base + "page/center", "icon", base + "page/icon.png",
                                "chosen_icon", base + "page/icon_on.png", "zone_name", "账户"))));
            case "sdk/device/banned":
                return ok(map("banned", deviceBanned, "device_id", p.get("device_id")));
            case "sdk/device/white_list":
                return ok(map("white_list", false, "device", "模拟器"));
            case "sdk/report/setting":
                return ok(map("needCheckEvent", needCheckEvent));
            case "sdk/report/check":
                // The verdict is whatever setReportVerdict last stored ("1" by default), not a
                // rule applied to the payment, and pay_money is only echoed back in reportData.
                return ok(map("report", reportVerdict, "reportData", map("pay_money", p.get("pay_money"))));
            case "sdk/welfare/min_task":
                return ok(new HashMap<>());
            case "sdk/pay/coin_list": {
                List<Object> list = new ArrayList<>();
                for (int m : new int[]{6, 30, 68, 128, 328, 648}) {
                    list.add(map("product_id", "coin_" + m, "money", m, "name", m + "手游币"));
                }
                return ok(list);
            }
            case "sdk/sms/send":
            case "sdk/pwd/send_sms": {
                if (phone == null || !phone.matches("1\\d{10}")) return fail("手机号格式错误");
                // No SMS is sent: the six-digit code is only printed and kept per phone, where
                // lastSmsCode and codeOk read it. A second send to the same phone replaces the
                // first code, and codeOk never removes a code, so it stays valid after use.
                String code = String.format("%06d", (int) (Math.random() * 1000000));
                smsCodes.put(phone, code);
                System.out.println("[PlatformServer] SMS to " + phone + ": " + code);
                return reply(1, "发送成功");
            }
            case "sdk/user/check_account": {
                u = find(isEmpty(p.get("username")) ? phone : p.get("username"));
                if (u == null) return reply(1, "可以使用");
                return u.banned ? reply(3, "账号已被封禁") : reply(2, "账号已存在");
            }
            case "sdk/user/register":
            case "sdk/user/account_register": {
                if (find(p.get("username")) != null) return fail("用户名已存在");
                u = create(p.get("username"), p.get("password"), null);
                u.idCard = p.get("idcard");
                return login(u);
            }
            case "sdk/user/login":
                u = find(p.get("username"));
                if (u == null || !u.password.equals(p.get("password"))) return fail("账号或密码错误");
                return login(u);
            case "sdk/user/auto_login":
                u = byUid(p.get("uid"));
                if (u == null || isEmpty(u.token) || !u.token.equals(p.get("token"))) return fail("登录已失效，请重新登录");
                return u.banned ? reply(3, "账号已被封禁") : ok(loginResult(u));
            case "sdk/user/phone_login":
                if (!codeOk(phone, p.get("code"))) return fail("验证码错误");
                u = find(phone);
                return login(u != null ? u : create("m" + phone, UUID.randomUUID().toString(), phone));
            case "sdk/user/phone_code_check": {
                if (!codeOk(phone, p.get("code"))) return fail("验证码错误");
                String next = UUID.randomUUID().toString();
                checkNext.put(next, phone);
                return ok(map("checkNext", next));
            }
            case "sdk/user/phone_register":
                if (!codeOk(phone, p.get("code")) || !phone.equals(checkNext.get(p.get("next")))) return fail("验证码错误");
                return registerPhone(phone, p);
            case "sdk/user/phone_register_identify":
                if (phone == null || !phone.equals(oneClickPhone(p.get("um_token")))) return fail("一键登录校验失败");
                return registerPhone(phone, p);
            case "sdk/user/oneclick_login": {
                String num = oneClickPhone(p.get("token"));
                if (num == null) return fail("一键登录校验失败");
                u = find(num);
                if (u == null) {
                    Map<String, Object> r = reply(114, "该手机号未注册");
                    r.put("phone", num);
                    return r;
                }
                return login(u);
            }
            case "sdk/pwd/check_username": {
                u = find(p.get("username"));
                if (u == null) return fail("账号不存在");
                String next = UUID.randomUUID().toString();
                checkNext.put(next, u.uid);
                return ok(map("uid", Integer.parseInt(u.uid), "phone", u.phone, "prefix", "86", "checkNext", next, "step", "1"));
            }
            case "sdk/pwd/check_safe": {
                u = byUid(p.get("uid"));
                if (u == null || !u.uid.equals(checkNext.get(p.get("next")))) return fail("校验已失效，请重新开始");
                if (!"0".equals(p.get("verify"))) return fail("密保答案错误");
                if (u.phone == null || !u.phone.equals(phone) || !codeOk(phone, p.get("phoneCode"))) return fail("验证码错误");
                String next = UUID.randomUUID().toString();
                checkNext.put(next, u.uid);
                return ok(map("uid", Integer.parseInt(u.uid), "checkNext", next));
            }
            case "sdk/pwd/change":
                u = byUid(p.get("uid"));
                if (u == null || !u.uid.equals(checkNext.remove(p.get("next")))) return fail("校验已失效，请重新开始");
                if (isEmpty(p.get("password")) || !p.get("password").equals(p.get("repassword"))) return fail("两次密码不一致");
                u.password = p.get("password");
                return ok(map("uid", Integer.parseInt(u.uid)));
            case "sdk/pay_pwd/update":
                u = byUid(checkNext.remove(p.get("checkNext")));
                if (u == null) return fail("校验已失效，请重新验证");
                return setPayPwd(u, p);
        }
        // 以下接口需要登录
        if (a == null) return fail("登录已失效，请重新登录");
        switch (api) {
            case "sdk/report/game_event":
                return reply(1, "上报成功");
            case "sdk/report/role":
                roleLevels.put(a.uid + "/" + p.get("sid") + "/" + p.get("role"), p.get("report_level"));
                return reply(1, "上报成功");
            case "sdk/welfare/user_level": {
                String level = roleLevels.get(a.uid + "/" + p.get("sid") + "/" + p.get("role"));
                return ok(map("level", level == null ? 0 : Integer.parseInt(level)));
            }
            case "sdk/welfare/reward":
                return ok(new ArrayList<>());
            case "sdk/user/state":
                return ok(map("banned", a.banned));
            case "sdk/user/info":
                return ok(map("username", a.username, "phone", a.phone, "phone_status", a.phone == null ? "0" : "1",
                        "id_card", a.idCard, "hand_coin_val", String.valueOf(a.coins), "has_pay_pwd", a.payPwd != null));
            case "sdk/user/real_name":
                if (isEmpty(p.get("real_name")) || isEmpty(p.get("id_card"))) return fail("请填写姓名和身份证号");
                a.idCard = p.get("id_card");
                return reply(1, "认证成功");
            case "sdk/user/bind_phone":
                if (!codeOk(phone, p.get("code"))) return fail("验证码错误");
                if (find(phone) != null) return fail("该手机号已被绑定");
                a.phone = phone;
                return reply(1, "绑定成功");
            case "sdk/pay_pwd/set":
                return setPayPwd(a, p);
            case "sdk/pay_pwd/check_user": {
                if (phone == null || !phone.equals(a.phone)) return fail("请输入绑定的手机号");
                if (!codeOk(phone, p.get("code"))) return fail("验证码错误");
                String next = UUID.randomUUID().toString();
                checkNext.put(next, a.uid);
                return ok(map("checkNext", next, "uid", a.uid));
            }
            case "sdk/pay_pwd/check": {
                Map<String, Object> err = payPwdError(a, p.get("sec_pwd"));
                return err != null ? err : reply(1, "验证成功");
            }
            case "sdk/pay/coupon_list":
                return ok(Arrays.asList(map("userticketid", "1", "money", "5", "minpaymoney", "30")));
            case "sdk/pay/create_order":
            case "sdk/pay/vip_order": {
                String pwd = p.get("sec_pwd");
                if (!isEmpty(pwd) && a.payPwd != null && !a.payPwd.equals(pwd)) return fail("支付密码错误");
                Order o = newOrder(a, p.get("out_orderid"));
                String money = p.containsKey("pay_money") ? p.get("pay_money") : "0";
                String productId = p.get("product_id");
                if (productId != null && productId.startsWith("coin_")) o.coins = Integer.parseInt(money);
                // No payment provider sees the order. Alipay gets a plain
                // out_trade_no/total_amount string, and every other pay type gets a pay_url
                // pointing at this server's own /page/pay.
                String info = "alipay".equals(p.containsKey("pay_type") ? p.get("pay_type") : p.get("pay_way"))
                        ? "out_trade_no=" + o.id + "&total_amount=" + money
                        : gson.toJson(map("pay_url", base + "page/pay?order_id=" + o.id, "pay_referer", base));
                return ok(map("order_id", o.id, "orderinfo", info));
            }
            case "sdk/pay/coin_pay": {
                Map<String, Object> err = payPwdError(a, p.get("sec_pwd"));
                if (err != null) return err;
                int money = Integer.parseInt(p.get("pay_money"));
                if (a.coins < money) return fail("手游币余额不足");
                a.coins -= money;
                Order o = newOrder(a, p.get("out_orderid"));
                o.paid = true;
                return ok(map("order_id", o.id));
            }
            case "sdk/pay/query_order": {
                Order o = order(p.get("order_id"));
                if (o == null) return fail("订单不存在");
                return o.paid ? reply(1, "支付成功") : fail("订单未支付");
            }
        }
        return fail("未知接口: " + api);
    }

    private String page(String name, Map<String, String> p) {
        String title;
        switch (name) {
            case "center": title = "个人中心"; break;
            case "pay": title = "收银台 订单 " + p.get("order_id"); break;
            case "kf": title = "联系客服"; break;
            case "policy": title = "用户协议与隐私政策"; break;
            default: title = "页面不存在";
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1></body></html>";
    }

    // ---- 账号、订单 ----

    private Account create(String username, String password, String phone) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.username = username;
        a.password = password;
        a.phone = phone;
        accounts.add(a);
        return a;
    }

    private Map<String, Object> registerPhone(String phone, Map<String, String> p) {
        if (find(phone) != null) return fail("该手机号已注册");
        Account a = create("m" + phone, UUID.randomUUID().toString(), phone);
        a.idCard = p.get("idcard");
        return login(a);
    }

    private Map<String, Object> login(Account a) {
        if (a.banned) return reply(3, "账号已被封禁");
        a.token = UUID.randomUUID().toString().replace("-", "");
        return ok(loginResult(a));
    }

    private Map<String, Object> loginResult(Account a) {
        return map("token", a.token, "uid", a.uid, "username", a.username);
    }

    private Map<String, Object> setPayPwd(Account a, Map<String, String> p) {
        String pwd = p.get("new_password");
        if (isEmpty(pwd) || !pwd.equals(p.get("again_password"))) return fail("两次密码不一致");
        a.payPwd = pwd;
        return reply(1, "设置成功");
    }

    /** 支付密码未设置或不对时的失败回复，正确时为 null */
    private Map<String, Object> payPwdError(Account a, String pwd) {
        if (a.payPwd == null) return fail("请先设置支付密码");
        return a.payPwd.equals(pwd) ? null : fail("支付密码错误");
    }

    private Order newOrder(Account a, String cpId) {
        Order o = new Order();
        o.id = "SP" + (100000 + nextOrder++);
        o.cpId = cpId;
        o.uid = a.uid;
        orders.put(o.id, o);
        return o;
    }

    private Order order(String id) {
        for (Order o : orders.values()) {
            if (o.id.equals(id) || id != null && id.equals(o.cpId)) return o;
        }
        return null;
    }

    private Account session(Map<String, String> p) {
        String token = isEmpty(p.get("token")) ? p.get("auth") : p.get("token");
        for (Account a : accounts) {
            if (a.token != null && a.token.equals(token)) return a;
        }
        return null;
    }

    private Account find(String nameOrPhone) {
        for (Account a : accounts) {
            if (a.username.equals(nameOrPhone) || a.phone != null && a.phone.equals(nameOrPhone)) return a;
        }
        return null;
    }

    private Account byUid(String uid) {
        for (Account a : accounts) {
            if (a.uid.equals(uid)) return a;
        }
        return null;
    }

    private boolean codeOk(String phone, String code) {
        return phone != null && code != null && code.equals(smsCodes.get(phone));
    }

    /** 一键登录的 token 以本机号码结尾（一键登录服务的替身这样生成） */
    private static String oneClickPhone(String token) {
        // No verification service is asked: any token ending in 1 followed by ten digits passes,
        // and those eleven digits are taken as the number, so "umtoken:13000000000" gives
        // 13000000000.
        Matcher m = PHONE_IN_TOKEN.matcher(token == null ? "" : token);
        return m.find() ? m.group(1) : null;
    }

    // ---- 工具 ----

    private static Map<String, Object> reply(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        return m;
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> m = reply(1, "成功");
        m.put("data", data);
        return m;
    }

    private static Map<String, Object> fail(String msg) {
        return reply(0, msg);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static void parse(String s, Map<String, String> into) throws IOException {
        if (isEmpty(s)) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i < 0) continue;
            into.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static byte[] png(Color color) throws IOException {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) img.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
