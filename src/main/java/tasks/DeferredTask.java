package tasks;

import net.lorvoro.biu.ui.SearchCallback;
import net.lorvoro.biu.ui.SearchFragment;

/** The TV search (mode 10), run once the query has stayed unchanged for a second. */
public final class DeferredTask implements Runnable {
    public final Object target;
    public final int mode;
    public final String query;

    public DeferredTask(Object target, int mode, String query) {
        this.target = target;
        this.mode = mode;
        this.query = query;
    }

    @Override
    public void run() {
        SearchFragment fragment = (SearchFragment) target;
        fragment.contentManager.api.searchVideos(query, 1, "video").enqueue(new SearchCallback(fragment, query));
    }
}
