/*
 * Full-screen settings dialog with four playlist buttons handled by PlaylistActionListener actions
 * 0 to 3. It also has a server checkbox stored in the "settings" preferences and a RecyclerView
 * listing the queue from FavFolderManager. The content-picker launcher is registered when the
 * fragment is constructed, and its result goes to ImportResultCallback; action 1 launches it. The
 * thread pool belongs to the fragment and is shut down in onDestroy.
 */
package net.lorvoro.biu.ui;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.lorvoro.biu.data.model.PlaylistItem;
import playback.FavFolderManager;

public class SettingsDialogFragment extends DialogFragment {
    public PlaylistAdapter playlistAdapter;
    /**
     * Fixed pool of 20 threads owned by this dialog.
     */
    public final ExecutorService executor = Executors.newFixedThreadPool(20);
    /**
     * Registered as a field initializer because result launchers must be registered before the
     * fragment is created.
     */
    public final ActivityResultLauncher<String> exportLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(), new ImportResultCallback(1, this));

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Dialog style 0 with a transparent wallpaper theme
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Wallpaper_NoTitleBar);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (!(dialog == null || dialog.getWindow() == null)) {
            // A transparent window background removes the default dialog backdrop, so only the
            // inflated layout is drawn.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        return inflater.inflate(2131623985, container, false);
    }

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (!(dialog == null || dialog.getWindow() == null)) {
            // -1 is MATCH_PARENT in both directions, stretching the window over the screen; this
            // runs after super.onStart has shown the dialog.
            dialog.getWindow().setLayout(-1, -1);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        // Mode 0 is MODE_PRIVATE; the checkbox defaults to checked when server_enabled was never
        // saved.
        SharedPreferences sp = requireContext().getSharedPreferences("settings", 0);
        view.findViewById(2131427446).setOnClickListener(new PlaylistActionListener(this, 0));
        view.findViewById(2131427451).setOnClickListener(new PlaylistActionListener(this, 1));
        view.findViewById(2131427449).setOnClickListener(new PlaylistActionListener(this, 2));
        view.findViewById(2131427448).setOnClickListener(new PlaylistActionListener(this, 3));
        CheckBox cbServer = (CheckBox) view.findViewById(2131427464);
        cbServer.setChecked(sp.getBoolean("server_enabled", true));
        // The listener receives these preferences along with the dialog.
        cbServer.setOnCheckedChangeListener(new ServerToggleListener(this, sp, 1));
        RecyclerView rvPlaylist = (RecyclerView) view.findViewById(2131427922);
        rvPlaylist.setLayoutManager(new LinearLayoutManager(requireContext()));
        // The adapter gets the shared queue directly and is kept in a field for later use.
        PlaylistAdapter adapter = new PlaylistAdapter(this, FavFolderManager.playlist, 4);
        this.playlistAdapter = adapter;
        rvPlaylist.setAdapter(adapter);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Pushes already queued still run; then the pool's threads end.
        executor.shutdown();
    }

    /**
     * Subclassing TypeToken captures the generic type List<PlaylistItem>, so Gson can build a
     * typed list of tracks.
     */
    static final class TrackListType extends TypeToken<List<PlaylistItem>> {
        final SettingsDialogFragment fragment;

        public TrackListType(SettingsDialogFragment fragment) {
            this.fragment = fragment;
        }
    }
}
