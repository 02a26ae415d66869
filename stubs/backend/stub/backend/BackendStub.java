/*
 * Stand-in for the app's backend, which can't be had: a small HTTP server on loopback that answers
 * the endpoints the app calls, in the app's envelope {code, message, data}, computing each answer
 * from what the app sent and from the state it keeps in memory for the run.
 *
 * Start it alone with `mvn -q test-compile exec:java` (see README) or let the app's host start it.
 * Users sign up with an SMS code the stand-in issues (printed to standard output; /stub/sms gives
 * the last one sent), then hold a gesture password and session tokens. A request that
 * carries a token the stand-in never issued is answered 997; one whose session /stub/expire ended
 * is answered 998. The loan business is in LoanDesk; the customer-service helpdesk (/sdkmobilev2/, and
 * /sdk/ for the customer-service SDK) in HelpdeskDesk.
 *
 * Settings (system properties): backend.port (8080), backend.version (the newest app version,
 * 1.0.0), backend.minVersion (the oldest version still served, 0), backend.apk (the file served as
 * the new version's APK, target/resources.ap_), backend.inReview (1: the app is in store review, 0).
 * The app reaches it when backend.url points at it.
 */
package stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BackendStub {

    private final File apk;
    /** The path of each request received, in order. */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private volatile String version;
    private volatile String minVersion;
    private HttpServer server;
    private final Random random = new Random();
    /** Users by phone number. */
    private final Map<String, User> users = new ConcurrentHashMap<>();
    /** Issued tokens and the user each belongs to. */
    private final Map<String, User> sessions = new ConcurrentHashMap<>();
    /** Tokens whose session has expired. */
    private final List<String> expired = new CopyOnWriteArrayList<>();
    /** The last SMS sent: phone and code. */
    private volatile JSONObject lastSms = new JSONObject();
    /** 1 while the app is in store review: a login by SMS code then needs no gesture. */
    private volatile int inReview;

    private final LoanDesk loans = new LoanDesk();
    private final MessageDesk messages = new MessageDesk();
    private final RepayDesk repays = new RepayDesk(this);
    private final RedPacketDesk redPackets = new RedPacketDesk();
    private final HelpdeskDesk helpdesk = new HelpdeskDesk();
    /** The groups of endpoints that need a logged-in user. */
    private final List<Desk> desks = Arrays.asList(loans, new VerifyDesk(), new CarrierDesk(this), new CardDesk(this),
            new BillInfoDesk(), messages, repays, new CouponDesk(), redPackets);

    /** A user of the app, known once an SMS code was sent to the phone. */
    static final class User {
        final String phone;
        final String userCode;
        final LoanDesk.Account account = new LoanDesk.Account();
        /** The last SMS code sent and not yet used. */
        String smsCode;
        /** The gesture as the app encodes it, null until one is set. */
        String password;
        int verifySchedule;

        User(String phone, String userCode) {
            this.phone = phone;
            this.userCode = userCode;
        }
    }

    public BackendStub(String version, String minVersion, File apk) {
        this.version = version;
        this.minVersion = minVersion;
        this.apk = apk;
    }

    public static void main(String[] args) throws Exception {
        BackendStub backend = fromSettings();
        backend.start(Integer.getInteger("backend.port", 8080));
        System.out.println("backend stand-in at " + backend.url() + ", newest version " + backend.version
                + ", oldest served " + backend.minVersion);
    }

    /** A stand-in configured by the backend.* system properties. */
    public static BackendStub fromSettings() {
        BackendStub backend = new BackendStub(System.getProperty("backend.version", "1.0.0"),
                System.getProperty("backend.minVersion", "0"),
                new File(System.getProperty("backend.apk", "target/resources.ap_")));
        backend.setInReview(Integer.getInteger("backend.inReview", 0));
        return backend;
    }

    public void setInReview(int inReview) {
        this.inReview = inReview;
    }

    public BackendStub start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public List<String> requests() {
        return requests;
    }

    /** Publishes a release: the newest version, and the oldest version still served. */
    public void setRelease(String version, String minVersion) {
        this.version = version;
        this.minVersion = minVersion;
    }

    /** Compares dotted versions numerically: negative when a is older than b. */
    static int compareVersions(String a, String b) {
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int l = i < left.length ? Integer.parseInt(left[i].trim()) : 0;
            int r = i < right.length ? Integer.parseInt(right[i].trim()) : 0;
            if (l != r) {
                return Integer.compare(l, r);
            }
        }
        return 0;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        try {
            if (path.startsWith("/download/")) {
                download(exchange);
                return;
            }
            if (path.startsWith("/agreement/")) {
                agreement(exchange, path.substring("/agreement/".length()));
                return;
            }
            if (path.startsWith("/sdkmobilev2/") || path.startsWith("/sdk/")) {
                helpdesk.handle(exchange, path);
                return;
            }
            JSONObject request = readJson(exchange);
            String appVersion = exchange.getRequestHeaders().getFirst("version");
            if (path.equals("/common/getUpdateInfo")) {
                reply(exchange, 1, "ok", updateInfo(exchange, request.getString("version")));
            } else if (path.equals("/stub/release")) {
                setRelease(request.getString("version"), request.getString("minVersion"));
                reply(exchange, 1, "ok", null);
            } else if (path.equals("/stub/expire")) {
                expire(request.getString("phone"));
                reply(exchange, 1, "ok", null);
            } else if (path.equals("/stub/sms")) {
                reply(exchange, 1, "ok", lastSms);
            } else if (path.startsWith("/stub/")) {
                control(path.substring("/stub/".length()), request);
                reply(exchange, 1, "ok", null);
            } else if (appVersion != null && compareVersions(appVersion, minVersion) < 0) {
                reply(exchange, 994, "当前版本" + appVersion + "已停止服务，请升级到" + version, null);
            } else if (path.startsWith("/user/") && desk(path) == null) {
                user(exchange, path.substring("/user/".length()), request);
            } else if (sessionRefused(exchange)) {
                return;
            } else if (path.equals("/apply/getServiceFeeDesc")) {
                JSONObject data = new JSONObject();
                data.put("msg", "服务费按日计算：借款金额×" + LoanDesk.FEE_RATE.movePointRight(2).stripTrailingZeros().toPlainString()
                        + "%×借款天数，放款时从借款金额中扣除。");
                reply(exchange, 1, "ok", data);
            } else if (path.startsWith("/smsCode/")) {
                smsCode(exchange, path.substring("/smsCode/".length()), sessions.get(String.valueOf(exchange.getRequestHeaders().getFirst("token"))), request);
            } else if (desk(path) != null) {
                User user = sessions.get(String.valueOf(exchange.getRequestHeaders().getFirst("token")));
                if (user == null) {
                    reply(exchange, 997, "请先登录", null);
                } else {
                    reply(exchange, 1, "ok", desk(path).answer(path, user, request));
                }
            } else {
                send(exchange, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (LoanDesk.Refusal e) {
            reply(exchange, e.code, e.getMessage(), null);
        } catch (RuntimeException e) {
            reply(exchange, -1, "bad request: " + e.getMessage(), null);
        }
    }

    /** Ends every session of the user with this phone: their next request is answered 998. */
    public void expire(String phone) {
        for (Map.Entry<String, User> session : sessions.entrySet()) {
            if (session.getValue().phone.equals(phone)) {
                expired.add(session.getKey());
            }
        }
    }

    /**
     * What the backend's staff or the calendar does: funds (amount the lender can still lend
     * today), and to the user with this phone: verify (creditLimit; verified false revokes it),
     * card (bankName, cardNo), cardStatus (cardNo, status: 1 valid, 0 the bank stopped it, 2
     * paused), coupon (name, amount), loan (action: approve, refuse, pause, lend,
     * overdue with days), deduct (the bank deducted the bill being repaid, which settles it),
     * carrier (the operator's servicePassword and queryPassword of the phone),
     * idcard (userName, idCard: the ID card step, as the app would send it), message (type 1 system
     * or 2 activity, title, content, jumpType, and optionally subtitle, jumpDescription, controlRead),
     * redPacket (amount, and optionally name: the user is credited a red packet),
     * ticket (content: the helpdesk's staff reply to the user's newest ticket; status: they set its status, 3 solved, 4 closed);
     * and article (category, title, content, optionally count: the helpdesk's staff publish help-centre articles).
     */
    public void control(String name, JSONObject request) {
        if (name.equals("funds")) {
            loans.setFunds(request.getBigDecimal("amount"));
            return;
        }
        if (name.equals("article")) {
            helpdesk.helpCentre.publish(request);
            return;
        }
        User user = users.get(String.valueOf(request.getString("phone")));
        if (user == null) {
            throw new LoanDesk.Refusal(-1, "no user " + request.getString("phone"));
        }
        switch (name) {
            case "verify":
                loans.verify(user.account, !Boolean.FALSE.equals(request.getBoolean("verified")), request.getBigDecimal("creditLimit"));
                break;
            case "card":
                loans.addCard(user.account, request.getString("bankName"), request.getString("cardNo"), user.phone);
                break;
            case "cardStatus":
                for (JSONObject card : user.account.cards) {
                    if (card.getString("cardNo").equals(request.getString("cardNo"))) {
                        card.put("status", request.getIntValue("status"));
                    }
                }
                break;
            case "coupon":
                loans.addCoupon(user.account, request.getString("name"), request.getBigDecimal("amount"));
                break;
            case "loan":
                loans.move(user.account, request.getString("action"), request.getIntValue("days"));
                break;
            case "deduct":
                repays.deduct(user.account);
                break;
            case "carrier":
                user.account.carrier.servicePassword = request.getString("servicePassword");
                user.account.carrier.queryPassword = request.getString("queryPassword");
                break;
            case "message":
                messages.send(user, request);
                break;
            case "redPacket":
                redPackets.credit(user, request.getString("name"), request.getBigDecimal("amount"));
                break;
            case "ticket":
                helpdesk.staff(user.phone, request);
                break;
            case "idcard":
                new VerifyDesk().answer("/user/saveIdVerification", user, request);
                break;
            default:
                throw new LoanDesk.Refusal(-1, "no control " + name);
        }
    }

    /** The last SMS code sent, to any phone. */
    public String lastSmsCode() {
        return lastSms.getString("code");
    }

    /** The last SMS code sent to this phone and not yet used, or null. */
    public String smsCode(String phone) {
        User user = users.get(phone);
        return user == null ? null : user.smsCode;
    }

    /** Answers 997 for a token never issued and 998 for an expired one; true when it answered. */
    private boolean sessionRefused(HttpExchange exchange) throws IOException {
        String token = exchange.getRequestHeaders().getFirst("token");
        if (token == null || token.isEmpty() || sessions.containsKey(token) && !expired.contains(token)) {
            return false;
        }
        if (sessions.containsKey(token)) {
            reply(exchange, 998, "登录已过期，请验证手势密码", null);
        } else {
            reply(exchange, 997, "请重新登录", null);
        }
        return true;
    }

    /** Sign-up and login by SMS code, and the gesture password. */
    private void user(HttpExchange exchange, String action, JSONObject request) throws IOException {
        String phone = request.getString(action.equals("login") ? "phone" : "phoneNo");
        User user = phone == null ? null : users.get(phone);
        switch (action) {
            case "sendSmsCode":
            case "sendResetPwdSmsCode":
                if (phone == null || !phone.matches("1\\d{10}")) {
                    reply(exchange, -1, "手机号码格式不正确", null);
                    return;
                }
                if (user == null && action.equals("sendResetPwdSmsCode")) {
                    reply(exchange, -1, "该手机号尚未注册", null);
                    return;
                }
                if (user == null) {
                    user = new User(phone, "U" + (10000 + users.size()));
                    users.put(phone, user);
                }
                sendSms(user);
                reply(exchange, 1, "ok", "验证码已发送");
                return;
            case "login":
            case "checkResetPwdSmsCode":
                if (user == null || user.smsCode == null || !user.smsCode.equals(request.getString("verifyCode"))) {
                    reply(exchange, -1, "验证码错误", null);
                    return;
                }
                user.smsCode = null;
                JSONObject login = new JSONObject();
                login.put("token", newSession(user));
                login.put("inReview", inReview);
                if (action.equals("login")) {
                    login.put("setPassword", user.password == null ? 0 : 1);
                    login.put("userCode", user.userCode);
                }
                reply(exchange, 1, "ok", login);
                return;
            default:
                break;
        }
        // The gesture calls name the user by the token they carry, else by the phone.
        User bearer = sessions.get(String.valueOf(exchange.getRequestHeaders().getFirst("token")));
        user = bearer != null ? bearer : user;
        if (user == null) {
            reply(exchange, -1, "用户不存在", null);
            return;
        }
        String password = request.getString("password");
        switch (action) {
            case "setPassword":
            case "resetPassword":
                if (password == null || password.isEmpty()) {
                    reply(exchange, -1, "手势密码不能为空", null);
                    return;
                }
                user.password = password;
                reply(exchange, 1, "ok", session(user));
                return;
            case "loginByHandPassword":
            case "loginWithLoseEfficacy":
                if (user.password == null) {
                    reply(exchange, -1, "尚未设置手势密码", null);
                } else if (!user.password.equals(password)) {
                    reply(exchange, 501, "手势密码错误", null);
                } else {
                    reply(exchange, 1, "ok", session(user));
                }
                return;
            default:
                send(exchange, 404, "text/plain", ("no endpoint /user/" + action).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The desk that answers the path, or null. */
    private Desk desk(String path) {
        for (Desk desk : desks) {
            if (desk.serves(path)) {
                return desk;
            }
        }
        return null;
    }

    /** Sends the user a new SMS code. */
    void sendSms(User user) {
        user.smsCode = sendSms(user.phone);
    }

    /** Sends a new SMS code to this phone and returns it. */
    String sendSms(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        JSONObject sms = new JSONObject();
        sms.put("phone", phone);
        sms.put("code", code);
        lastSms = sms;
        System.out.println("backend stand-in: SMS to " + phone + ": 验证码 " + code);
        return code;
    }

    /** A logged-in user checks the phone they registered with by an SMS code. */
    private void smsCode(HttpExchange exchange, String action, User user, JSONObject request) throws IOException {
        if (user == null) {
            reply(exchange, 997, "请先登录", null);
        } else if (!user.phone.equals(request.getString("phoneNo"))) {
            reply(exchange, -1, "不是注册手机号", null);
        } else if (action.equals("sendSmsCode")) {
            sendSms(user);
            reply(exchange, 1, "ok", "验证码已发送");
        } else if (user.smsCode != null && user.smsCode.equals(request.getString("verifyCode"))) {
            user.smsCode = null;
            reply(exchange, 1, "ok", "验证成功");
        } else {
            reply(exchange, -1, "验证码错误", null);
        }
    }

    private String newSession(User user) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(token, user);
        return token;
    }

    /** A new session of the user, with what the app keeps of them. */
    private JSONObject session(User user) {
        JSONObject data = new JSONObject();
        data.put("token", newSession(user));
        data.put("userCode", user.userCode);
        data.put("tags", Arrays.asList("verify_" + user.verifySchedule));
        data.put("verifySchedule", user.verifySchedule);
        return data;
    }

    private JSONObject updateInfo(HttpExchange exchange, String appVersion) throws IOException {
        JSONObject data = new JSONObject();
        boolean newer = compareVersions(appVersion, version) < 0;
        data.put("needUpdate", newer ? 1 : 0);
        data.put("forceUpdate", compareVersions(appVersion, minVersion) < 0 ? 1 : 0);
        data.put("recentVersion", version);
        if (newer) {
            data.put("url", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/download/loanapp_" + version + ".apk");
            data.put("md5", md5(Files.readAllBytes(apk.toPath())));
            data.put("description", "新版本" + version + "已发布，当前版本" + appVersion + "，请升级。");
        }
        return data;
    }

    private void download(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/download/".length());
        if (!name.equals("loanapp_" + version + ".apk")) {
            send(exchange, 404, "text/plain", ("no file " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/vnd.android.package-archive", Files.readAllBytes(apk.toPath()));
    }

    /** The page of a loan's agreement, as the loan list links it. */
    private void agreement(HttpExchange exchange, String page) throws IOException {
        for (User user : users.values()) {
            String html = RepayDesk.agreementPage(user.account, page);
            if (html != null) {
                send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        send(exchange, 404, "text/plain", ("no agreement " + page).getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject readJson(HttpExchange exchange) throws IOException {
        String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        return text.isEmpty() ? new JSONObject() : JSON.parseObject(text);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            body.write(buffer, 0, count);
        }
        return body.toByteArray();
    }

    private static void reply(HttpExchange exchange, int code, String message, Object data) throws IOException {
        JSONObject envelope = new JSONObject();
        envelope.put("code", code);
        envelope.put("message", message);
        envelope.put("data", data);
        send(exchange, 200, "application/json; charset=utf-8", envelope.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
