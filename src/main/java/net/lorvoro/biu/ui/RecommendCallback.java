/*
 * Turns one page of recommended videos into PlaylistItem rows for the fragment's adapter.
 * isLoading is cleared on every outcome. On page 1, a failure, a bad reply or an empty list
 * switches the fragment to its error or empty state. On later pages these only raise a short
 * toast, and only while the fragment still has a context. An empty archive list also sets hasMore
 * to false.
 */
package net.lorvoro.biu.ui;

import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.lorvoro.biu.data.model.BiliResponse;
import net.lorvoro.biu.data.model.PlaylistItem;
import net.lorvoro.biu.data.model.RegionRcmdData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class RecommendCallback implements Callback {
    public final MainFragment fragment;

    public RecommendCallback(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        MainFragment fragment = this.fragment;
        fragment.isLoading = false;
        // The log keeps the raw message, while page 1 shows the localized one to the user.
        Log.e("MainFragment", "[UI_STATE] loadRecommendations onFailure: " + t.getMessage());
        if (fragment.page == 1) {
            fragment.showError("网络异常: " + t.getLocalizedMessage());
        } else if (fragment.getContext() != null) {
            Toast.makeText(fragment.getContext(), "网络异常, 加载失败", 0).show();
        }
    }

    @Override
    public final void onResponse(Call call, Response response) {
        MainFragment fragment = this.fragment;
        fragment.isLoading = false;
        if (!response.isSuccessful() || response.body() == null || ((BiliResponse) response.body()).data == null) {
            if (fragment.page == 1) {
                fragment.showError("获取推荐失败");
            } else if (fragment.getContext() != null) {
                Toast.makeText(fragment.getContext(), "加载更多失败", 0).show();
            }
        } else {
            RegionRcmdData data = (RegionRcmdData) ((BiliResponse) response.body()).data;
            List<RegionRcmdData.Archive> archives = data.archives;
            if (archives != null && !archives.isEmpty()) {
                List<PlaylistItem> list = new ArrayList<>();
                for (RegionRcmdData.Archive archive : data.archives) {
                    // Archives without an author get a placeholder name instead of throwing on the
                    // null.
                    PlaylistItem item = new PlaylistItem(archive.bvid, archive.title, archive.author != null ? archive.author.name : "未知", archive.cover);
                    list.add(item);
                }
                // The first page replaces the items, later pages append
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
