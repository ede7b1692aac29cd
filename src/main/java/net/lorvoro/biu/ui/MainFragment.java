/*
 * Shows a grid of videos from one of three sources (recommendations, a keyword search or a
 * favourite folder) and pages through it as the user scrolls. bindViews builds the grid, adapter,
 * TaskRunner and scroll listener. The load methods enqueue requests on repository.api, and
 * RecommendCallback, SearchResultCallback and FavResourceCallback receive the replies.
 * showLoading, showEmpty and showError switch between the grid and the placeholder. page, hasMore,
 * isLoading, favFolderId and searchKeyword are shared state: the scroll listener reads them to
 * pick which source gets the next page, while search, switchCategory and a folder change reset
 * them.
 */
package net.lorvoro.biu.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.lorvoro.biu.R;
import runner.TaskRunner;

public class MainFragment extends Fragment {
    public TextView titleView;
    public RecyclerView recyclerView;
    public PlaylistAdapter adapter;
    /**
     * Created in bindViews and null until then. search and switchCategory treat null as the sign
     * that the view is not ready, and store their argument for later.
     */
    public TaskRunner repository;

    public android.view.View placeholderView;
    public android.widget.ImageView emptyImage;
    public android.widget.TextView emptyText;
    public android.view.View retryView;

    /**
     * The 1-based page of the current source. The scroll listener increments it before each
     * next-page request. Only a value of 1 makes the load methods show the loading state and set
     * the title.
     */
    public int page = 1;
    /**
     * Set by the scroll listener before it requests a next page, and cleared by switchCategory.
     * While set, further scroll events request nothing.
     */
    public boolean isLoading = false;
    /**
     * While false, scrolling loads no more pages. search, switchCategory and opening a different
     * folder set it back to true.
     */
    public boolean hasMore = true;
    /**
     * Non-zero while a favourite folder is the source. The scroll listener checks it before
     * searchKeyword, so a folder takes precedence over a keyword.
     */
    public long favFolderId = 0;
    /**
     * Stored by searchVideos so later pages repeat the same query. null means no search is active.
     */
    public String searchKeyword;
    public String currentCategory = "热播精选";
    // 待执行的操作（如果 repository 还没初始化）
    public String pendingCategory = null;
    public String pendingQuery = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_browse, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // bindViews must run first because it creates the repository. Only then do the replayed
        // search and switchCategory calls below take the real path instead of storing their
        // argument again. A pending query wins over a pending category, and both are cleared once
        // either one runs.
        bindViews(view);

