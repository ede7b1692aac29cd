/*
 * Receives the Uri picked through a GetContent launcher, reads that file as text and hands the
 * decoded tracks to FavFolderManager.addTracks. Mode 0 casts the fragment to
 * MobileSettingsFragment and any other mode to SettingsDialogFragment. Both branches join all
 * lines, try the PlaylistData wrapper first and fall back to a bare track list. They then show a
 * toast and refresh that fragment's adapter. A null Uri, which GetContent returns when the picker
 * is cancelled, does nothing.
 */
package net.lorvoro.biu.ui;

import android.net.Uri;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import net.lorvoro.biu.data.model.PlaylistData;
import playback.FavFolderManager;

public final class ImportResultCallback implements ActivityResultCallback {
    /**
     * Must match the fragment's class, or the cast in onActivityResult throws ClassCastException.
     */
    public final int mode;
    public final Fragment fragment;

    public ImportResultCallback(int mode, Fragment fragment) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onActivityResult(Object obj) {
        List tracks;
        int mode = this.mode;
        // GetContent delivers either a Uri or null, so this cast holds for every result.
        Uri uri = (Uri) obj;
        switch (mode) {
            case 0:
                MobileSettingsFragment settingsFragment = (MobileSettingsFragment) this.fragment;
                if (uri != null) {
                    // try-with-resources closes both the reader and the stream on every exit,
                    // including the returns inside the loop.
                    try (InputStream stream = settingsFragment.requireContext().getContentResolver().openInputStream(uri);
                         BufferedReader reader = new BufferedReader(new InputStreamReader(stream))) {
                        // readLine strips line terminators and the lines are joined with no
                        // separator. JSON parses the same either way: a file holding {, then
                        // "list": [], then } on three lines becomes {"list": []}.
                        StringBuilder builder = new StringBuilder();
                        while (true) {
                            String line = reader.readLine();
                            if (line != null) {
                                builder.append(line);
                            } else {
                                // accepts either a wrapped PlaylistData object or a bare track list
                                try {
                                    // A JSON array cannot be read as the PlaylistData object, so
                                    // this throws and control moves to the catch. An empty file,
                                    // or an object without a list field, gives tracks null, and
                                    // nothing is imported.
                                    PlaylistData data = new Gson().fromJson(builder.toString(), PlaylistData.class);
                                    tracks = data != null ? data.list : null;
                                } catch (Exception e) {
                                    // The TypeToken subclass records List<PlaylistItem>, so Gson
                                    // builds PlaylistItem elements. If this parse also fails, the
                                    // exception reaches the outer catch and its message appears in
                                    // the failure toast.
                                    tracks = new Gson().fromJson(builder.toString(), new MobileSettingsFragment.TrackListType(settingsFragment).getType());
                                }
                                if (tracks != null) {
                                    // requireContext throws if the fragment detached while the
                                    // picker was open. That lands in the outer catch, whose toast
                                    // uses getContext.
                                    FavFolderManager.addTracks(settingsFragment.requireContext(), tracks);
                                    Toast.makeText(settingsFragment.getContext(), "导入成功，已追加歌曲", Toast.LENGTH_SHORT).show();
                                    // adapter is null until the settings view has been created,
                                    // and in that case the refresh is skipped.
                                    PlaylistAdapter playlistAdapter = settingsFragment.adapter;
                                    if (playlistAdapter != null) {
                                        playlistAdapter.notifyDataSetChanged();
                                        return;
                                    }
                                    return;
                                }
                                return;
                            }
                        }
                    } catch (Exception e2) {
                        // getMessage can be null, in which case the toast text ends in "null".
                        Toast.makeText(settingsFragment.getContext(), "导入失败: " + e2.getMessage(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                return;
            default:
                // Follows the same steps as mode 0, using SettingsDialogFragment's own
                // TrackListType and its playlistAdapter field.
                SettingsDialogFragment settingsDialogFragment = (SettingsDialogFragment) this.fragment;
                if (uri != null) {
                    try (InputStream stream = settingsDialogFragment.requireContext().getContentResolver().openInputStream(uri);
                         BufferedReader reader = new BufferedReader(new InputStreamReader(stream))) {
                        StringBuilder builder = new StringBuilder();
                        while (true) {
                            String line = reader.readLine();
                            if (line != null) {
                                builder.append(line);
                            } else {
                                try {
                                    PlaylistData data = new Gson().fromJson(builder.toString(), PlaylistData.class);
                                    tracks = data != null ? data.list : null;
                                } catch (Exception e3) {
                                    tracks = new Gson().fromJson(builder.toString(), new SettingsDialogFragment.TrackListType(settingsDialogFragment).getType());
                                }
                                if (tracks != null) {
                                    FavFolderManager.addTracks(settingsDialogFragment.requireContext(), tracks);
                                    Toast.makeText(settingsDialogFragment.getContext(), "导入成功，已追加歌曲", Toast.LENGTH_SHORT).show();
                                    PlaylistAdapter playlistAdapter = settingsDialogFragment.playlistAdapter;
                                    if (playlistAdapter != null) {
                                        playlistAdapter.notifyDataSetChanged();
                                        return;
                                    }
                                    return;
                                }
                                return;
                            }
                        }
                    } catch (Exception e4) {
                        Toast.makeText(settingsDialogFragment.getContext(), "导入失败: " + e4.getMessage(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                return;
        }
    }
}
