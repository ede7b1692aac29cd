/*
 * Drives the phone's MobileMainActivity under Robolectric with its settings tab open, and checks
 * four actions: importing a queue file through a GET_CONTENT picker, exporting the queue as share
 * text and as a Downloads file, pushing a queued row to a LAN address over HTTP, and saving the
 * server checkbox. Before each test, Fresh.manager() empties the static FavFolderManager queue and
 * one track is added to it. The helpers importFile and queued let the import test hand a file back
 * as a picker result and then read the queue as an ordered list of bvids.
 */
package net.lorvoro.biu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.CheckBox;

import com.google.gson.Gson;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.lorvoro.biu.MobileMainActivity;
import net.lorvoro.biu.TestSupport;
import net.lorvoro.biu.data.model.PlaylistItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import playback.FavFolderManager;
import playback.Fresh;

/** The phone's settings tab: import, export, pushing a track to the LAN, the server preference. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    MobileMainActivity activity;
    MobileSettingsFragment settings;

    @Before public void setUp() throws Exception {
        TestSupport.useStandIn();
        Fresh.manager();
        // This seeded track is the one the import test duplicates, the export test serializes and
        // the push test expects to find in the posted body.
        FavFolderManager.playlist.add(new PlaylistItem("BV1aa411c7A1", "晨光 音乐 现场", "青木", "//pic/a.png"));
        activity = Robolectric.buildActivity(MobileMainActivity.class).setup().get();
        activity.findViewById(2131427836).performClick();
        // The click is not assumed to switch tabs at once. The wait holds until currentFragment is
        // a MobileSettingsFragment whose view exists, because every test then finds its buttons
        // through settings.getView().
        TestSupport.until(() -> activity.currentFragment instanceof MobileSettingsFragment && activity.currentFragment.getView() != null);
        settings = (MobileSettingsFragment) activity.currentFragment;
    }

    /**
     * Answers the picker the way a user choosing this file would, with RESULT_OK and a file Uri.
     * The file need not exist: the import test passes a missing one to reach the failure toast.
     */
    void importFile(File file) {
        settings.getView().findViewById(net.lorvoro.biu.R.id.btn_import_share).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    static List<String> queued() {
        List<String> bvids = new ArrayList<>();
        for (PlaylistItem item : FavFolderManager.playlist) bvids.add(item.bvid);
        return bvids;
    }

    /**
     * The wrapped form carries current_bvid beside the list. Its first entry repeats the seeded
     * bvid under the title "dup" and is skipped, so the queue grows from one item to two and the
     * seeded title is kept. The bare array then adds a third track. A file that was never written
     * must toast "导入失败" and leave the three items alone.
     */
    @Test public void importAppendsNewTracksFromEitherFormat() throws Exception {
        File wrapped = new File(activity.getCacheDir(), "wrapped.json");
        Files.write(wrapped.toPath(), ("{\"list\":[{\"bvid\":\"BV1aa411c7A1\",\"title\":\"dup\"},\n{\"bvid\":\"BV1bb411c7B2\",\"title\":\"夜曲\"}],"
                + "\"current_bvid\":\"BV1bb411c7B2\"}").getBytes(StandardCharsets.UTF_8));
        importFile(wrapped);
        assertEquals(List.of("BV1aa411c7A1", "BV1bb411c7B2"), queued());
        assertEquals("晨光 音乐 现场", FavFolderManager.playlist.get(0).title);

        File bare = new File(activity.getCacheDir(), "bare.json");
        Files.write(bare.toPath(), "[{\"bvid\":\"BV1cc411c7C3\",\"title\":\"合集\"}]".getBytes(StandardCharsets.UTF_8));
        importFile(bare);
        assertEquals(List.of("BV1aa411c7A1", "BV1bb411c7B2", "BV1cc411c7C3"), queued());
        assertEquals(3, settings.adapter.getItemCount());
        assertEquals("导入成功，已追加歌曲", ShadowToast.getTextOfLatestToast());

        importFile(new File(activity.getCacheDir(), "missing.json"));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("导入失败"));
        assertEquals(3, queued().size());
    }

    /**
     * The expected JSON is taken from the one-track queue before any click. Both the
     * chooser-wrapped ACTION_SEND text and the biu_playlist_<digits>.json file must match it
     * exactly.
     */
    @Test public void exportSharesTheQueueAsTextAndSavesItToDownloads() throws Exception {
        String json = new Gson().toJson(FavFolderManager.playlist);
        settings.getView().findViewById(net.lorvoro.biu.R.id.btn_clipboard_export).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(json, share.getStringExtra(Intent.EXTRA_TEXT));

        settings.getView().findViewById(net.lorvoro.biu.R.id.btn_save_file).performClick();
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles((dir, name) -> name.matches("biu_playlist_\\d+\\.json"));
        assertEquals(1, saved.length);
        assertEquals(json, new String(Files.readAllBytes(saved[0].toPath()), StandardCharsets.UTF_8));
    }

    /**
     * lan_ip points the push at loopback, and the socket on port 8998 is open before the click, so
     * the app's request lands here.
     */
    @Test public void aRowsPushButtonPostsTheTrackToTheLanApi() throws Exception {
        activity.getSharedPreferences("settings", 0).edit().putString("lan_ip", "127.0.0.1").commit();
        try (ServerSocket listener = new ServerSocket(8998, 50, InetAddress.getByName("127.0.0.1"))) {
            TestSupport.until(() -> settings.adapter.getItemCount() == 1 && ((androidx.recyclerview.widget.RecyclerView) settings.getView().findViewById(net.lorvoro.biu.R.id.settings_recycler_view)).getChildCount() == 1);
            ((androidx.recyclerview.widget.RecyclerView) settings.getView().findViewById(net.lorvoro.biu.R.id.settings_recycler_view)).getChildAt(0).findViewById(2131427458).performClick();
            // Bounds accept, which then throws instead of hanging if no request arrives.
            listener.setSoTimeout(10_000);
            try (Socket socket = listener.accept()) {
                java.io.InputStream in = socket.getInputStream();
                StringBuilder head = new StringBuilder();
                while (!head.toString().endsWith("\r\n\r\n")) head.append((char) in.read());
                assertTrue(head.toString(), head.toString().startsWith("POST /api/addplay HTTP/1.1\r\n"));
                // In the pattern, i matches the header name in any case and s lets .* cross line
                // breaks, so the whole head collapses to the Content-Length digits.
                int length = Integer.parseInt(head.toString().replaceAll("(?is).*content-length: *(\\d+).*", "$1"));
                // Reading exactly that many bytes takes the body without waiting for the
                // connection to close.
                byte[] body = in.readNBytes(length);
                PlaylistItem pushed = new Gson().fromJson(new String(body, StandardCharsets.UTF_8), PlaylistItem.class);
                assertEquals("BV1aa411c7A1", pushed.bvid);
                assertEquals("晨光 音乐 现场", pushed.title);
            }
        }
    }

    /**
     * getBoolean defaults to true here, so the assertion passes only if the click actually wrote
     * false.
     */
    @Test public void theServerBoxOnThePhoneOnlySavesThePreference() {
        CheckBox box = settings.getView().findViewById(net.lorvoro.biu.R.id.cb_server_enabled);
        assertTrue(box.isChecked());
        box.performClick();
        assertFalse(activity.getSharedPreferences("settings", 0).getBoolean("server_enabled", true));
    }
}
