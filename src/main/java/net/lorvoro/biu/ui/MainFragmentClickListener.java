/*
 * Routes a retry or refresh click to a fragment, chosen by actionType. Action 0 reloads a
 * CollectionFragment's folders. Any other value repeats the last content load: it tries the
 * category first, then the search keyword, and falls back to recommendations.
 */
package net.lorvoro.biu.ui;

import android.util.Log;
import android.view.View;


public final class MainFragmentClickListener implements View.OnClickListener {
    public final int actionType;
    public final MainFragment fragment;

    public MainFragmentClickListener(MainFragment fragment, int actionType) {
        this.actionType = actionType;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (this.actionType) {
            case 0:
                // Action 0 requires the fragment to be a CollectionFragment, or this cast throws.
                CollectionFragment fragment = (CollectionFragment) this.fragment;
                // Mirrors onViewCreated: without a runner there is no reload.
                if (fragment.folderRunner != null) {
                    Log.d("CollectionFragment", "[UI_STATE] refreshFolders start");
                    fragment.showLoading();
                    fragment.refreshFolders();
                }
                return;
            default:
                // Retry whatever the fragment showed last
                MainFragment fragment2 = this.fragment;
                String str = fragment2.currentCategory;
                if (str != null) {
                    fragment2.switchCategory(str);
                    return;
                }
                String str2 = fragment2.searchKeyword;
                if (str2 != null) {
                    fragment2.search(str2);
                    return;
                } else {
                    fragment2.loadRecommendations();
                    return;
                }
        }
    }
}
