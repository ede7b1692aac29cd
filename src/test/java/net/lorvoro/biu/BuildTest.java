/*
 * Checks two things: application start-up installs the CrashHandler singleton as the default
 * uncaught-exception handler, and an uncaught exception is written to error.log and then passed to
 * the handler's defaultHandler. Also pins the numeric resource ids that other tests use directly.
 */
package net.lorvoro.biu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import util.persist.CrashHandler;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {
    @Test public void uncaughtExceptionIsLoggedThenPassedOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BiuApplication);
        CrashHandler handler = CrashHandler.getInstance();
        // Application start-up has already set the singleton as the default handler.
        assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());
        AtomicReference<Throwable> passedOn = new AtomicReference<>();
        // Replaces the handler the crash is passed on to, so the test can capture the exception
        // instead of the process ending.
        handler.defaultHandler = (t, e) -> passedOn.set(e);

        // The exception is uncaught on this thread, so the JVM hands it to the default handler.
        Thread thread = new Thread(() -> { throw new IllegalStateException("boom in worker"); });
        thread.start();
        thread.join();

        // The log is read from error.log in the app's files directory.
        String log = new String(Files.readAllBytes(new File(app.getFilesDir(), "error.log").toPath()), "UTF-8");
        assertTrue(log, log.contains("---------- Crash Log ("));
        assertTrue(log, log.contains("java.lang.IllegalStateException: boom in worker"));
        // The stack trace must include a frame from this test class.
        assertTrue(log, log.contains("at net.lorvoro.biu.BuildTest"));
        assertEquals("boom in worker", passedOn.get().getMessage());
    }

    /**
     * LoginTest clicks views and checks drawables by these raw numbers, so a change in resource
     * numbering must fail here first.
     */
    @Test public void resourceIdsKeepTheCodesValues() {
        assertEquals(2131427447, R.id.btn_play);
        assertEquals(2131427698, R.id.img_user_avatar);
        assertEquals(2131427796, R.id.main_content);
        assertEquals(2131623983, R.layout.dialog_login);
        assertEquals(2131755008, R.mipmap.default_cover);
        assertEquals(2131231079, R.drawable.bg_folder_tab_selected);
    }
}
