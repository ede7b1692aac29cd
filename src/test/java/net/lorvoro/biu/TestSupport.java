package net.lorvoro.biu;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.RuntimeEnvironment;

import stubs.BiliStandIn;

/** One stand-in web API for the whole test run (the client caches its signing keys), and waiting. */
public final class TestSupport {
    static BiliStandIn standIn;

    /** Starts the stand-in once and points this test's app at it (preference settings/api_host). */
    public static synchronized BiliStandIn useStandIn() throws IOException {
        if (standIn == null) standIn = BiliStandIn.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putString("api_host", standIn.origin).commit();
        return standIn;
    }

    /** Logs in at the stand-in as its QR flow does and saves the cookie as the app does; returns it. */
    public static String logIn() throws IOException {
        OkHttpClient client = new OkHttpClient();
        JsonObject code = get(client, standIn.origin + "/x/passport-login/web/qrcode/generate").getAsJsonObject("data");
        client.newCall(new Request.Builder().url(code.get("url").getAsString()).build()).execute().close();
        try (Response poll = client.newCall(new Request.Builder().url(standIn.origin + "/x/passport-login/web/qrcode/poll?qrcode_key=" + code.get("qrcode_key").getAsString()).build()).execute()) {
            StringBuilder cookie = new StringBuilder();
            for (String header : poll.headers("Set-Cookie")) cookie.append(header.split(";")[0]).append("; ");
            String value = cookie.toString().trim();
            RuntimeEnvironment.getApplication().getSharedPreferences("biu_prefs", 0).edit().putString("bili_cookies", value).commit();
            return value;
        }
    }

    /** The phone user scans the shown QR code and opens its URL: the stand-in confirms that login. */
    public static void confirm(ImageView qr) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))), Map.of(DecodeHintType.PURE_BARCODE, true)).getText();
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().close();
    }

    static JsonObject get(OkHttpClient client, String url) throws IOException {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** Runs the main looper, its clock 100 ms further each round, until the condition holds (20 s at most). */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return;
        }
        fail("condition not reached in 20 s");
    }
}
