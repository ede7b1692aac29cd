/*
 * Asks FavFolderManager to add a resource to the favourite folder picked in the chooser dialog.
 * The tapped row index selects both the folder id from the folder list and the title from the
 * title array, so the two must share the same order. A toast announces the attempt, and a Retrofit
 * callback then shows success, the server's message, or a network error.
 */
package net.lorvoro.biu.ui;

import android.content.DialogInterface;
import android.widget.Toast;


import java.util.ArrayList;

import net.lorvoro.biu.data.model.BiliResponse;
import net.lorvoro.biu.data.model.FavFolderList;
import playback.FavFolderManager;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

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
        // `which` is the dialog row index. folders[which] and folderTitles[which] describe the
        // same folder because PlayerActionListener builds the titles in list order.
        long mediaId = ((FavFolderList.FolderItem) this.folders.get(which)).id;
        Toast.makeText(target.getContext(), "正在加入: " + this.folderTitles[which], 0).show();
        FavFolderManager.addResourceToFolder(target.requireContext(), mediaId, new Callback<BiliResponse<Void>>() {
            @Override public void onResponse(Call<BiliResponse<Void>> call, Response<BiliResponse<Void>> response) {
                // A null context means the fragment has left its host before the reply arrived.
                // The reply is then dropped without any toast.
                if (target.getContext() == null) return;
                // Success needs all three conditions: an HTTP 2xx, a parsed body, and an API code
                // of 0. A 2xx reply whose body carries another code falls to the failure branch.
                if (response.isSuccessful() && response.body() != null && response.body().code == 0) {
                    Toast.makeText(target.getContext(), "收藏成功", Toast.LENGTH_SHORT).show();
                } else {
                    // When there is no body, as with an HTTP error status, a fixed fallback text
                    // is shown instead of the server message.
                    String msg = response.body() != null ? response.body().message : "重复收藏或权限不足";
                    Toast.makeText(target.getContext(), "收藏失败: " + msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override public void onFailure(Call<BiliResponse<Void>> call, Throwable t) {
                if (target.getContext() != null) Toast.makeText(target.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
