/*
 * Builds Retrofit services that share one OkHttp client, and rewrites every request that client
 * sends. buildRetrofit stores the application context and creates the client once; the client's
 * interceptor passes each request through prepare. prepare reads the cookie and an optional host
 * override from shared preferences, so buildRetrofit must have run before any call goes out. A
 * request marked with the Use-Wbi header gets its query rebuilt by sign. sign uses a mixin key
 * that getMixinKey fetches from the nav endpoint and caches in static fields for the current epoch
 * day.
 */
package runner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.TreeMap;

import net.lorvoro.biu.data.api.BiliApiService;
import net.lorvoro.biu.data.api.PassportApiService;
import net.lorvoro.biu.data.model.BiliResponse;
import net.lorvoro.biu.data.model.UserInfo;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.ByteString;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The web API client: both Retrofit services share one OkHttp client whose interceptor adds the saved
 * cookie, the browser User-Agent and Referer, signs WBI requests and, when the preference
 * settings/api_host holds an origin, sends every request there.
 */
public class TaskRunner {
    public static final String USER_AGENT = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/115.0.0.0 Safari/537.36";
    /**
     * mixin reads characters from the joined image and sub keys at these positions, in this order,
     * so the joined string must be longer than the largest entry, 63.
     */
    static final int[] MIXIN_TABLE = {46, 47, 18, 2, 53, 8, 23, 32, 15, 50, 10, 31, 58, 3, 45, 35, 27, 43, 5, 49, 33, 9, 42, 19, 29, 28, 14, 39, 12, 38, 41, 13,
            37, 48, 7, 16, 24, 55, 40, 61, 26, 17, 0, 1, 60, 51, 30, 4, 22, 25, 54, 21, 56, 59, 6, 63, 57, 62, 11, 36, 20, 34, 44, 52};

    public static PassportApiService passportService;
    static OkHttpClient client;
    static Context appContext;
    /**
     * The cached key and the epoch day it was fetched for; -1 can never equal a real day index, so
     * the first call always fetches.
     */
    static String mixinKey;
    static long mixinKeyDay = -1;

    public final BiliApiService api;

    public TaskRunner(Context context) {
        api = buildRetrofit(context, "https://api.bilibili.com").create(BiliApiService.class);
    }

    /** Sends the nav request: the reply is the logged-in user's info. */
    public void execute(Callback<BiliResponse<UserInfo>> callback) {
        api.getUserInfo().enqueue(callback);
    }

