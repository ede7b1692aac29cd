/*
 * Keeps the app's single ExoPlayer, the play queue and the now-playing fields as static state.
 * playPlaylist records the chosen track, saves the queue, then chains two requests: video detail
 * for cid and aid, then the play URL. The chosen audio URL goes to the player. step moves through
 * the queue with wraparound, and persist writes the queue and current bvid through PlaylistStore,
 * which getPlayer reads back when it first creates the player.
 */
package playback;

import android.content.Context;
import android.util.Log;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.lorvoro.biu.data.model.BiliResponse;
import net.lorvoro.biu.data.model.FavFolderList;
import net.lorvoro.biu.data.model.PlayerPlayurlResponse;
import net.lorvoro.biu.data.model.PlaylistData;
import net.lorvoro.biu.data.model.PlaylistItem;
import net.lorvoro.biu.data.model.VideoDetail;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import runner.TaskRunner;
import util.persist.PlaylistStore;

/**
 * The app's one player and play queue: every screen and the LAN API share the playlist, and the
 * now-playing fields describe the track the player was last given.
 */
public final class FavFolderManager {
    /**
     * addTracks, removeByBvid, persist and getPlayer all hold the class lock while they change the
     * queue.
     */
    public static final List<PlaylistItem> playlist = new ArrayList<>();
    public static final ArrayList<FavFolderList.FolderItem> folders = new ArrayList<>();
    /**
     * These fields are set before any request starts, so they name the last choice even if its
     * audio never loads.
     */
    public static String currentBvid;
    public static String currentTitle;
    public static String currentCover;
    public static String currentArtist;
    /**
     * Holds the aid from the most recent detail reply, 0 before any arrives. While a detail
     * request is in flight it can still belong to the previous track.
     */
    static long aid;
    static ExoPlayer player;

    /** One player for the app; on first creation the queue saved by persist is read back. */
    public static synchronized ExoPlayer getPlayer(Context context) {
        if (player == null) {
            Context app = context.getApplicationContext();
            // Every HTTP request the player makes sends TaskRunner.USER_AGENT and a fixed Referer
            // header.
            DefaultHttpDataSource.Factory http = new DefaultHttpDataSource.Factory().setUserAgent(TaskRunner.USER_AGENT)
                    .setDefaultRequestProperties(Collections.singletonMap("Referer", "https://www.bilibili.com"));
            // The player is built on the application context, so it does not hold on to the
            // activity that first asked for it.
            player = new ExoPlayer.Builder(app).setMediaSourceFactory(new DefaultMediaSourceFactory(new DefaultDataSource.Factory(app, http))).build();
            File file = new File(app.getFilesDir(), "playlist.json");
            if (file.exists()) {
                try (Reader reader = new FileReader(file)) {
                    PlaylistData data = PlaylistStore.gson.fromJson(reader, PlaylistData.class);
                    if (data != null && data.list != null) {
                        playlist.addAll(data.list);
                        currentBvid = data.current_bvid;
                        // There is no break, so if the saved bvid appears twice the last match
                        // supplies the title, cover and artist. If nothing matches, those fields
                        // are left unchanged.
                        for (PlaylistItem item : data.list) {
                            if (item.bvid != null && item.bvid.equals(currentBvid)) {
                                currentTitle = item.title;
                                currentCover = item.pic;
                                currentArtist = item.author;
                            }
                        }
                    }
                } catch (Exception e) {
                    // An unreadable or malformed file is only logged, and the player is still
                    // returned.
                    Log.e("FavFolderManager", "playlist.json unreadable", e);
                }
            }
        }
        return player;
    }

    /** view gives the cid and aid, playurl the audio: the dash stream with the highest bandwidth, else durl. */
    public static void playPlaylist(Context context, String bvid, String title, String cover, String author) {
        currentBvid = bvid;
        currentTitle = title;
        currentCover = cover;
        currentArtist = author;
        // Saving before the requests keeps the new current bvid on disk even if the requests fail.
        persist(context);
        TaskRunner runner = new TaskRunner(context);
        runner.api.getVideoDetail(bvid).enqueue(new Callback<BiliResponse<VideoDetail>>() {
            @Override public void onResponse(Call<BiliResponse<VideoDetail>> call, Response<BiliResponse<VideoDetail>> response) {
                if (!response.isSuccessful() || response.body() == null || response.body().data == null) {
                    Log.e("FavFolderManager", "view failed for " + bvid);
                    return;
                }
                VideoDetail detail = response.body().data;
                aid = detail.aid;
                // Only fields still null are filled from the detail reply, so values the caller
                // passed take priority.
                if (currentTitle == null) currentTitle = detail.title;
                if (currentCover == null) currentCover = detail.pic;
                if (currentArtist == null && detail.owner != null) currentArtist = detail.owner.name;
                // The cid comes from the detail reply just received, which is why the two requests
                // run in sequence.
                runner.api.getPlayerPlayurl(bvid, detail.cid, null, 16, null, null).enqueue(new Callback<PlayerPlayurlResponse>() {
                    @Override public void onResponse(Call<PlayerPlayurlResponse> call, Response<PlayerPlayurlResponse> response) {
                        String url = audioUrl(response.body());
                        // A reply for a track that another choice has replaced meanwhile is dropped.
                        if (!bvid.equals(currentBvid)) return;
                        if (url == null) {
                            Log.e("FavFolderManager", "no audio for " + bvid);
                            return;
                        }
                        ExoPlayer player = getPlayer(context);
                        // setMediaItem replaces the player's item with this single URL. Moving
                        // through the queue goes through step, not ExoPlayer's own playlist.
                        player.setMediaItem(MediaItem.fromUri(url));
                        player.prepare();
                        player.play();
                    }

                    @Override public void onFailure(Call<PlayerPlayurlResponse> call, Throwable t) {
                        Log.e("FavFolderManager", "playurl failed", t);
                    }
                });
            }

            @Override public void onFailure(Call<BiliResponse<VideoDetail>> call, Throwable t) {
                Log.e("FavFolderManager", "view failed", t);
            }
        });
    }

