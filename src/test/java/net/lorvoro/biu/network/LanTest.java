package net.lorvoro.biu.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import java.io.File;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.lorvoro.biu.MainActivity;
import net.lorvoro.biu.TestSupport;
import net.lorvoro.biu.data.model.PlaylistItem;
import net.lorvoro.biu.ui.SettingsDialogFragment;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import playback.FavFolderManager;
import playback.Fresh;

/** The LAN HTTP server on port 8998 as the TV screen runs it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class LanTest {
    final OkHttpClient client = new OkHttpClient();
    MainActivity activity;

    @Before public void setUp() throws Exception {
        TestSupport.useStandIn();
        Fresh.manager();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.until(LanTest::serverAnswers);
    }

    @After public void tearDown() {
        activity.httpServer.stop();
    }

    /**
     * A bare TCP connect decides: any exception, such as a refused connection, counts as not
     * answering.
     */
    public static boolean serverAnswers() {
        try (Socket socket = new Socket("127.0.0.1", 8998)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A non-null body makes a POST with a JSON content type, null a GET; the reply body is
     * returned whatever the status.
     */
    String call(String path, String body) throws Exception {
        Request.Builder request = new Request.Builder().url("http://127.0.0.1:8998" + path);
        if (body != null) request.post(RequestBody.create(MediaType.get("application/json"), body));
        try (Response response = client.newCall(request.build()).execute()) {
            return response.body().string();
        }
    }

    static List<String> queued() {
        List<String> bvids = new ArrayList<>();
        for (PlaylistItem item : FavFolderManager.playlist) bvids.add(item.bvid);
        return bvids;
    }

    @Test public void theApiListsAndChangesTheQueue() throws Exception {
        String success = "{\"msg\":\"success\",\"code\":0}";
        assertEquals(success, call("/api/addplay", "{\"bvid\":\"BV1\",\"title\":\"一\"}"));
        // BV1 is already queued, so the batch only appends BV2, and the title-less BV1 does not
        // replace the stored title, as the playlist reply below shows.
        assertEquals(success, call("/api/addplays", "[{\"bvid\":\"BV2\",\"title\":\"二\"},{\"bvid\":\"BV1\"}]"));
        assertEquals(List.of("BV1", "BV2"), queued());
        String saved = new String(Files.readAllBytes(new File(activity.getFilesDir(), "playlist.json").toPath()), StandardCharsets.UTF_8);
        assertTrue(saved, saved.contains("\"BV2\""));
        // The query string is ignored, and each entry reports duration 0 when none was sent.
        assertEquals("[{\"bvid\":\"BV1\",\"title\":\"一\",\"duration\":0},{\"bvid\":\"BV2\",\"title\":\"二\",\"duration\":0}]", call("/api/playlist?x=1", null));

        // Adding a queued video again moves it to the end: BV1, BV2 becomes BV2, BV1.
        call("/api/addplay", "{\"bvid\":\"BV1\",\"title\":\"一\"}");
        assertEquals(List.of("BV2", "BV1"), queued());
        assertEquals(success, call("/api/removeplay", "{\"bvid\":\"BV2\"}"));
        assertEquals(List.of("BV1"), queued());
        assertEquals(success, call("/api/removeplays", "[\"BV1\"]"));
        assertEquals(List.of(), queued());
        assertEquals("{\"code\": 404, \"msg\": \"404 Not Found\"}", call("/api/nothing", null));
    }

    /**
     * readAllBytes returns only once the server closes the connection after its reply, so the
     * whole response, headers and body, is read.
     */
    @Test public void aCurlStyleRequestWithABodyWorks() throws Exception {
        byte[] body = "{\"bvid\":\"BV9\",\"title\":\"九\"}".getBytes(StandardCharsets.UTF_8);
        try (Socket socket = new Socket("127.0.0.1", 8998)) {
            OutputStream out = socket.getOutputStream();
            out.write(("POST /api/addplay HTTP/1.1\r\nHost: 127.0.0.1:8998\r\nUser-Agent: curl/8.5.0\r\nAccept: */*\r\n"
                    + "Content-Type: application/json\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.write(body);
            out.flush();
            String reply = new String(socket.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(reply, reply.startsWith("HTTP/1.1 200 OK\r\n"));
            assertTrue(reply, reply.endsWith("{\"msg\":\"success\",\"code\":0}"));
        }
        // The title read back shows the body bytes were decoded as UTF-8.
        assertEquals("九", FavFolderManager.playlist.get(0).title);
    }

    /**
     * The box writes settings/server_enabled at once, while the server stops and starts later,
     * hence the asserts right after each click and the waits after them.
     */
    @Test public void theTvSettingsBoxStopsAndStartsTheServer() throws Exception {
        activity.findViewById(net.lorvoro.biu.R.id.btn_settings).performClick();
        TestSupport.until(() -> activity.getSupportFragmentManager().findFragmentByTag("SettingsDialogFragment") != null);
        SettingsDialogFragment dialog = (SettingsDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SettingsDialogFragment");
        TestSupport.until(() -> dialog.getView() != null);
        CheckBox box = dialog.getView().findViewById(2131427464);

        box.performClick();
        assertFalse(activity.getSharedPreferences("settings", 0).getBoolean("server_enabled", true));
        TestSupport.until(() -> !serverAnswers());
        box.performClick();
        assertTrue(activity.getSharedPreferences("settings", 0).getBoolean("server_enabled", false));
        TestSupport.until(LanTest::serverAnswers);
    }
}
