package net.lorvoro.biu.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.leanback.widget.s0_2;

import java.util.ArrayList;

import net.lorvoro.biu.data.model.FavFolderList;
import playback.FavFolderManager;

/**
 * which indexes both folders and folderTitles, which were built in the same order. folders is the
 * manager's shared list, so the index holds only while that list keeps its order.
 */
public final class FavFolderDialogListener implements android.content.DialogInterface.OnClickListener {
    public final PlayerFragment fragment;
    public final ArrayList folders;
    public final String[] folderTitles;

    public FavFolderDialogListener(PlayerFragment fragment, ArrayList folders, String[] folderTitles) {
        this.fragment = fragment;
        this.folders = folders;
        this.folderTitles = folderTitles;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialog, int which) {
        PlayerFragment target = fragment;
        long mediaId = ((FavFolderList.FolderItem) this.folders.get(which)).id;
        Toast.makeText(target.i(), "正在加入: " + this.folderTitles[which], 0).show();
        FavFolderManager.addResourceToFolder(target.J(), mediaId, new s0_2(15, target));
    }
}
