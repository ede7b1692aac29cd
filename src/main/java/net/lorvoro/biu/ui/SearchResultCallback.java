/*
 * Turns one page of search results into PlaylistItem rows. isLoading is cleared on every outcome.
 * On page 1, a failure, a bad reply or an empty list switches the fragment to its error or empty
 * state. On later pages these only raise a short toast, and only while the fragment still has a
 * context. A non-empty page replaces the items on page 1 and appends otherwise, and an empty
 * result list also sets hasMore to false.
 */
package net.lorvoro.biu.ui;

import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.lorvoro.biu.data.model.BiliResponse;
import net.lorvoro.biu.data.model.PlaylistItem;
import net.lorvoro.biu.data.model.SearchResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class SearchResultCallback implements Callback {
    public final MainFragment fragment;

    public SearchResultCallback(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        MainFragment fragment = this.fragment;
        fragment.isLoading = false;
        Log.e("MainFragment", "[UI_STATE] performSearchInternal onFailure");
        if (fragment.page == 1) {
            fragment.showError("网络异常");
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
                fragment.showError("搜索失败");
            } else if (fragment.getContext() != null) {
                Toast.makeText(fragment.getContext(), "加载更多失败", 0).show();
            }
        } else {
            SearchResult data = (SearchResult) ((BiliResponse) response.body()).data;
            List list = new ArrayList();
            List list2 = data.result;
            if (list2 != null && !list2.isEmpty()) {
                Iterator it = data.result.iterator();
                while (it.hasNext()) {
                    SearchResult.VideoItem item = (SearchResult.VideoItem) it.next();
                    // Unlike the recommendation and favourite callbacks, the author string is
                    // taken as given, with no placeholder.
                    list.add(new PlaylistItem(item.bvid, item.title, item.author, item.pic));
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
