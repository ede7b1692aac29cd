package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the web API the app calls (the real one can't be reached here): a small HTTP server on a
 * loopback port working from its own catalogue (stubs/catalogue.json). It serves nav, search, the
 * region feed, view, playurl (with a generated WAV file as the audio), favourite folders, resources and
 * the favourite deal, and QR login: opening a QR code's url confirms that login. WBI-signed endpoints
 * check wts/w_rid against the keys its own nav serves and answer -403 when they are wrong.
 */
public class BiliStandIn {
    static final int[] MIXIN_TABLE = {46, 47, 18, 2, 53, 8, 23, 32, 15, 50, 10, 31, 58, 3, 45, 35, 27, 43, 5, 49, 33, 9, 42, 19, 29, 28, 14, 39, 12, 38, 41, 13,
            37, 48, 7, 16, 24, 55, 40, 61, 26, 17, 0, 1, 60, 51, 30, 4, 22, 25, 54, 21, 56, 59, 6, 63, 57, 62, 11, 36, 20, 34, 44, 52};

    public final String origin;
    /** The request headers last seen on each path. */
    public final Map<String, Headers> seen = new ConcurrentHashMap<>();
    /** How long a QR code stays valid. */
    public long qrLifetimeMillis = 180_000;

    final HttpServer server;
    final JsonObject catalogue;
    final String imgKey = randomHex(), subKey = randomHex();
    final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();   // SESSDATA -> user
    final Map<String, String> csrfTokens = new ConcurrentHashMap<>();     // SESSDATA -> bili_jct
    final Map<String, long[]> qrCodes = new ConcurrentHashMap<>();        // key -> {created, confirmed}
    final byte[] audio = sineWav();

    BiliStandIn() throws IOException {
        catalogue = JsonParser.parseReader(new InputStreamReader(BiliStandIn.class.getResourceAsStream("catalogue.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        origin = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static BiliStandIn start() throws IOException {
        return new BiliStandIn();
    }

    public void stop() {
        server.stop(0);
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        seen.put(path, exchange.getRequestHeaders());
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        JsonObject user = sessions.get(cookie(exchange, "SESSDATA"));
        if (path.startsWith("/audio/")) {
            exchange.getResponseHeaders().set("Content-Type", "audio/wav");
            // This stub returns the same generated WAV for every /audio/ path, whatever bvid or
            // stream id it names, while the real service serves each video's own audio.
            send(exchange, 200, audio);
            return;
        }
        if ((path.contains("/wbi/") || path.endsWith("/feed/rcmd")) && !validSignature(query)) {
            reply(exchange, error(-403, "访问权限不足"));
            return;
        }
        JsonObject data = new JsonObject();
        switch (path) {
            case "/x/web-interface/nav": {
                JsonObject wbi = new JsonObject();
                wbi.addProperty("img_url", origin + "/bfs/wbi/" + imgKey + ".png");
                wbi.addProperty("sub_url", origin + "/bfs/wbi/" + subKey + ".png");
                data.add("wbi_img", wbi);
                data.addProperty("isLogin", user != null);
                if (user == null) {
                    JsonObject reply = error(-101, "账号未登录");
                    reply.add("data", data);
                    reply(exchange, reply);
                    return;
                }
                for (String key : new String[] {"mid", "uname"}) data.add(key, user.get(key));
                data.addProperty("face", origin + user.get("face").getAsString());
                break;
            }
            case "/x/web-interface/wbi/search/type": {
                String keyword = query.getOrDefault("keyword", "");
                JsonArray result = new JsonArray();
                for (JsonElement e : page(matching(keyword), Integer.parseInt(query.getOrDefault("page", "1")), pageSize())) {
                    JsonObject v = e.getAsJsonObject(), item = new JsonObject();
                    item.add("bvid", v.get("bvid"));
                    item.add("aid", v.get("aid"));
                    item.addProperty("title", v.get("title").getAsString().replace(keyword, "<em class=\"keyword\">" + keyword + "</em>"));
                    item.add("author", v.get("author"));
                    item.addProperty("pic", "//" + origin.substring(7) + v.get("cover").getAsString());
                    int seconds = v.get("duration").getAsInt();
                    item.addProperty("duration", seconds / 60 + ":" + String.format("%02d", seconds % 60));
                    result.add(item);
                }
                data.add("result", result);
                break;
            }
            case "/x/web-interface/region/feed/rcmd": {
                JsonArray archives = new JsonArray();
                for (JsonElement e : page(catalogue.getAsJsonArray("videos"), Integer.parseInt(query.getOrDefault("display_id", "1")), pageSize())) {
                    JsonObject v = e.getAsJsonObject(), item = new JsonObject(), author = new JsonObject();
                    for (String key : new String[] {"bvid", "aid", "cid", "title"}) item.add(key, v.get(key));
                    item.addProperty("cover", origin + v.get("cover").getAsString());
                    author.add("name", v.get("author"));
                    item.add("author", author);
                    archives.add(item);
                }
                data.add("archives", archives);
                break;
            }
            case "/x/web-interface/view": {
                JsonObject v = video("bvid", query.get("bvid"));
                if (v == null) {
                    reply(exchange, error(-400, "请求错误"));
                    return;
                }
                for (String key : new String[] {"bvid", "aid", "cid", "title", "duration"}) data.add(key, v.get(key));
                data.addProperty("pic", origin + v.get("cover").getAsString());
                JsonObject owner = new JsonObject();
                owner.add("name", v.get("author"));
                data.add("owner", owner);
                break;
            }
            case "/x/player/wbi/playurl": {
                JsonObject v = video("bvid", query.get("bvid"));
                if (v == null || !v.get("cid").getAsString().equals(query.get("cid"))) {
                    reply(exchange, error(-400, "请求错误"));
                    return;
                }
                JsonArray audios = new JsonArray();
                // This stub always offers the same two streams labelled mp4a.40.2, and they point
                // at the WAV above; the real playurl reply lists the video's actual AAC streams.
                int[][] streams = {{30216, 67000}, {30280, 192000}};
                for (int[] stream : streams) {
                    JsonObject a = new JsonObject();
                    a.addProperty("id", stream[0]);
                    a.addProperty("baseUrl", origin + "/audio/" + v.get("bvid").getAsString() + "-" + stream[0] + ".wav");
                    a.addProperty("bandwidth", stream[1]);
                    a.addProperty("codecs", "mp4a.40.2");
                    audios.add(a);
                }
                JsonObject dash = new JsonObject();
                dash.add("audio", audios);
                data.add("dash", dash);
                data.addProperty("timelength", v.get("duration").getAsLong() * 1000);
                break;
            }
            case "/x/v3/fav/folder/created/list-all": {
                JsonArray list = new JsonArray();
                JsonObject owner = userByMid(query.get("up_mid"));
                if (owner != null) {
                    for (JsonElement f : owner.getAsJsonArray("folders")) {
                        JsonObject folder = new JsonObject();
                        folder.add("id", f.getAsJsonObject().get("id"));
                        folder.add("title", f.getAsJsonObject().get("title"));
                        folder.addProperty("media_count", f.getAsJsonObject().getAsJsonArray("bvids").size());
                        list.add(folder);
                    }
                }
                data.add("list", list);
                break;
            }
            case "/x/v3/fav/resource/list": {
                JsonObject folder = folder(query.get("media_id"));
                JsonArray medias = new JsonArray();
                if (folder != null) {
                    for (JsonElement bvid : page(folder.getAsJsonArray("bvids"), Integer.parseInt(query.getOrDefault("pn", "1")), Integer.parseInt(query.getOrDefault("ps", "20")))) {
                        JsonObject v = video("bvid", bvid.getAsString()), media = new JsonObject(), upper = new JsonObject();
                        for (String key : new String[] {"bvid", "title"}) media.add(key, v.get(key));
                        media.addProperty("cover", origin + v.get("cover").getAsString());
                        upper.add("name", v.get("author"));
                        media.add("upper", upper);
                        medias.add(media);
                    }
                }
                data.add("medias", medias);
                break;
            }
            // This stub reads add_media_ids as a single folder id and never reads del_media_ids,
            // whereas the real endpoint takes comma-separated folder lists for both.
            case "/x/v3/fav/resource/deal": {
                if (user == null) {
                    reply(exchange, error(-101, "账号未登录"));
                    return;
                }
                if (!"POST".equals(exchange.getRequestMethod()) || !csrfTokens.get(cookie(exchange, "SESSDATA")).equals(query.get("csrf"))) {
                    reply(exchange, error(-111, "csrf 校验失败"));
                    return;
                }
                JsonObject v = video("aid", query.get("rid"));
                JsonObject folder = folder(query.get("add_media_ids"));
                if (v == null || folder == null || !user.getAsJsonArray("folders").contains(folder)) {
                    reply(exchange, error(-400, "请求错误"));
                    return;
                }
                if (!folder.getAsJsonArray("bvids").contains(v.get("bvid"))) folder.getAsJsonArray("bvids").add(v.get("bvid"));
                reply(exchange, error(0, "0"));   // the app reads no data from this reply
                return;
            }
            case "/x/passport-login/web/qrcode/generate": {
                String key = randomHex();
                qrCodes.put(key, new long[] {System.currentTimeMillis(), 0});
                data.addProperty("url", origin + "/qr/confirm?key=" + key);
                data.addProperty("qrcode_key", key);
                break;
            }
            // Here a key goes straight from 86101 to logged in, with no scanned-but-unconfirmed
            // code in between as the real login has. It also always signs in the first catalogue
            // user, not whoever confirmed.
            case "/x/passport-login/web/qrcode/poll": {
                long[] code = qrCodes.get(query.getOrDefault("qrcode_key", ""));
                if (code == null || System.currentTimeMillis() - code[0] > qrLifetimeMillis) {
                    data.addProperty("code", 86038);
                } else if (code[1] == 0) {
                    data.addProperty("code", 86101);
                } else {
                    qrCodes.remove(query.get("qrcode_key"));
                    String sessdata = randomHex(), jct = randomHex();
                    JsonObject loggedIn = catalogue.getAsJsonArray("users").get(0).getAsJsonObject();
                    sessions.put(sessdata, loggedIn);
                    csrfTokens.put(sessdata, jct);
                    Headers headers = exchange.getResponseHeaders();
                    headers.add("Set-Cookie", "SESSDATA=" + sessdata + "; Path=/; HttpOnly");
                    headers.add("Set-Cookie", "bili_jct=" + jct + "; Path=/");
                    headers.add("Set-Cookie", "DedeUserID=" + loggedIn.get("mid").getAsString() + "; Path=/");
                    data.addProperty("code", 0);
                }
                break;
            }
            // This path exists only in this stub; on the real service a QR login is confirmed from
            // a signed-in mobile client after scanning.
            case "/qr/confirm": {
                long[] code = qrCodes.get(query.getOrDefault("key", ""));
                if (code != null) code[1] = 1;
                send(exchange, code != null ? 200 : 404, (code != null ? "confirmed" : "unknown key").getBytes(StandardCharsets.UTF_8));
                return;
            }
            default:
                send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
                return;
        }
        JsonObject reply = error(0, "0");
        reply.add("data", data);
        reply(exchange, reply);
    }

    int pageSize() {
        return catalogue.get("pageSize").getAsInt();
    }

    JsonArray matching(String keyword) {
        JsonArray found = new JsonArray();
        for (JsonElement v : catalogue.getAsJsonArray("videos")) {
            if (!keyword.isEmpty() && v.getAsJsonObject().get("title").getAsString().contains(keyword)) found.add(v);
        }
        return found;
    }

    static JsonArray page(JsonArray all, int page, int size) {
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < all.size() && i < page * size; i++) out.add(all.get(i));
        return out;
    }

    JsonObject video(String key, String value) {
        for (JsonElement v : catalogue.getAsJsonArray("videos")) {
            if (v.getAsJsonObject().get(key).getAsString().equals(value)) return v.getAsJsonObject();
        }
        return null;
    }

    JsonObject userByMid(String mid) {
        for (JsonElement u : catalogue.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("mid").getAsString().equals(mid)) return u.getAsJsonObject();
        }
        return null;
    }

    JsonObject folder(String id) {
        for (JsonElement u : catalogue.getAsJsonArray("users")) {
            for (JsonElement f : u.getAsJsonObject().getAsJsonArray("folders")) {
                if (f.getAsJsonObject().get("id").getAsString().equals(id)) return f.getAsJsonObject();
            }
        }
        return null;
    }

    boolean validSignature(Map<String, String> query) {
        String wRid = query.remove("w_rid");
        if (wRid == null || !query.containsKey("wts")) return false;
        String raw = imgKey + subKey;
        StringBuilder mixin = new StringBuilder();
        for (int i = 0; i < 32; i++) mixin.append(raw.charAt(MIXIN_TABLE[i]));
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(query).entrySet()) {
            signed.append(signed.length() == 0 ? "" : "&").append(encode(e.getKey())).append('=').append(encode(e.getValue()));
        }
        return wRid.equals(md5(signed + mixin.toString()));
    }

    static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new TreeMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return query;
    }

    static String cookie(HttpExchange exchange, String name) {
        String header = exchange.getRequestHeaders().getFirst("Cookie");
        if (header == null) return "";
        for (String pair : header.split(";")) {
            String[] kv = pair.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(name)) return kv[1];
        }
        return "";
    }

    static JsonObject error(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        reply.addProperty("ttl", 1);
        return reply;
    }

    static void reply(HttpExchange exchange, JsonObject body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, 200, new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String randomHex() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    /** Thirty seconds of a 440 Hz tone, 8 kHz 8-bit mono PCM in a WAV container. */
    static byte[] sineWav() {
        int rate = 8000, length = 30 * rate;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        writeLe(out, 36 + length, 4);
        out.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        writeLe(out, 16, 4);
        writeLe(out, 1, 2);
        writeLe(out, 1, 2);
        writeLe(out, rate, 4);
        writeLe(out, rate, 4);
        writeLe(out, 1, 2);
        writeLe(out, 8, 2);
        out.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        writeLe(out, length, 4);
        for (int i = 0; i < length; i++) out.write((int) (128 + 100 * Math.sin(2 * Math.PI * 440 * i / rate)));
        return out.toByteArray();
    }

    static void writeLe(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) out.write(value >>> (8 * i));
    }
}
