package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's server (ApiConfig.BASE_URL), which can't be had. It runs on this machine
 * with the JDK's HTTP server, keeps its state in memory, seeded from seed.json beside it, and
 * answers every form POST to /module/action with JSON {code, msg, data}, computed from that state.
 * Every call must carry sign = md5(module + "," + action + "," + sign_key); a token it did not
 * issue is refused with 401. Uploaded pictures and the seed's pictures are served under /files/.
 */
public class ApiServer {
    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("\\bfilename=\"([^\"]*)\"");

    private final HttpServer http;
    private final String baseUrl;
    private final JsonObject state;
    private final Set<String> tokens = new HashSet<>();
    private final Map<String, byte[]> files = new HashMap<>();

    /** Starts on port (0 for a free one) of this machine. */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        try (InputStream seed = ApiServer.class.getResourceAsStream("seed.json")) {
            state = JsonParser.parseReader(new InputStreamReader(seed, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        JsonArray withPictures = new JsonArray();
        withPictures.add(state.getAsJsonObject("goods"));
        withPictures.addAll(state.getAsJsonArray("colleges"));
        for (JsonElement item : withPictures) {
            String name = item.getAsJsonObject().get("pic").getAsString();
            try (InputStream picture = ApiServer.class.getResourceAsStream(name)) {
                files.put(name, picture.readAllBytes());
            }
            item.getAsJsonObject().addProperty("pic", baseUrl + "files/" + name);
        }
        http.createContext("/", this::handle);
        http.start();
    }

    /** The address to set as ApiConfig.BASE_URL. */
    public String baseUrl() {
        return baseUrl;
    }

    /** The live state: user, log, goods, deliver, colleges, call_suites. */
    public JsonObject state() {
        return state;
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        int status = 200;
        String type = "application/json; charset=utf-8";
        if (exchange.getRequestMethod().equals("GET")) {
            body = path.startsWith("files/") ? files.get(path.substring(6)) : null;
            if (body == null) {
                status = 404;
                body = new byte[0];
            }
            type = path.endsWith(".png") ? "image/png" : "image/jpeg";
        } else {
            Map<String, String> form = new HashMap<>();
            Map<String, byte[]> uploads = new HashMap<>();
            readForm(exchange, form, uploads);
            JsonObject answer;
            synchronized (this) {
                answer = answer(path, form, uploads);
            }
            body = answer.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject answer(String route, Map<String, String> form, Map<String, byte[]> uploads) {
        if (!md5(route.replace('/', ',') + "," + state.get("sign_key").getAsString()).equals(form.get("sign"))) {
            return reply(403, "签名错误");
        }
        String token = form.get("token");
        boolean signedIn = token != null && tokens.contains(token);
        if (token != null && !token.isEmpty() && !signedIn) {
            return reply(401, "登录已失效，请重新登录");
        }
        JsonObject user = state.getAsJsonObject("user");
        switch (route) {
            case "user/login":
                if (!user.get("mobile").getAsString().equals(form.get("mobile"))
                        || !user.get("password").getAsString().equals(form.get("password"))) {
                    return reply(400, "手机号或密码错误");
                }
                String issued = UUID.randomUUID().toString();
                tokens.add(issued);
                JsonObject login = new JsonObject();
                login.addProperty("token", issued);
                login.add("uid", user.get("uid"));
                login.add("shop_money", user.get("shop_money"));
                return ok(login);
            case "user/sysinfo":
                JsonObject sysinfo = new JsonObject();
                sysinfo.add("shop_money_to_call_com", state.get("shop_money_to_call_com"));
                return ok(sysinfo);
            case "extra/excallsuite":
                return ok(state.get("call_suites"));
            case "college/list":
                return ok(state.get("colleges"));
            case "upload/up":
                return upload(uploads.get("file"), form.get("file"));
            default:
                if (!signedIn) {
                    return reply(401, "请先登录");
                }
                return userAnswer(route, form, user);
        }
    }

    /** The calls that need a signed-in user. */
    private JsonObject userAnswer(String route, Map<String, String> form, JsonObject user) {
        switch (route) {
            case "extra/excall":
                BigDecimal money = number(form.get("shop_money"));
                BigDecimal balance = new BigDecimal(user.get("shop_money").getAsString());
                if (money == null || money.signum() <= 0) {
                    return reply(400, "兑换金额有误");
                }
                if (money.compareTo(balance) > 0) {
                    return reply(400, "商城币余额不足");
                }
                BigDecimal credit = money.divide(new BigDecimal(state.get("shop_money_to_call_com").getAsString()), 2, RoundingMode.HALF_UP);
                user.addProperty("shop_money", plain(balance.subtract(money)));
                user.addProperty("call_fee", plain(new BigDecimal(user.get("call_fee").getAsString()).add(credit)));
                JsonObject entry = new JsonObject();
                entry.addProperty("type", "3");
                entry.addProperty("shop_money", plain(money));
                entry.addProperty("call_money", plain(credit));
                entry.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
                state.getAsJsonArray("log").add(entry);
                return reply(200, "兑换成功");
            case "call/user":
                JsonObject call = user.deepCopy();
                call.remove("mobile");
                call.remove("password");
                return ok(call);
            case "extra/exlog":
                JsonArray entries = new JsonArray();
                for (JsonElement logged : state.getAsJsonArray("log")) {
                    if (logged.getAsJsonObject().get("type").getAsString().equals(form.get("type"))) {
                        entries.add(logged);
                    }
                }
                return ok(entries);
            case "traderstore/auth":
                JsonObject goods = state.getAsJsonObject("goods");
                if (!goods.get("id").getAsString().equals(form.get("pro_id"))) {
                    return reply(400, "商品不存在");
                }
                if (number(form.get("price")) == null || number(form.get("totle")) == null || empty(form.get("goods_pic"))) {
                    return reply(400, "商品信息不完整");
                }
                for (String field : new String[]{"price", "totle", "limit_time", "goods_pic"}) {
                    if (form.containsKey(field)) {
                        goods.addProperty(field, form.get(field));
                    }
                }
                return ok(new JsonPrimitive("提交成功，等待审核"));
            case "trader/delivertypeset":
                JsonObject deliver = state.getAsJsonObject("deliver");
                if ("1".equals(form.get("type"))) {
                    return ok(deliver);
                }
                String way = form.get("deliverType");
                if (!"2".equals(form.get("type")) || !("1".equals(way) || "2".equals(way))) {
                    return reply(400, "参数错误");
                }
                if (way.equals("1")) {
                    if (number(form.get("deliverFee")) == null) {
                        return reply(400, "请填写配送费");
                    }
                    deliver.addProperty("deliverFee", form.get("deliverFee"));
                }
                deliver.addProperty("deliverType", way);
                return ok(new JsonPrimitive("设置成功"));
            default:
                return reply(404, "没有这个接口");
        }
    }

    private JsonObject upload(byte[] file, String fileName) {
        if (file == null) {
            return reply(400, "没有上传文件");
        }
        String ext = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "";
        String stored = "up" + (files.size() + 1) + ext;
        files.put(stored, file);
        JsonObject data = new JsonObject();
        data.addProperty("filename", stored);
        return ok(data);
    }

    /** Fills form from a url-encoded or multipart body; a multipart file goes to uploads, its name to form. */
    private static void readForm(HttpExchange exchange, Map<String, String> form, Map<String, byte[]> uploads) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (!contentType.startsWith("multipart/")) {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            return;
        }
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        for (String part : body.split(Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            Matcher name = NAME.matcher(part);
            if (headerEnd < 0 || !name.find() || name.start() > headerEnd) {
                continue;
            }
            byte[] content = part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            Matcher filename = FILENAME.matcher(part.substring(0, headerEnd));
            if (filename.find()) {
                uploads.put(name.group(1), content);
                form.put(name.group(1), filename.group(1));
            } else {
                form.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
    }

    private static BigDecimal number(String text) {
        try {
            return empty(text) ? null : new BigDecimal(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean empty(String text) {
        return text == null || text.isEmpty();
    }

    private static String plain(BigDecimal value) {
        return value.stripTrailingZeros().toPlainString();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject answer = reply(200, "ok");
        answer.add("data", data);
        return answer;
    }

    private static JsonObject reply(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }
}
