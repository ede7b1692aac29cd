package net.lorvoro.biu;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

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

    /** Runs the main looper, its clock 100 ms further each round, until the condition holds (10 s at most). */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return;
        }
        fail("condition not reached in 10 s");
    }
}