    /**
     * Picks the dash audio with the largest bandwidth. Only a strictly larger value replaces the
     * current best, so ties keep the first: bandwidths 67000, 132000, 132000 pick the second
     * entry.
     */
    static String audioUrl(PlayerPlayurlResponse reply) {
        if (reply == null || reply.data == null) return null;
        PlayerPlayurlResponse.DashAudio best = null;
        if (reply.data.dash != null && reply.data.dash.audio != null) {
            for (PlayerPlayurlResponse.DashAudio audio : reply.data.dash.audio) {
                if (best == null || audio.bandwidth > best.bandwidth) best = audio;
            }
        }
        // baseUrl is preferred over base_url. If the chosen entry has neither, null is returned
        // without trying durl.
        if (best != null) return best.baseUrl != null ? best.baseUrl : best.base_url;
        // With no dash audio, the first durl entry's url is used. An empty or missing durl gives
        // null.
        return reply.data.durl != null && !reply.data.durl.isEmpty() ? reply.data.durl.get(0).url : null;
    }

    public static void playNext(Context context) {
        step(context, 1);
    }

    public static void playPrevious(Context context) {
        step(context, -1);
    }

    static void step(Context context, int by) {
        int size = playlist.size();
        // An empty queue does nothing, which also keeps the modulo below from dividing by zero.
        if (size == 0) return;
        // The current track is found only if PlaylistItem.equals matches an item built from
        // currentBvid alone. A miss gives -1, which is clamped to 0, so next plays index 1 and
        // previous plays the last item.
        int index = Math.max(playlist.indexOf(new PlaylistItem(currentBvid, null, null, null)), 0);
        // The double modulo keeps negative steps in range: with size 5 and index 0, a step of -1
        // gives (-1 % 5 + 5) % 5 = 4.
        PlaylistItem item = playlist.get(((index + by) % size + size) % size);
        playPlaylist(context, item.bvid, item.title, item.pic, item.author);
    }

    /** Favourites the playing video in a folder; the csrf token is the saved cookie's bili_jct. */
    public static void addResourceToFolder(Context context, long mediaId, Callback<BiliResponse<Void>> callback) {
        String csrf = "";
        // The saved cookie string is split on ';' and each pair trimmed. The last bili_jct= pair
        // wins, and with none the csrf stays empty.
        for (String pair : context.getSharedPreferences("biu_prefs", 0).getString("bili_cookies", "").split(";")) {
            if (pair.trim().startsWith("bili_jct=")) csrf = pair.trim().substring("bili_jct=".length());
        }
        // Uses the aid stored by the last detail reply, so it favourites that video. The aid is 0
        // if no detail has arrived yet.
        new TaskRunner(context).api.favResourceDeal(aid, 2, String.valueOf(mediaId), "", csrf).enqueue(callback);
    }

    /** Appends the tracks whose bvid is not queued yet, then saves the queue. */
    public static void addTracks(Context context, List<PlaylistItem> items) {
        synchronized (FavFolderManager.class) {
            for (PlaylistItem item : items) {
                // Duplicates are judged by PlaylistItem.equals through contains. New items keep
                // their given order at the end of the queue.
                if (!playlist.contains(item)) playlist.add(item);
            }
        }
        // persist takes the class lock itself, so saving happens after the block has released it.
        persist(context);
    }

    public static void removeByBvid(String bvid) {
        synchronized (FavFolderManager.class) {
            // Items are matched by bvid, so a null bvid throws as soon as any item is checked. The
            // queue is not saved here.
            playlist.removeIf(item -> bvid.equals(item.bvid));
        }
    }

    public static synchronized void persist(Context context) {
        PlaylistData data = new PlaylistData();
        // data.list is the live queue, so PlaylistStore.save reads it while this method holds the
        // class lock.
        data.list = playlist;
        data.current_bvid = currentBvid;
        PlaylistStore.save(context, data);
    }
}
