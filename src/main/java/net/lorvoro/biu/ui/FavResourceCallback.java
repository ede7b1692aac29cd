/*
 * Turns one page of a favourite folder's contents into PlaylistItem rows. Both callbacks clear
 * isLoading first. On page 1, errors and emptiness use the fragment's full-screen states. On later
 * pages they only show a short toast, and only while the fragment still has a context. A non-empty
 * page replaces the adapter's items on page 1 and appends them otherwise, and an empty page also
 * sets hasMore to false.
 */
package net.lorvoro.biu.ui;

import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.lorvoro.biu.data.model.BiliResponse;
import net.lorvoro.biu.data.model.PlaylistItem;
import net.lorvoro.biu.data.model.FavResourceList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class FavResourceCallback implements Callback {
    public final MainFragment fragment;

    public FavResourceCallback(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        MainFragment fragment = this.fragment;
        fragment.isLoading = false;
        Log.e("MainFragment", "[UI_STATE] loadFavFolder onFailure");
        if (fragment.page == 1) {
            fragment.showError("网络异常");
        } else if (fragment.getContext() != null) {
            // 0 is Toast.LENGTH_SHORT.
            Toast.makeText(fragment.getContext(), "网络异常, 加载失败", 0).show();
        }
    }

    @Override
    public final void onResponse(Call call, Response response) {
        MainFragment fragment = this.fragment;
        fragment.isLoading = false;
        if (!response.isSuccessful() || response.body() == null || ((BiliResponse) response.body()).data == null) {
            if (fragment.page == 1) {
                fragment.showError("获取收藏内容失败");
            } else if (fragment.getContext() != null) {
                Toast.makeText(fragment.getContext(), "加载更多失败", 0).show();
            }
        } else {
            FavResourceList data = (FavResourceList) ((BiliResponse) response.body()).data;
            List list = new ArrayList();
            List list2 = data.medias;
            // If every entry carries the invalid-video title, the adapter still receives an empty
            // list and hasMore keeps its value.
            if (list2 != null && !list2.isEmpty()) {
                for (FavResourceList.FavMedia media : data.medias) {
                    // Skip entries whose video is no longer available
                    if (!"已失效视频".equals(media.title)) {
                        // A missing uploader gets a placeholder name instead of a null
                        // dereference.
                        list.add(new PlaylistItem(media.bvid, media.title, media.upper != null ? media.upper.name : "未知UP主", media.cover));
                    }
                }
                if (fragment.page == 1) {
                    fragment.adapter.replaceItems(list);
                } else {
                    fragment.adapter.appendItems(list);
                }
            } else {
                fragment.hasMore = false;
                if (fragment.page == 1) {
                    fragment.showEmpty();
                } else if (fragment.getContext() != null) {
                    Toast.makeText(fragment.getContext(), "没有更多内容了", 0).show();
                }
            }
        }
    }
}
