/*
 * Retrofit callback for one search. On a usable response it puts all results into a new Leanback
 * row of video cards, headed with the query, and appends that row to the owner's resultAdapter. On
 * a network failure it shows a toast, but only while the fragment still has a context.
 */
package net.lorvoro.biu.ui;

import android.widget.Toast;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;

import ui.cards.VideoCardPresenter;

import java.util.ArrayList;
import java.util.Collection;

import net.lorvoro.biu.data.model.BiliResponse;
import net.lorvoro.biu.data.model.SearchResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class SearchCallback implements Callback {
    public final SearchFragment owner;
    public final String query;

    public SearchCallback(SearchFragment owner, String query) {
        this.owner = owner;
        this.query = query;
    }

    @Override
    public final void onResponse(Call call, Response response) {
        SearchResult searchResult;
        // A failed status, missing body, missing data or missing result list each end the method
        // silently without adding a row. The assignment inside the condition extracts searchResult
        // only after the earlier checks pass.
        if (response.isSuccessful() && response.body() != null && ((BiliResponse) response.body()).data != null && (searchResult = (SearchResult) ((BiliResponse) response.body()).data) != null && searchResult.result != null) {
            ArrayObjectAdapter results = new ArrayObjectAdapter(new VideoCardPresenter());
            Collection collection = searchResult.result;
            int size = collection.size();
            if (size != 0) {
                // An empty result list still produces a row that shows only its header.
                results.addAll(0, collection);
            }
            // Each search appends another row, and every row uses header id 1. Earlier rows are
            // not removed here.
            HeaderItem headerItem = new HeaderItem(1, "Results for " + query);
            ArrayObjectAdapter rows = owner.resultAdapter;
            ListRow listRow = new ListRow(headerItem, results);
            rows.add(listRow);
        }
    }

    @Override
    public final void onFailure(Call call, Throwable error) {
        if (owner.getContext() != null) {
            // 0 is the value of Toast.LENGTH_SHORT.
            Toast.makeText(owner.getContext(), "网络异常, 搜索失败", 0).show();
        }
    }
}
