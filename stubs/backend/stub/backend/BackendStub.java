/*
 * Stand-in for the app's backend, which can't be had: a small HTTP server on loopback that answers
 * the endpoints the app calls, in the app's envelope {code, message, data}, computing each answer
 * from what the app sent and from the state it keeps in memory for the run.
 *
 * Start it alone with `mvn -q test-compile exec:java` (see README) or let the app's host start it.
 * Settings (system properties): backend.port (8080), backend.version (the newest app version,
 * 1.0.0), backend.minVersion (the oldest version still served, 0), backend.apk (the file served as
 * the new version's APK, target/resources.ap_). The app reaches it when backend.url points at it.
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
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BackendStub {

    /** Daily service fee rate the backend charges. */
    private static final BigDecimal FEE_RATE = new BigDecimal("0.005");

    private final File apk;
    /** The path of each request received, in order. */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private volatile String version;
    private volatile String minVersion;
    private HttpServer server;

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
        return new BackendStub(System.getProperty("backend.version", "1.0.0"),
                System.getProperty("backend.minVersion", "0"),
                new File(System.getProperty("backend.apk", "target/resources.ap_")));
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
            JSONObject request = readJson(exchange);
            String appVersion = exchange.getRequestHeaders().getFirst("version");
            if (path.equals("/common/getUpdateInfo")) {
                reply(exchange, 1, "ok", updateInfo(exchange, request.getString("version")));
            } else if (path.equals("/stub/release")) {
                setRelease(request.getString("version"), request.getString("minVersion"));
                reply(exchange, 1, "ok", null);
            } else if (appVersion != null && compareVersions(appVersion, minVersion) < 0) {
                reply(exchange, 994, "当前版本" + appVersion + "已停止服务，请升级到" + version, null);
            } else if (path.equals("/apply/getServiceFeeDesc")) {
                JSONObject data = new JSONObject();
                data.put("msg", "服务费按日计算：借款金额×" + FEE_RATE.movePointRight(2).stripTrailingZeros().toPlainString()
                        + "%×借款天数，放款时从借款金额中扣除。");
                reply(exchange, 1, "ok", data);
            } else {
                send(exchange, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            reply(exchange, -1, "bad request: " + e.getMessage(), null);
        }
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

    private static JSONObject readJson(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            body.write(buffer, 0, count);
        }
        String text = body.toString("UTF-8");
        return text.isEmpty() ? new JSONObject() : JSON.parseObject(text);
    }

    private static void reply(HttpExchange exchange, int code, String message, Object data) throws IOException {
        JSONObject envelope = new JSONObject();
        envelope.put("code", code);
        envelope.put("message", message);
        envelope.put("data", data);
        send(exchange, 200, "application/json; charset=utf-8", envelope.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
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
