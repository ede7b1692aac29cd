/*
 * Handles the reply that lists the user's favourite folders. A non-empty list replaces every tab
 * in the fragment's container with one TextView per folder, each opening its folder through
 * ActionClickListener action 1. It then either selects and loads the first folder, when none was
 * chosen, or restyles the tabs for the existing choice. An empty list shows the empty state and
 * leaves old tabs in place, while a failed or data-less reply shows an error.
 */
package net.lorvoro.biu.ui;

import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;

import net.lorvoro.biu.data.model.BiliResponse;
import net.lorvoro.biu.data.model.FavFolderList;

import app.listeners.ActionClickListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class FavFolderCallback implements Callback {
    public final CollectionFragment fragment;

    public FavFolderCallback(CollectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        this.fragment.showError("网络连接异常");
    }

    @Override
    public final void onResponse(Call call, Response response) {
        CollectionFragment fragment = this.fragment;
        if (response.isSuccessful() && response.body() != null && ((BiliResponse) response.body()).data != null) {
            List list = ((FavFolderList) ((BiliResponse) response.body()).data).list;
            if (list == null || list.isEmpty()) {
                fragment.showEmpty();
                return;
            }
            // Clears the previous tabs so a repeated refresh does not stack duplicates.
            fragment.folderContainer.removeAllViews();
            // One tag view per folder, tagged with the folder id
            Iterator it = list.iterator();
            while (it.hasNext()) {
                FavFolderList.FolderItem item = (FavFolderList.FolderItem) it.next();
                TextView tv = new TextView(fragment.getContext());
                tv.setText(item.title);
                tv.setTextColor(Color.parseColor("#999999"));
                // Sizes are given in dp and turned into pixels: at density 2.0 the padding is 28
                // by 8 px, the height 56 px and each side margin 12 px.
                float density = fragment.getResources().getDisplayMetrics().density;
                int padH = (int) (14.0f * density);
                int padV = (int) (4.0f * density);
                tv.setPadding(padH, padV, padH, padV);
                // 17 is Gravity.CENTER, which centres the title in the tab.
                tv.setGravity(17);
                int margin = (int) (6.0f * density);
                // -2 is WRAP_CONTENT, so the width follows the title while the height stays fixed.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, (int) (28.0f * density));
                lp.setMargins(margin, 0, margin, 0);
                tv.setLayoutParams(lp);
                tv.setOnClickListener(new ActionClickListener(fragment, 1, item));
                // The tag must be a Long, since highlightSelectedFolder casts it and compares it
                // with selectedFolderId.
                tv.setTag(Long.valueOf(item.id));
                fragment.folderContainer.addView(tv);
            }
            // Select the first folder when none is selected yet
            if (!list.isEmpty() && fragment.selectedFolderId == -1) {
                fragment.selectedFolderId = ((FavFolderList.FolderItem) list.get(0)).id;
                fragment.highlightSelectedFolder();
                fragment.loadFavFolder(((FavFolderList.FolderItem) list.get(0)).title, fragment.selectedFolderId);
                return;
            }
            // The new tabs are grey; the folder already chosen is highlighted again.
            fragment.highlightSelectedFolder();
            return;
        }
        fragment.showError("获取收藏夹列表失败");
    }
}
