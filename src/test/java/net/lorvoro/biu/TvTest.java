/*
 * Landscape Robolectric tests of MainActivity against the BiliStandIn server, with native graphics
 * so that views can be drawn. Each test builds the activity, finds the home MainFragment by its
 * container id where needed, acts on a view and waits with TestSupport.until; awaitHeader is the
 * shared check that a login filled the user name and both folder entries. Where an activity keeps
 * its LAN httpServer running, the test stops it, mostly in finally, so the next activity can bind
 * the port.
 */
package net.lorvoro.biu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.leanback.widget.ImageCardView;

import java.util.ArrayList;
import java.util.List;

import app.login.LoginDialogFragment;

import net.lorvoro.biu.data.model.PlaylistItem;
import net.lorvoro.biu.network.LanTest;
import net.lorvoro.biu.ui.MainFragment;
import net.lorvoro.biu.ui.PlayerFragment;
import net.lorvoro.biu.ui.SearchActivity;
import net.lorvoro.biu.ui.SearchFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import playback.FavFolderManager;
import playback.Fresh;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TvTest {
    @Before public void setUp() throws Exception {
        TestSupport.useStandIn();
        Fresh.manager();
    }

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static MainFragment home(MainActivity activity) {
        return (MainFragment) activity.getSupportFragmentManager().findFragmentById(2131427753);
    }

    /**
     * Login data arrive after start, so the wait needs user 42 and two entries in the folder row
     * before the name, the first entry's text and the two FavFolderManager.folders are checked.
     */
    static void awaitHeader(MainActivity activity) throws InterruptedException {
        TestSupport.until(() -> activity.userMid == 42 && ((LinearLayout) activity.findViewById(2131427831)).getChildCount() == 2);
        assertEquals("测试用户", ((TextView) activity.findViewById(2131428057)).getText().toString());
        assertEquals("默认收藏夹", ((TextView) ((LinearLayout) activity.findViewById(2131427831)).getChildAt(0)).getText().toString());
        assertEquals(2, FavFolderManager.folders.size());
    }

    /** Draws the screen once: the drawer slides in its draw passes, which Robolectric does not run itself. */
    static MainActivity drawn(MainActivity activity) {
        View root = activity.getWindow().getDecorView();
        // The bitmap is only a drawing target and is dropped after the pass.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        return activity;
    }

    /**
     * Pre-order walk that includes root itself, so the first match is the first such view met in
     * child order.
     */
    static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(find(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    @Test public void loggedInTheHeaderShowsTheUserAndAFolderClickListsItsVideos() throws Exception {
        TestSupport.logIn();
        MainActivity activity = start();
        try {
            // Once the header is ready, the click on the second folder entry below loads that
            // folder into the home fragment.
            awaitHeader(activity);
            ((LinearLayout) activity.findViewById(2131427831)).getChildAt(1).performClick();
            MainFragment home = home(activity);
            TestSupport.until(() -> "钢琴".contentEquals(home.titleView.getText()) && !home.adapter.items.isEmpty());
            assertEquals("BV1bb411c7B2", ((PlaylistItem) home.adapter.items.get(0)).bvid);
        } finally {
            activity.httpServer.stop();
        }
    }

    /**
     * The first activity's server is stopped and the port awaited closed, so any later answer
     * could only come from the second activity; that one is checked after its list has loaded.
     */
    @Test public void theLanServerRunsUnlessTheSettingTurnedItOff() throws Exception {
        MainActivity enabled = start();
        TestSupport.until(LanTest::serverAnswers);
        enabled.httpServer.stop();
        TestSupport.until(() -> !LanTest.serverAnswers());

        enabled.getSharedPreferences("settings", 0).edit().putBoolean("server_enabled", false).commit();
        MainActivity disabled = start();
        TestSupport.until(() -> !home(disabled).isLoading && home(disabled).adapter.getItemCount() == 4);
        // The assertion fails only when webServer is marked running and also has an executor.
        assertFalse(disabled.httpServer.webServer.running && disabled.httpServer.webServer.executor != null);
        assertFalse(LanTest.serverAnswers());
    }

    @Test public void theDrawerButtonOpensAndClosesTheQueue() throws Exception {
        // Queued before start() so the drawer list opens with one entry.
        FavFolderManager.playlist.add(new PlaylistItem("BV1aa411c7A1", "晨光 音乐 现场", "青木", null));
        MainActivity activity = start();
        try {
            PlayerFragment player = (PlayerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.player_container);
            // On this screen forwardButton opens the END drawer and, on a second click, closes it.
            player.forwardButton.performClick();
            TestSupport.until(() -> drawn(activity).drawerLayout.isDrawerOpen(GravityCompat.END));
            assertEquals(1, activity.playlistFragment.adapter.getItemCount());
            // The adapter count can be right before rows exist, so the child count is awaited
            // before a row's title is read.
            TestSupport.until(() -> activity.playlistFragment.recyclerView.getChildCount() == 1);
            assertEquals("晨光 音乐 现场", ((TextView) activity.playlistFragment.recyclerView.getChildAt(0).findViewById(R.id.title_text)).getText().toString());
            player.forwardButton.performClick();
            TestSupport.until(() -> !drawn(activity).drawerLayout.isDrawerOpen(GravityCompat.END));
        } finally {
            activity.httpServer.stop();
        }
    }

    @Test public void searchShowsAResultRowWhoseCardsPlay() throws Exception {
        MainActivity main = start();
        main.httpServer.stop();
        main.findViewById(R.id.btn_search).performClick();
        // Robolectric records the started SearchActivity instead of running it, so the test builds
        // it from that intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // The search fragment appears after setup, so it is awaited by its container id.
        TestSupport.until(() -> activity.getSupportFragmentManager().findFragmentById(2131427939) != null);
        SearchFragment search = (SearchFragment) activity.getSupportFragmentManager().findFragmentById(2131427939);
        search.setSearchQuery("钢琴", false);
        TestSupport.until(() -> search.resultAdapter.size() == 1 && !find(activity.getWindow().getDecorView(), ImageCardView.class).isEmpty());
        assertEquals("Results for 钢琴", ((androidx.leanback.widget.ListRow) search.resultAdapter.get(0)).getHeaderItem().getName());
        ImageCardView card = find(activity.getWindow().getDecorView(), ImageCardView.class).get(0);
        assertEquals("夜曲 钢琴 音乐", card.getTitleText().toString());

        // A card click sets currentBvid and currentTitle at once; they are asserted without a
        // wait.
        card.performClick();
        assertEquals("BV1bb411c7B2", FavFolderManager.currentBvid);
        assertEquals("夜曲 钢琴 音乐", FavFolderManager.currentTitle);
        // This click closes the search screen.
        activity.findViewById(2131427445).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test public void aDialogLoginRefreshesTheHeader() throws Exception {
        MainActivity activity = start();
        try {
            activity.findViewById(2131427702).performClick();
            TestSupport.until(() -> activity.getSupportFragmentManager().findFragmentByTag("LoginDialogFragment") != null);
            LoginDialogFragment dialog = (LoginDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("LoginDialogFragment");
            // The QR must be a BitmapDrawable, since confirm() reads its bitmap to decode the URL
            // to open.
            TestSupport.until(() -> dialog.qrImageView != null && dialog.qrImageView.getDrawable() instanceof BitmapDrawable);
            TestSupport.confirm(dialog.qrImageView);
            // After the server confirms, the header fills with no further action from the test.
            awaitHeader(activity);
        } finally {
            activity.httpServer.stop();
        }
    }
}