        // 如果有待执行的搜索
        if (pendingQuery != null) {
            search(pendingQuery); // 调用 MainFragment 自己的 search() 方法
            pendingQuery = null;
            pendingCategory = null;
            return;
        }
        // 如果有待执行的分类加载
        if (pendingCategory != null) {
            switchCategory(pendingCategory); // 调用已有的 switchCategory() 方法
            pendingCategory = null;
            return;
        }
        // 默认：加载热播精选
        loadRecommendations();
    }

    public final void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.main_title);
        recyclerView = (RecyclerView) view.findViewById(R.id.tv_grid);
        if (recyclerView == null) {
            recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        }
        int itemWidthDp;
        if (getResources().getConfiguration().orientation == 2) {
            itemWidthDp = 120; // 横屏：小一点的卡片
        } else {
            itemWidthDp = 160; // 竖屏：标准卡片
        }
        int screenWidthDp = getResources().getConfiguration().screenWidthDp;
        // Columns are the screen width divided by the card width. For example, 411 dp in portrait
        // gives 411 / 160 = 2 columns, and 731 dp in landscape gives 731 / 120 = 6. A 300 dp
        // screen gives 1, which the next step raises to 2.
        int spanCount = screenWidthDp / itemWidthDp;
        // 至少两列
        spanCount = Math.max(spanCount, 2);
        // 检查 Fragment 已附加
        GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), spanCount);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new PlaylistAdapter(this);
        recyclerView.setAdapter(adapter);

        Context context = requireContext();
        // A new TaskRunner is built on every view creation. From here on, search and
        // switchCategory run immediately instead of deferring.
        repository = new TaskRunner(context);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Near the end of the list, the next page of the current source loads: the open folder,
            // else the keyword, else the recommendations.
            @Override public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Nothing loads when scrolling up (dy <= 0), when a request is already marked as
                // in flight, or when the source has no more pages.
                if (dy <= 0 || isLoading || !hasMore) return;
                // Loads only when the last visible item is within the final row. With 40 items and
                // 3 columns the threshold is 37: position 37 or later triggers a load, and
                // position 36 does not.
                if (layoutManager.findLastVisibleItemPosition() < adapter.getItemCount() - layoutManager.getSpanCount()) return;
                isLoading = true;
                page++;
                // Each of these calls runs with page > 1, so none of them resets the list or
                // touches the title. The null title passed here therefore never reaches the title
                // view.
                if (favFolderId != 0) loadFavFolder(null, favFolderId);
                else if (searchKeyword != null) searchVideos(searchKeyword, null);
                else loadRecommendations();
            }
        });

        placeholderView = view.findViewById(R.id.layout_placeholder);
        emptyImage = (ImageView) view.findViewById(R.id.img_empty);
        emptyText = (TextView) view.findViewById(R.id.tv_empty_msg);
        retryView = view.findViewById(R.id.btn_retry);

        // This is only logged. Without the placeholder, showEmpty does nothing and showError logs
        // and returns.
        if (placeholderView == null) {
            Log.e("MainFragment", "[UI_STATE] CRITICAL: layout_placeholder ID not found!");
        }

        // 重试点击
        retryView.setOnClickListener(new MainFragmentClickListener(this, 1));
    }

    /**
     * Requests the current page of the region feed. Only the first page shows the loading state
     * and sets the title.
     */
    public final void loadRecommendations() {
        Log.d("MainFragment", "[UI_STATE] loadRecommendations start, page: " + page);
        if (page == 1) {
            showLoading();
        }

        if (titleView != null && page == 1) {
            titleView.setText("热播精选");
        }

        this.repository.api.getRegionFeedRcmd(
                this.page,
                20,
                1003,
                "web",
                30)
                .enqueue(new RecommendCallback(this));
    }

    /**
     * Runs the keyword search for the current page and stores the keyword for the scroll listener.
     * It resets nothing itself, so a caller starting a new search sets page to 1 first, as search
     * and switchCategory do.
     */
    public final void searchVideos(String keyword, String title) {
        if (page == 1) {
            showLoading();
        }
        this.searchKeyword = keyword; // 记录当前关键词用于分页

        if (titleView != null && page == 1) {
            titleView.setText(title);
        }
        this.repository.api.searchVideos(keyword, page, "video").enqueue(new SearchResultCallback(this));
    }

    public final void loadFavFolder(String title, long mediaId) {
        // 切换文件夹时，重置状态
        if (this.favFolderId != mediaId) {
            this.page = 1;
            this.hasMore = true;
            this.searchKeyword = null;
            this.currentCategory = null; // 不再处于分类状态
            if (adapter != null)
                adapter.replaceItems(new ArrayList<>());
        }
        this.favFolderId = mediaId;

        if (page == 1) {
            showLoading();
        }
        if (titleView != null && page == 1) {
            titleView.setText(title);
        }
        this.repository.api.getFavResourceList(mediaId, page, 20)
                .enqueue(new FavResourceCallback(this));
    }

    /**
     * Swaps the grid for the placeholder, showing the empty image and text with the retry button
     * hidden.
     */
    public final void showEmpty() {
        Log.d("MainFragment", "[UI_STATE] showEmpty");
        if (placeholderView != null) {
            if (recyclerView != null)
                recyclerView.setVisibility(View.GONE);
            placeholderView.setVisibility(View.VISIBLE);
            // bringToFront makes the placeholder draw above the grid within their shared parent.
            placeholderView.bringToFront();

            if (emptyImage != null)
                emptyImage.setImageResource(R.mipmap.empty);
            if (emptyText != null)
                emptyText.setText("这里空空如也...");
            if (retryView != null)
                retryView.setVisibility(View.GONE);
        }
    }

    /**
     * Performs the same swap as showEmpty but uses the error image and the given message, falling
     * back to a default text when the message is null. The retry button is shown.
     */
    public final void showError(String message) {
        Log.e("MainFragment", "[UI_STATE] showError: " + message);
        if (placeholderView == null) {
            Log.e("MainFragment", "[UI_STATE] ERROR: layoutPlaceholder is null!");
            return;
        }

        // 1. 隐藏列表
        if (recyclerView != null)
            recyclerView.setVisibility(View.GONE);

        // 2. 显示错误布局并置顶
        placeholderView.setVisibility(View.VISIBLE);
        placeholderView.bringToFront();

        // 3. 更新错误信息
        if (emptyImage != null)
            emptyImage.setImageResource(R.mipmap.error);
        if (emptyText != null)
            emptyText.setText(message != null ? message : "网络连接失败");
        if (retryView != null)
            retryView.setVisibility(View.VISIBLE);
    }

    /**
     * Starts a fresh keyword search from page 1, clearing folder and category state and emptying
     * the list. Before the view exists, it only remembers the query.
     */
    public final void search(String query) {
        if (repository == null) {
            // 如果 repository 还没初始化，缓存查询参数
            pendingQuery = query;
            return;
        }

        // 初始化搜索状态，绝对不调 loadRecommendations()
        this.page = 1;
        this.hasMore = true;
        this.favFolderId = 0;
        this.currentCategory = null; // 清除分类状态

        if (adapter != null) {
            adapter.replaceItems(new ArrayList<>());
        }

        // 直接用关键词搜索
        searchVideos(query, "搜索结果: " + query);
    }

    /**
     * Reverses showEmpty and showError by hiding the placeholder and showing the grid again. It
     * draws no loading indicator of its own.
     */
    public final void showLoading() {
        Log.d("MainFragment", "[UI_STATE] showLoading");
        if (placeholderView != null)
            placeholderView.setVisibility(View.GONE);
        if (recyclerView != null)
            recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Maps four fixed category names to a source: either the recommendation feed or a keyword
     * search with its own title. Any other name ends with an empty, visible grid and no request.
     */
    public final void switchCategory(String categoryName) {
        if (repository == null) {
            // 如果 repository 还没初始化，缓存分类名
            pendingCategory = categoryName;
            return;
        }

        this.currentCategory = categoryName;
        this.searchKeyword = null;
        this.page = 1;
        this.hasMore = true;
        this.favFolderId = 0;
        // Cleared here so that an in-flight flag left by the previous source does not stop the
        // scroll listener from paging the new one.
        this.isLoading = false;

        if (adapter != null) {
            adapter.replaceItems(new ArrayList<>());
        }
        showLoading();

        if ("热播精选".equals(categoryName)) {
            loadRecommendations();
        } else if ("音乐大咖".equals(categoryName)) {
            searchVideos("音乐", "音乐大咖");
        } else if ("推荐音乐".equals(categoryName)) {
            searchVideos("精选音乐", "推荐音乐");
        } else if ("默认收藏夹".equals(categoryName)) {
            // 默认收藏夹：按关键词“收藏”搜索
            searchVideos("收藏", "默认收藏夹");
        }
    }

}
