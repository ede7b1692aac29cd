/*
 * Robolectric tests of the portrait screen, MobileMainActivity, against the BiliStandIn server
 * that setUp points the app's settings at. Each test builds the activity, drives its views by
 * click, scroll, typing or editor action, then waits with TestSupport.until for the state it
 * expects. The helpers read the shown list from currentFragment, map its adapter items to bvids in
 * order and wait for a list size. Playback checks read the player's current media item and the
 * static FavFolderManager.playlist.
 */
package net.lorvoro.biu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;

import java.util.ArrayList;
import java.util.List;

import net.lorvoro.biu.data.model.FavResourceList;
import net.lorvoro.biu.data.model.PlaylistItem;
import net.lorvoro.biu.ui.CollectionFragment;
import net.lorvoro.biu.ui.MainFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import playback.FavFolderManager;
import playback.Fresh;
import runner.TaskRunner;
import stubs.BiliStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "port")
public class PhoneTest {
    BiliStandIn standIn;

    @Before public void setUp() throws Exception {
        // The server starts once per run, but api_host is written again for each test's
        // application before the activity reads it.
        standIn = TestSupport.useStandIn();
        Fresh.manager();
    }

    /**
     * setup() runs create, start and resume and makes the activity visible, so its views exist on
     * return; list contents come later, hence the waits in every test.
     */
    static MobileMainActivity start() {
        return Robolectric.buildActivity(MobileMainActivity.class).setup().get();
    }

    static MainFragment shownList(MobileMainActivity activity) {
        return (MainFragment) activity.currentFragment;
    }

    /**
     * Keeps adapter order and casts every item to PlaylistItem; a CollectionFragment is passed
     * here too, which the MainFragment parameter allows only because it is one.
     */
    static List<String> bvids(MainFragment fragment) {
        List<String> bvids = new ArrayList<>();
        for (Object item : fragment.adapter.items) bvids.add(((PlaylistItem) item).bvid);
        return bvids;
    }

    static void awaitList(MainFragment fragment, int size) throws InterruptedException {
        // All parts must hold at once: exact size, loading over and a row laid out, so callers can
        // then click a view holder or scroll; the null check covers the rounds before the adapter
        // exists.
        TestSupport.until(() -> fragment.adapter != null && fragment.adapter.getItemCount() == size && !fragment.isLoading
                && fragment.recyclerView.getChildCount() > 0);
    }

    static List<String> folderContents(long folderId) throws Exception {
        List<String> bvids = new ArrayList<>();
        // A synchronous execute() through a new TaskRunner's api reads what the server stored, not
        // what the screen shows.
        for (FavResourceList.FavMedia media : new TaskRunner(RuntimeEnvironment.getApplication()).api.getFavResourceList(folderId, 1, 20).execute().body().data.medias) {
            bvids.add(media.bvid);
        }
        return bvids;
    }

    @Test public void tabsListTheirKeywordAndTheEndOfTheListLoadsTheNextPage() throws Exception {
        MobileMainActivity activity = start();
        MainFragment home = shownList(activity);
        activity.findViewById(2131427834).performClick();
        MainFragment music = shownList(activity);
        awaitList(music, 4);
        assertTrue(home.isHidden());
        assertEquals("音乐大咖", music.titleView.getText().toString());

        // Scrolling 5000 pixels down reaches the end of the four rows; the load that follows
        // brings the list to 6, checked below in exact order.
        music.recyclerView.scrollBy(0, 5000);
        awaitList(music, 6);
        assertEquals(List.of("BV1aa411c7A1", "BV1bb411c7B2", "BV1cc411c7C3", "BV1ee411c7E5", "BV1ff411c7F6", "BV1gg411c7G7"), bvids(music));

        activity.findViewById(2131427835).performClick();
        awaitList(shownList(activity), 2);
        assertEquals(List.of("BV1cc411c7C3", "BV1ff411c7F6"), bvids(shownList(activity)));
    }

    /**
     * A search with no matches shows the placeholder with the empty text and no retry; a failed
     * load shows it with retry and hides the list.
     */
    @Test public void anEmptyListShowsThePlaceholderAndAFailedOneRetries() throws Exception {
        MobileMainActivity activity = start();
        MainFragment home = shownList(activity);
        awaitList(home, 4);
        home.search("没有这个词");
        TestSupport.until(() -> home.placeholderView.getVisibility() == View.VISIBLE);
        assertEquals("这里空空如也...", home.emptyText.getText().toString());
        assertEquals(View.GONE, home.retryView.getVisibility());

        // commit() writes at once, so the fragment made by the next tab click reads this host and
        // its request fails.
        activity.getSharedPreferences("settings", 0).edit().putString("api_host", "http://127.0.0.1:1").commit();
        activity.findViewById(2131427835).performClick();
        MainFragment failing = shownList(activity);
        TestSupport.until(() -> failing.placeholderView != null && failing.placeholderView.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, failing.retryView.getVisibility());
        assertEquals(View.GONE, failing.recyclerView.getVisibility());

        // Restoring api_host before the click lets the same fragment's retry reach the server and
        // show two items.
        TestSupport.useStandIn();
        failing.retryView.performClick();
        TestSupport.until(() -> failing.adapter.getItemCount() == 2 && failing.recyclerView.getVisibility() == View.VISIBLE);
    }

