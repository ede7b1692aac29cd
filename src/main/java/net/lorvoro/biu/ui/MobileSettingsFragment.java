/*
 * Builds the phone settings screen. Three buttons are wired to ExportClickListener actions 0 to 2,
 * a checkbox stores server_enabled through ServerToggleListener, and a RecyclerView lists
 * FavFolderManager.playlist through a PlaylistAdapter. The import launcher is registered while the
 * fragment is constructed, and its result goes to ImportResultCallback mode 0. That callback
 * appends the tracks and then calls notifyDataSetChanged on adapter.
 */
package net.lorvoro.biu.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.lorvoro.biu.R;
import net.lorvoro.biu.data.model.PlaylistItem;
import playback.FavFolderManager;

public class MobileSettingsFragment extends Fragment {
    /**
     * Fixed pool of 20 threads created with the fragment. After shutdown in onDestroy, further
     * submissions are rejected with RejectedExecutionException.
     */
    public final ExecutorService executor = Executors.newFixedThreadPool(20);
    /**
     * Assigned in onViewCreated and read by ImportResultCallback, which skips its refresh while
     * this field is still null.
     */
    public PlaylistAdapter adapter;

    /**
     * A field initializer runs during construction, before the fragment is created, which is the
     * window in which registerForActivityResult may be called.
     */
    public final ActivityResultLauncher<String> importLauncher = registerForActivityResult(
            new ActivityResultContracts.GetContent(),
            new ImportResultCallback(0, this)
    );

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131624001, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        SharedPreferences prefs = requireContext().getSharedPreferences("settings", Context.MODE_PRIVATE);

        View btnImport = view.findViewById(R.id.btn_import_share);
        View btnClipboard = view.findViewById(R.id.btn_clipboard_export);
        View btnSave = view.findViewById(R.id.btn_save_file);
        CheckBox cbServer = view.findViewById(R.id.cb_server_enabled);
        RecyclerView playlistRecyclerView = view.findViewById(R.id.settings_recycler_view);

        btnImport.setOnClickListener(new ExportClickListener(this, 0));
        btnClipboard.setOnClickListener(new ExportClickListener(this, 1));
        btnSave.setOnClickListener(new ExportClickListener(this, 2));

        // The checkbox is checked when no value is stored yet. setChecked runs before the listener
        // is attached, so restoring the value neither writes the preference nor starts or stops
        // the server.
        cbServer.setChecked(prefs.getBoolean("server_enabled", true));
        cbServer.setOnCheckedChangeListener(new ServerToggleListener(this, prefs, 0));

        playlistRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // Passes the shared FavFolderManager.playlist with mode 2. PlaylistFragment uses 1 and
        // PlaylistListFragment uses 3.
        adapter = new PlaylistAdapter(this, FavFolderManager.playlist, 2);
        playlistRecyclerView.setAdapter(adapter);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Pushes already queued still run; then the pool's threads end.
        executor.shutdown();
    }

    /**
     * Its generic superclass records List<PlaylistItem> so Gson can build typed elements. The
     * stored fragment is not used by getType.
     */
    static final class TrackListType extends TypeToken<List<PlaylistItem>> {
        final MobileSettingsFragment fragment;

        public TrackListType(MobileSettingsFragment fragment) {
            this.fragment = fragment;
        }
    }
}
