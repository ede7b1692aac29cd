package net.lorvoro.biu.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.app.SearchSupportFragment;
import androidx.leanback.widget.J_2;

import adapters.RowsAdapter;
import runner.TaskRunner;
import tasks.DeferredTask;

/**
 * Leanback search screen that debounces queries and, when created, installs itself as the result
 * provider and sets its own item click listener.
 */
public class SearchFragment extends SearchSupportFragment {
    
    public RowsAdapter resultAdapter;
    public TaskRunner contentManager;
    public final Handler searchHandler = new Handler();
    public String searchQuery;

    // Debounces the query: the search runs one second after the last change
    public final void scheduleSearch(String query) {
        // Empty text and a repeat of the pending query are ignored, so retyping the same text does
        // not restart the one-second wait.
        if (TextUtils.isEmpty(query) || query.equals(searchQuery)) return;
        
        searchQuery = query;
        
        // Clearing every pending message leaves at most one deferred search queued, so only the
        // latest query runs.
        searchHandler.removeCallbacksAndMessages(null);
        
        searchHandler.postDelayed(new DeferredTask(this, 10, query), 1000);
    }

    @Override
    public final void o(Bundle bundle) {
        super.o(bundle);
        contentManager = new TaskRunner(J());
        resultAdapter = new RowsAdapter(new J_2());
        // Register this fragment as the search result provider
        if (Z != this) {
            Z = this;
            Handler handler = T;
            androidx.leanback.app.f_2 providerTask = V;
            // Removing before posting keeps a single copy of the task in the queue.
            handler.removeCallbacks(providerTask);
            handler.post(providerTask);
        }
        SearchItemClickListener listener = new SearchItemClickListener(this);
        if (listener != b0) {
            b0 = listener;
            RowsSupportFragment rowsFragment = X;
            if (rowsFragment != null) {
                rowsFragment.g0 = listener;
                if (rowsFragment.b0) {
                    throw new IllegalStateException("Item clicked listener must be set before views are created");
                }
            }
        }
    }
}