    public static synchronized Retrofit buildRetrofit(Context context, String baseUrl) {
        // Every call overwrites this context, and prepare reads preferences through it.
        appContext = context.getApplicationContext();
        if (client == null) {
            // The client is made on the first call only, so every Retrofit shares it whatever its
            // base URL.
            client = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(prepare(chain.request()))).build();
        }
        // Callbacks run on the main thread, where the screens they update live.
        Handler mainThread = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder().baseUrl(baseUrl).client(client).callbackExecutor(mainThread::post)
                .addConverterFactory(GsonConverterFactory.create()).build();
    }

    /**
     * header() replaces any value already set rather than adding a second one; an empty saved
     * cookie leaves the request's own Cookie header as it is.
     */
    static Request prepare(Request request) throws IOException {
        Request.Builder builder = request.newBuilder().header("User-Agent", USER_AGENT).header("Referer", "https://www.bilibili.com");
        String cookie = appContext.getSharedPreferences("biu_prefs", 0).getString("bili_cookies", "");
        if (!cookie.isEmpty()) builder.header("Cookie", cookie);
        HttpUrl url = request.url();
        String host = appContext.getSharedPreferences("settings", 0).getString("api_host", null);
        if (host != null && !host.isEmpty()) {
            HttpUrl origin = HttpUrl.get(host);
            // Only scheme, host and port are swapped. For example, an api_host with scheme http,
            // host h and port 8080 keeps the path /x/web-interface/nav and its query unchanged.
            url = url.newBuilder().scheme(origin.scheme()).host(origin.host()).port(origin.port()).build();
        }
        // Signing runs after the host rewrite, so getMixinKey fetches nav from the same origin;
        // the marker header is removed so it never reaches the server.
        if ("true".equals(request.header("Use-Wbi"))) {
            builder.removeHeader("Use-Wbi");
            TreeMap<String, String> params = new TreeMap<>();
            // A repeated parameter keeps only its first value, and the TreeMap orders names so the
            // signed query comes out sorted.
            for (String name : url.queryParameterNames()) params.put(name, url.queryParameter(name));
            url = url.newBuilder().encodedQuery(sign(params, getMixinKey(url), System.currentTimeMillis() / 1000)).build();
        }
        return builder.url(url).build();
    }

    /** The signed query: sorted, encoded parameters with wts, then w_rid = md5(query + mixin key). */
    static String sign(TreeMap<String, String> params, String mixinKey, long wts) {
        // wts lands at its sorted position among the other names and overwrites any wts that is
        // already there.
        params.put("wts", String.valueOf(wts));
        StringBuilder query = new StringBuilder();
        for (String key : params.keySet()) {
            // A null value becomes empty, and the characters !'()* are stripped before encoding,
            // so "a(b)" is signed as "ab".
            String value = params.get(key) == null ? "" : params.get(key).replaceAll("[!'()*]", "");
            if (query.length() > 0) query.append('&');
            query.append(encode(key)).append('=').append(encode(value));
        }
        // w_rid is not part of the hashed text: the md5 covers the sorted query followed directly
        // by the mixin key, written as lowercase hex.
        return query + "&w_rid=" + ByteString.encodeUtf8(query + mixinKey).md5().hex();
    }

    static String encode(String s) {
        try {
            // URLEncoder does form encoding; these replacements turn it into percent-encoding, so
            // "a b*~" becomes "a%20b%2A~".
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch does not run in practice.
            throw new IllegalStateException(e);
        }
    }

    static String mixin(String imgKey, String subKey) {
        String raw = imgKey + subKey;
        StringBuilder key = new StringBuilder();
        for (int t : MIXIN_TABLE) key.append(raw.charAt(t));
        // Only the first 32 picked characters are kept.
        return key.substring(0, 32);
    }

    /** The keys come from nav's wbi_img (served logged out too); cached for the day. */
    static synchronized String getMixinKey(HttpUrl url) throws IOException {
        // Whole days since the epoch, so the key is fetched again after midnight UTC.
        long day = System.currentTimeMillis() / 86400000L;
        if (mixinKey != null && mixinKeyDay == day) return mixinKey;
        // The URL keeps the request's scheme and host after any override; the path is replaced and
        // the query is dropped.
        HttpUrl nav = url.newBuilder().encodedPath("/x/web-interface/nav").query(null).build();
        // This call also goes through the interceptor; it has no Use-Wbi header, so it is not
        // signed and does not call back into this method.
        try (Response response = client.newCall(new Request.Builder().url(nav).build()).execute()) {
            BiliResponse<UserInfo> reply = new Gson().fromJson(response.body().string(), new TypeToken<BiliResponse<UserInfo>>() {}.getType());
            // On failure the signed request fails with this IOException, and the cache is left
            // unchanged, so the next signed request tries again.
            if (reply == null || reply.data == null || reply.data.wbi_img == null) throw new IOException("nav gave no wbi_img");
            mixinKey = mixin(fileName(reply.data.wbi_img.img_url), fileName(reply.data.wbi_img.sub_url));
            mixinKeyDay = day;
            return mixinKey;
        }
    }

    static String fileName(String url) {
        // Takes the last path segment up to its first dot, so a URL ending in "/abc.png" gives
        // "abc"; a name with no dot is returned whole.
        String name = url.substring(url.lastIndexOf('/') + 1);
        return name.contains(".") ? name.substring(0, name.indexOf('.')) : name;
    }
}
