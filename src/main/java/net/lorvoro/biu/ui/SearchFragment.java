/*
 * Supplies the leanback search screen's results. Query changes and submits both go to
 * scheduleSearch, which debounces them on a handler and posts a DeferredTask for the actual
 * search. Results are shown through resultAdapter.
 */
package net.lorvoro.biu.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.leanback.app.SearchSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ObjectAdapter;

import runner.TaskRunner;
import tasks.DeferredTask;

public class SearchFragment extends SearchSupportFragment implements SearchSupportFragment.SearchResultProvider {
    
    public ArrayObjectAdapter resultAdapter;
    public TaskRunner contentManager;
    /**
     * Created with the fragment, so it posts to the looper of the thread that built the fragment.
     */
    public final Handler searchHandler = new Handler();
    public String searchQuery;

    // Debounces the query: the search runs one second after the last change
    public final void scheduleSearch(String query) {
        // Empty text and a repeat of the last query are ignored; e.g. typing "ab" then "abc"
        // within a second cancels the "ab" task, so only "abc" runs.
        if (TextUtils.isEmpty(query) || query.equals(searchQuery)) return;
        
        // Recorded before the search runs, so submitting the same text again schedules nothing.
        searchQuery = query;
        
        searchHandler.removeCallbacksAndMessages(null);
        
        searchHandler.postDelayed(new DeferredTask(this, 10, query), 1000);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Needs a context, so it is built in onCreate rather than in a field initializer.
        contentManager = new TaskRunner(requireContext());
        resultAdapter = new ArrayObjectAdapter(new ListRowPresenter());
        // Register this fragment as the search result provider
        setSearchResultProvider(this);
        setOnItemViewClickedListener(new OwnerHolder(this));
    }

    @Override
    public ObjectAdapter getResultsAdapter() {
        return resultAdapter;
    }

    @Override
    public boolean onQueryTextChange(String newQuery) {
        scheduleSearch(newQuery);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        scheduleSearch(query);
        return true;
    }
}
