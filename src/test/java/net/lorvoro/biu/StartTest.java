/*
 * Both tests go through launch, wait until the home MainFragment's adapter holds four videos and
 * then save the drawn decor view as a PNG. The phone test also reads the first row's title; the TV
 * test stops the activity's httpServer in finally so that the LAN port is free for the tests that
 * follow.
 */
package net.lorvoro.biu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;

import net.lorvoro.biu.ui.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start as a user sees it, against the stand-in web API: the launcher activity picks the
 * screen for the device and the home list fills. Each run saves a picture of the screen under
 * target/ (the README's start commands run these).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    /** Launches SplashActivity and then the activity it starts, as the system would. */
    static <T extends Activity> T launch(Class<T> expected) throws Exception {
        // Comes first so that both the splash and the activity it opens read the test server's
        // host.
        TestSupport.useStandIn();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // The splash is expected to close itself once it has started the next screen.
        assertTrue(splash.isFinishing());
        // Building from the captured intent passes on any extras the splash put in it.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    static int listedItems(View root, int listId) {
        RecyclerView list = root.findViewById(listId);
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    static void savePicture(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out: createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must exist, as FileOutputStream does not create it.
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + file.getAbsolutePath());
    }

    @Test @Config(qualifiers = "port")
    public void phone() throws Exception {
        MobileMainActivity activity = launch(MobileMainActivity.class);
        MainFragment home = (MainFragment) activity.getSupportFragmentManager().findFragmentByTag("MainFragment");
        // Waits for position 0's holder as well as the count, since its title view is read next.
        TestSupport.until(() -> home.adapter.getItemCount() == 4 && home.recyclerView.findViewHolderForAdapterPosition(0) != null);
        TextView firstTitle = home.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(2131428055);
        assertEquals("晨光 音乐 现场", firstTitle.getText().toString());
        savePicture(activity, "phone.png");
    }

    @Test @Config(qualifiers = "land")
    public void tv() throws Exception {
        MainActivity activity = launch(MainActivity.class);
        try {
            MainFragment home = (MainFragment) activity.getSupportFragmentManager().findFragmentById(2131427753);
            TestSupport.until(() -> home.adapter.getItemCount() == 4);
            savePicture(activity, "tv.png");
        } finally {
            // In finally, so the server is stopped even when a wait or assertion fails.
            activity.httpServer.stop();
        }
    }
}