    @Test public void theSearchBoxListsMatchingVideos() throws Exception {
        MobileMainActivity activity = start();
        MainFragment home = shownList(activity);
        awaitList(home, 4);
        EditText input = activity.findViewById(2131427559);
        input.setText("  ");
        activity.findViewById(2131427798).performClick();
        TestSupport.until(() -> !home.isLoading);
        assertEquals(4, home.adapter.getItemCount());

        input.setText("钢琴");
        activity.findViewById(2131427798).performClick();
        awaitList(home, 1);
        assertEquals(List.of("BV1bb411c7B2"), bvids(home));
        assertEquals("搜索结果: 钢琴", home.titleView.getText().toString());

        input.setText("吉他");
        // The editor action runs the same search as the button; bvids is compared because the size
        // stays 1 after the previous search, so awaitList would pass at once.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.until(() -> bvids(home).equals(List.of("BV1ee411c7E5")));
    }

    /**
     * Two taps queue the first two home videos in tap order and the bar shows the second; one bar
     * button goes back to the first, another on to the second, and a third, pressed once that
     * plays, leaves playWhenReady false.
     */
    @Test public void aTappedCardPlaysAndThePlayerBarButtonsAct() throws Exception {
        MobileMainActivity activity = start();
        MainFragment home = shownList(activity);
        awaitList(home, 4);
        home.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        home.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        TextView title = activity.findViewById(2131427895);
        TestSupport.until(() -> "夜曲 钢琴 音乐".contentEquals(title.getText()));
        assertEquals(List.of("BV1aa411c7A1", "BV1bb411c7B2"), List.of(FavFolderManager.playlist.get(0).bvid, FavFolderManager.playlist.get(1).bvid));
        // Each choice is waited for until its audio is loaded, so no earlier reply can start a track
        // again after the pause below.
        TestSupport.until(() -> loaded(activity, "BV1bb411c7B2"));

        activity.findViewById(2131427453).performClick();
        TestSupport.until(() -> "晨光 音乐 现场".contentEquals(title.getText()));
        TestSupport.until(() -> loaded(activity, "BV1aa411c7A1"));

        // Listening before the next track is chosen: its playback can end within one looper round.
        boolean[] clicked = {false};
        activity.player.addListener(new Player.Listener() {
            @Override public void onIsPlayingChanged(boolean isPlaying) {
                // clicked makes the click happen once, since the click itself changes isPlaying;
                // the loaded check ignores playback that starts before the second video is in the
                // player.
                if (isPlaying && !clicked[0] && loaded(activity, "BV1bb411c7B2")) {
                    clicked[0] = true;
                    activity.findViewById(2131427454).performClick();
                }
            }
        });
        activity.findViewById(2131427456).performClick();
        TestSupport.until(() -> "夜曲 钢琴 音乐".contentEquals(title.getText()));
        TestSupport.until(() -> clicked[0]);
        assertFalse(activity.player.getPlayWhenReady());
    }

    /**
     * A missing item counts as not loaded; the dash after the bvid keeps it from matching a longer
     * bvid that starts with it.
     */
    static boolean loaded(MobileMainActivity activity, String bvid) {
        MediaItem item = activity.player.getCurrentMediaItem();
        return item != null && item.localConfiguration.uri.toString().contains("/audio/" + bvid + "-");
    }

    /**
     * logIn saves the cookie before start(), so the favourites tab opens logged in and lays out
     * two folder views.
     */
    @Test public void theFavouritesTabListsTheFoldersAndTheirVideos() throws Exception {
        TestSupport.logIn();
        MobileMainActivity activity = start();
        activity.findViewById(2131427832).performClick();
        CollectionFragment collect = (CollectionFragment) activity.currentFragment;
        TestSupport.until(() -> collect.folderContainer != null && collect.folderContainer.getChildCount() == 2 && !collect.adapter.items.isEmpty());
        assertEquals("默认收藏夹", collect.titleView.getText().toString());
        assertTrue(bvids(collect).containsAll(List.of("BV1aa411c7A1", "BV1cc411c7C3")));

        collect.folderContainer.getChildAt(1).performClick();
        TestSupport.until(() -> "钢琴".contentEquals(collect.titleView.getText()) && bvids(collect).contains("BV1bb411c7B2"));
        assertEquals(9002L, collect.selectedFolderId);
    }

    @Test public void theStarAddsThePlayingVideoToAFolder() throws Exception {
        TestSupport.logIn();
        MobileMainActivity activity = start();
        MainFragment home = shownList(activity);
        TestSupport.until(() -> activity.userMid == 42 && !activity.favFolders.isEmpty());
        awaitList(home, 4);
        home.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        TestSupport.until(() -> activity.player.getCurrentMediaItem() != null
                && activity.player.getCurrentMediaItem().localConfiguration.uri.toString().contains("BV1bb411c7B2"));

        activity.findViewById(2131427450).performClick();
        // Picks the first entry of the dialog the star opened; folderContents(9001) below shows
        // that entry stands for folder 9001.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        TestSupport.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The star image sits on rewindButton and must now be created from the platform's
        // btn_star_big_on.
        assertEquals(android.R.drawable.btn_star_big_on, shadowOf(activity.rewindButton.getDrawable()).getCreatedFromResId());
        assertTrue(folderContents(9001).contains("BV1bb411c7B2"));
    }

    /**
     * Not logged in, a long press on the view whose click opens the favourites tab keeps home
     * shown (assertSame) and fills it with one result under the default folder's title.
     */
    @Test public void longPressOnTheFavouritesTabListsTheDefaultFolderSearch() throws Exception {
        MobileMainActivity activity = start();
        MainFragment home = shownList(activity);
        awaitList(home, 4);
        activity.findViewById(2131427832).performLongClick();
        awaitList(home, 1);
        assertEquals(List.of("BV1gg411c7G7"), bvids(home));
        assertEquals("默认收藏夹", home.titleView.getText().toString());
        assertSame(home, shownList(activity));
    }
}
