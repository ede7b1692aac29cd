/*
 * Handles the player screen's buttons. The action number given at construction chooses the
 * behaviour: 0 toggles play and pause, 1 and 2 ask FavFolderManager for the next and previous
 * item, 3 opens a favourite folder chooser, and any other number toggles MainActivity's right-hand
 * drawer. Playback state comes from the fragment's player, and the playlist and folder data come
 * from FavFolderManager's static fields.
 */
package net.lorvoro.biu.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.core.view.GravityCompat;

import java.util.ArrayList;

import net.lorvoro.biu.MainActivity;
import net.lorvoro.biu.data.model.FavFolderList;
import playback.FavFolderManager;

public final class PlayerActionListener implements android.view.View.OnClickListener {
    /**
     * Fixed for each button, so one listener class serves every button through this code.
     */
    public final int action;
    public final PlayerFragment fragment;

    public PlayerActionListener(PlayerFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                // Pausing is checked first, so only a player that is not playing reaches the
                // branches below.
                if (fragment.player.isPlaying()) {
                    fragment.player.pause();
                    break;
                }
                // In playback state 1, the tap restarts the last playlist from FavFolderManager's
                // stored id, title, cover and artist instead of resuming. With no stored id, the
                // tap does nothing.
                if (fragment.player.getPlaybackState() == 1) {
                    Context ctx = fragment.requireContext();
                    String currentPl = FavFolderManager.currentBvid;
                    if (currentPl != null) {
                        FavFolderManager.playPlaylist(ctx, currentPl,
                                FavFolderManager.currentTitle,
                                FavFolderManager.currentCover,
                                FavFolderManager.currentArtist);
                    }
                    break;
                }
                // In any other state, the tap resumes the item already loaded in the player.
                fragment.player.play();
                break;
            }
            case 1: {
                FavFolderManager.playNext(fragment.requireContext());
                break;
            }
            case 2: {
                FavFolderManager.playPrevious(fragment.requireContext());
                break;
            }
            case 3: {
                PlayerFragment trackFragment = fragment;
                ArrayList list = FavFolderManager.folders;
                // An empty folder list produces only a toast asking the user to log in, and no
                // dialog is shown.
                if (list.isEmpty()) {
                    Toast.makeText(trackFragment.getContext(), "请先登录以加载收藏夹", 0).show();
                    break;
                }
                // Titles are copied in list order so that the dialog's row index matches the
                // folder index FavFolderDialogListener reads from the same list.
                String[] folderTitles = new String[list.size()];
                for (int i = 0; i < list.size(); ++i) {
                    folderTitles[i] = ((FavFolderList.FolderItem) list.get(i)).title;
                }
                new AlertDialog.Builder(trackFragment.requireContext()).setTitle("选择收藏夹")
                        .setItems(folderTitles, new FavFolderDialogListener(trackFragment, list, folderTitles))
                        .show();
                break;
            }

            default:
                // Outside MainActivity, this action does nothing.
                if (fragment.getActivity() instanceof MainActivity) {
                    MainActivity activity = (MainActivity) fragment.getActivity();
                    // 点击切换右侧抽屉开关
                    // An open drawer is closed; otherwise it is opened, and a missing drawer view
                    // throws.
                    if (activity.drawerLayout.isDrawerOpen(GravityCompat.END)) {
                        activity.drawerLayout.closeDrawer(GravityCompat.END);
                    } else {
                        activity.drawerLayout.openDrawer(GravityCompat.END);
                        // 刷新歌单 Adapter
                        PlaylistListFragment playlistFragment = activity.playlistFragment;
                        if (playlistFragment != null && playlistFragment.adapter != null) {
                            playlistFragment.adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
        }
    }
}
