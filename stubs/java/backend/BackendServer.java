/*
 * Stand-in for the app's backend (UserService), which can't be had here: a small HTTP server on
 * loopback doing the backend's work. Accounts, with each password's md5, come from accounts.json;
 * the newest version from version.json; downloads from the same folder. A login asks for a key and
 * a salt, and passes only when the password sent equals md5(stored md5 + salt) for that key.
 * Start: java backend.BackendServer [port, default 8090] [data folder, default stubs/data].
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class BackendServer {
    private final HttpServer server;
    private final Path dataDir;
    /** Login key -> {account, salt}; each key serves one login. */
    private final Map<String, String[]> keys = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    private BackendServer(Path dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/user/loginAppKey", exchange -> answer(exchange, loginKey(form(exchange))));
        server.createContext("/user/login", exchange -> answer(exchange, login(form(exchange))));
        server.createContext("/app/checkUpdate", exchange -> answer(exchange,
                checkUpdate(form(exchange), exchange.getRequestHeaders().getFirst("Host"))));
        server.createContext("/download/", this::download);
        server.start();
    }

    public static BackendServer start(Path dataDir, int port) throws IOException {
        return new BackendServer(dataDir, port);
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/data");
        System.out.println("backend stand-in at " + start(data, port).url());
    }

    private JsonObject loginKey(Map<String, String> form) {
        String json = form.get("json");
        JsonObject request = json == null ? new JsonObject() : new JsonParser().parse(json).getAsJsonObject();
        String account = request.has("userName") ? request.get("userName").getAsString() : "";
        if (account.isEmpty()) {
            return failed("PARAM_ERROR", "账号不能为空");
        }
        byte[] bytes = new byte[8];
        random.nextBytes(bytes);
        String key = UUID.randomUUID().toString();
        String salt = hex(bytes);
        keys.put(key, new String[]{account, salt});
        JsonObject data = new JsonObject();
        data.addProperty("key", key);
        data.addProperty("salt", salt);
        return ok(data);
    }

    private JsonObject login(Map<String, String> form) throws IOException {
        String[] pending = form.containsKey("userKey") ? keys.remove(form.get("userKey")) : null;
        if (pending == null) {
            return failed("KEY_EXPIRED", "登录已失效，请重新登录");
        }
        JsonObject account = null;
        for (JsonElement each : read("accounts.json").getAsJsonArray()) {
            if (each.getAsJsonObject().get("account").getAsString().equals(pending[0])) {
                account = each.getAsJsonObject();
            }
        }
        if (account == null
                || !md5(account.get("passwordMd5").getAsString() + pending[1]).equals(form.get("password"))) {
            return failed("LOGIN_FAILED", "账号或密码错误");
        }
        JsonObject token = new JsonObject();
        token.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        token.addProperty("tokenType", "bearer");
        token.addProperty("expiresIn", 7200);
        token.addProperty("refreshToken", UUID.randomUUID().toString().replace("-", ""));
        token.addProperty("expired", false);
        JsonObject data = new JsonObject();
        data.add("tokenInfo", token);
        data.add("userInfo", account.get("userInfo"));
        data.add("accountInfo", account.get("accountInfo"));
        return ok(data);
    }

    private JsonObject checkUpdate(Map<String, String> form, String host) throws IOException {
        JsonObject version = read("version.json").getAsJsonObject();
        String latest = version.get("softVersion").getAsString();
        version.addProperty("haveNewVersion", compare(form.getOrDefault("softVersion", ""), latest) < 0);
        version.addProperty("fileURL", "http://" + host + "/download/" + version.remove("file").getAsString());
        return ok(version);
    }

    private void download(HttpExchange exchange) throws IOException {
        Path name = Paths.get(exchange.getRequestURI().getPath()).getFileName();
        Path file = name == null ? null : dataDir.resolve(name.toString());
        if (file == null || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(200, Files.size(file));
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file, out);
        }
    }

    /** Compares dotted versions number by number. */
    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private JsonElement read(String name) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataDir.resolve(name), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader);
        }
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("succeed", true);
        result.addProperty("errorMsg", "");
        result.add("data", data);
        return result;
    }

    private static JsonObject failed(String code, String message) {
        JsonObject result = new JsonObject();
        result.addProperty("succeed", false);
        result.addProperty("errorCode", code);
        result.addProperty("errorMsg", message);
        return result;
    }

    private static void answer(HttpExchange exchange, JsonObject result) throws IOException {
        byte[] body = new Gson().toJson(result).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String md5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
