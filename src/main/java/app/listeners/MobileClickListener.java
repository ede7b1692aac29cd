/*
 * Maps each phone control to an action number fixed at construction. onClick switches on that
 * number and calls into the activity, its player or FavFolderManager, which holds the shared
 * queue. The avatar case picks the dialog from userMid. The favourite case lists the activity's
 * favFolders by title and passes the chosen folder's id to FavFolderManager.addResourceToFolder.
 */
package app.listeners;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import app.login.AccountDialogFragment;
import app.login.LoginDialogFragment;

import net.lorvoro.biu.MobileMainActivity;
import net.lorvoro.biu.data.model.FavFolderList;
import net.lorvoro.biu.ui.PlaylistFragment;

import playback.FavFolderManager;

/**
 * The phone screen's clicks, by case: 0 a tab, 1 the queue, 2 the avatar, 3 play/pause, 4 previous,
 * 5 next, 6 favourite the playing video.
 */
public final class MobileClickListener implements View.OnClickListener {
    public final MobileMainActivity activity;
    public final int action;

    public MobileClickListener(MobileMainActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                activity.onTabClick(view);
                break;
            case 1:
                new PlaylistFragment().show(activity.getSupportFragmentManager(), "PlaylistFragment");
                break;
            case 2:
                // A userMid of 0 counts as not logged in.
                if (activity.userMid == 0) {
                    new LoginDialogFragment().show(activity.getSupportFragmentManager(), "LoginDialogFragment");
                } else {
                    new AccountDialogFragment().show(activity.getSupportFragmentManager(), "AccountDialogFragment");
                }
                break;
            case 3:
                // As the TV player: pause while playing; when idle, play the remembered track again.
                if (activity.player.isPlaying()) {
                    activity.player.pause();
                } else if (activity.player.getPlaybackState() == 1 && FavFolderManager.currentBvid != null) {
                    FavFolderManager.playPlaylist(activity, FavFolderManager.currentBvid, FavFolderManager.currentTitle,
                            FavFolderManager.currentCover, FavFolderManager.currentArtist);
                } else {
                    // In any other state, play() resumes the item already loaded.
                    activity.player.play();
                }
                break;
            case 4:
                FavFolderManager.playPrevious(activity);
                break;
            case 5:
                FavFolderManager.playNext(activity);
                break;
            default: {
                // Before any folders are in the list, a short toast is shown and nothing else
                // happens.
                if (activity.favFolders.isEmpty()) {
                    Toast.makeText(activity, "请先登录以加载收藏夹", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Titles are copied in list order, so the dialog's which index points at the same
                // folder in favFolders.
                String[] titles = new String[activity.favFolders.size()];
                for (int i = 0; i < titles.length; i++) {
                    titles[i] = ((FavFolderList.FolderItem) activity.favFolders.get(i)).title;
                }
                new AlertDialog.Builder(activity).setTitle("选择收藏夹").setItems(titles, (dialog, which) ->
                        FavFolderManager.addResourceToFolder(activity, ((FavFolderList.FolderItem) activity.favFolders.get(which)).id,
                                new BiliActionCallback(activity, 1))).show();
                break;
            }
        }
    }
}
