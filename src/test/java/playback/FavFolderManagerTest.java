/*
 * Tests FavFolderManager's static queue and player, mostly through a PlayerFragment hosted in a
 * bare FragmentActivity, against the local server that TestSupport.useStandIn() returns. The
 * expected audio URIs start with that server's origin. Because the manager keeps its queue,
 * current track and player in static fields, setUp calls Fresh.manager() before each test to
 * release the player and clear them. Tests poll with TestSupport.until rather than asserting right
 * after starting playback.
 */
package playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.gson.Gson;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.lorvoro.biu.TestSupport;
import net.lorvoro.biu.data.model.FavFolderList;
import net.lorvoro.biu.data.model.FavResourceList;
import net.lorvoro.biu.data.model.PlayerPlayurlResponse;
import net.lorvoro.biu.data.model.PlaylistItem;
import net.lorvoro.biu.ui.PlayerFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import runner.TaskRunner;
import stubs.BiliStandIn;

@RunWith(RobolectricTestRunner.class)
public class FavFolderManagerTest {
    BiliStandIn standIn;
    Context context;

    @Before public void setUp() throws Exception {
        standIn = TestSupport.useStandIn();
        context = RuntimeEnvironment.getApplication();
        Fresh.manager();
    }

    /** The TV player screen, hosted as MainActivity hosts it. */
    static PlayerFragment showPlayer() {
        // commitNow attaches the fragment synchronously, so its views and buttons exist by the
        // time this returns.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PlayerFragment fragment = new PlayerFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * Titles and artists are "t-" and "a-" plus the bvid; the saved-queue test checks these values
     * after reloading.
     */
    static void queue(Context context, String... bvids) {
        List<PlaylistItem> items = new ArrayList<>();
        for (String bvid : bvids) items.add(new PlaylistItem(bvid, "t-" + bvid, "a-" + bvid, null));
        FavFolderManager.addTracks(context, items);
    }

    static String playingUri(ExoPlayer player) {
        // Gives "" when nothing is loaded, so the contains checks inside the waits never meet a
        // null item.
        return player.getCurrentMediaItem() == null ? "" : player.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    @Test public void playsTheBestDashAudioAndShowsItInThePlayer() throws Exception {
        PlayerFragment fragment = showPlayer();
        // Only the bvid is given. The artist text comes from the server, and the chosen URI is
        // stream 30280, the wider of the two streams served (192000 against 67000).
        FavFolderManager.playPlaylist(context, "BV1bb411c7B2", null, null, null);
        TestSupport.until(() -> "白石".contentEquals(fragment.artistText.getText()));
        assertEquals(standIn.origin + "/audio/BV1bb411c7B2-30280.wav", playingUri(fragment.player));
        assertEquals("夜曲 钢琴 音乐", fragment.titleText.getText().toString());
        assertEquals("BV1bb411c7B2", FavFolderManager.currentBvid);
        // Starting playback must also have written playlist.json with the current bvid.
        String saved = new String(Files.readAllBytes(new File(context.getFilesDir(), "playlist.json").toPath()), "UTF-8");
        assertTrue(saved, saved.contains("\"current_bvid\":\"BV1bb411c7B2\""));
    }

    @Test public void nextPreviousAndPlayPauseButtonsActOnTheQueue() throws Exception {
        PlayerFragment fragment = showPlayer();
        queue(context, "BV1aa411c7A1", "BV1bb411c7B2", "BV1cc411c7C3");
        FavFolderManager.playPlaylist(context, "BV1cc411c7C3", "t", null, "a");
        // Starting on C3, the last of three, next wraps to A1. Previous from A1 wraps back to C3,
        // and a second previous gives B2.
        fragment.nextButton.performClick();
        assertEquals("BV1aa411c7A1", FavFolderManager.currentBvid);
        fragment.previousButton.performClick();
        fragment.previousButton.performClick();
        assertEquals("BV1bb411c7B2", FavFolderManager.currentBvid);
        // The click lands while the track plays (playback is short-lived under Robolectric).
        boolean[] clicked = {false};
        // The flag limits this to one click, made at the first moment B2 is really playing; that
        // click must clear playWhenReady.
        fragment.player.addListener(new Player.Listener() {
            @Override public void onIsPlayingChanged(boolean isPlaying) {
                if (isPlaying && !clicked[0] && playingUri(fragment.player).contains("BV1bb411c7B2")) {
                    clicked[0] = true;
                    fragment.playPauseButton.performClick();
                }
            }
        });
        TestSupport.until(() -> clicked[0]);
        assertFalse(fragment.player.getPlayWhenReady());

        // With the player stopped and emptied, play/pause must reload the current track, B2, and
        // start it again.
        fragment.player.stop();
        fragment.player.clearMediaItems();
        fragment.playPauseButton.performClick();
        TestSupport.until(() -> fragment.player.getPlayWhenReady() && playingUri(fragment.player).contains("BV1bb411c7B2"));
    }

    @Test public void movingTheSeekBarToHalfSeeksToHalfTheDuration() throws Exception {
        PlayerFragment fragment = showPlayer();
        FavFolderManager.playPlaylist(context, "BV1aa411c7A1", "t", null, "a");
        // The served WAV lasts 30 s, so the duration is 30 000 ms. Pausing keeps the position from
        // moving past the seek target.
        TestSupport.until(() -> fragment.player.getDuration() == 30_000);
        fragment.player.pause();
        SeekBar.OnSeekBarChangeListener listener = shadowOf(fragment.progressBar).getOnSeekBarChangeListener();
        // These are the calls a drag would make. Progress 500 landing at 15 000 ms, half of 30
        // 000, matches a bar maximum of 1000.
        listener.onStartTrackingTouch(fragment.progressBar);
        fragment.progressBar.setProgress(500);
        listener.onProgressChanged(fragment.progressBar, 500, true);
        listener.onStopTrackingTouch(fragment.progressBar);
        assertEquals(15_000, fragment.player.getCurrentPosition());
    }

    @Test public void aFreshManagerReadsTheSavedQueueBack() throws Exception {
        queue(context, "BV1aa411c7A1", "BV1bb411c7B2");
        FavFolderManager.playPlaylist(context, "BV1bb411c7B2", "t-BV1bb411c7B2", "p", "a-BV1bb411c7B2");
        // This empties the in-memory queue and current track, so what getPlayer then holds was
        // read back from the file that playPlaylist saved.
        Fresh.manager();

        FavFolderManager.getPlayer(context);
        assertEquals(2, FavFolderManager.playlist.size());
        assertEquals("BV1aa411c7A1", FavFolderManager.playlist.get(0).bvid);
        assertEquals("BV1bb411c7B2", FavFolderManager.currentBvid);
        assertEquals("t-BV1bb411c7B2", FavFolderManager.currentTitle);
        assertEquals("a-BV1bb411c7B2", FavFolderManager.currentArtist);
    }

    /** A LAN push changes the queue under its lock; saving it must wait for that lock, or Gson reads it mid-change. */
    @Test public void savingTheQueueWaitsWhileAPushHoldsItsLock() throws Exception {
        // The main thread holds the FavFolderManager.class monitor while the save thread starts.
        // That thread reaches BLOCKED only by waiting for a monitor. Once the block ends it can
        // finish, and join waits for that.
        Thread save = new Thread(() -> FavFolderManager.persist(context));
        synchronized (FavFolderManager.class) {
            save.start();
            TestSupport.until(() -> save.getState() == Thread.State.BLOCKED);
        }
        save.join();
    }

    /**
     * The server requires a logged-in session for the favourite request. Folder 9002 is added by
     * hand so it is item 0 in the chooser opened by rewindButton. The folder is then listed
     * through the API to confirm the bvid was really stored.
     */
    @Test public void theFavouriteButtonAddsThePlayingVideoToTheChosenFolder() throws Exception {
        TestSupport.logIn();
        FavFolderList.FolderItem piano = new FavFolderList.FolderItem();
        piano.id = 9002;
        piano.title = "钢琴";
        FavFolderManager.folders.add(piano);
        PlayerFragment fragment = showPlayer();
        FavFolderManager.playPlaylist(context, "BV1ee411c7E5", "t", null, "a");
        TestSupport.until(() -> playingUri(fragment.player).contains("BV1ee411c7E5"));

        fragment.rewindButton.performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        TestSupport.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        List<String> inFolder = new ArrayList<>();
        for (FavResourceList.FavMedia media : new TaskRunner(context).api.getFavResourceList(9002, 1, 20).execute().body().data.medias) inFolder.add(media.bvid);
        assertTrue(inFolder.toString(), inFolder.contains("BV1ee411c7E5"));
    }

    /**
     * The entry with the highest bandwidth wins: 9 here, so the high URL is returned. Without
     * dash, the first durl url is used, and with neither the result is null.
     */
    @Test public void theAudioIsTheWidestDashStreamElseTheFirstDurl() {
        PlayerPlayurlResponse reply = new Gson().fromJson("{\"code\":0,\"data\":{\"dash\":{\"audio\":["
                + "{\"base_url\":\"http://a/low\",\"bandwidth\":1},{\"base_url\":\"http://a/high\",\"bandwidth\":9},{\"baseUrl\":\"http://a/mid\",\"bandwidth\":5}]},"
                + "\"durl\":[{\"url\":\"http://a/durl\"}]}}", PlayerPlayurlResponse.class);
        assertEquals("http://a/high", FavFolderManager.audioUrl(reply));
        reply.data.dash = null;
        assertEquals("http://a/durl", FavFolderManager.audioUrl(reply));
        reply.data.durl = null;
        assertEquals(null, FavFolderManager.audioUrl(reply));
    }
}
