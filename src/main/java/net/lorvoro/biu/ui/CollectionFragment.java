/*
 * Shows the user's favourite folders as a row of text tabs. Once the view exists it takes the
 * repository's TaskRunner, shows the loading state and calls refreshFolders. That method asks the
 * runner for the login reply and, if logged in, requests the folder list for that user's mid.
 * FavFolderCallback then builds the tabs and picks a folder. highlightSelectedFolder restyles
 * every tab against selectedFolderId, and the refresh button repeats the load through
 * MainFragmentClickListener action 0.
 */
package net.lorvoro.biu.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.lorvoro.biu.data.model.BiliResponse;
import net.lorvoro.biu.data.model.UserInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import runner.TaskRunner;

public class CollectionFragment extends MainFragment {
    public TaskRunner folderRunner;
    /**
     * -1 means no folder is chosen yet; FavFolderCallback then selects the first folder of the
     * reply.
     */
    public long selectedFolderId = -1;
    public LinearLayout folderContainer;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131624000, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Must be found before refreshFolders runs, since the folder callback fills this
        // container.
        this.folderContainer = (LinearLayout) view.findViewById(2131427989);
        bindViews(view);
        TaskRunner folderAdapter = repository;
        // Stays null when the repository is null; then nothing loads here and the refresh button
        // does nothing.
        this.folderRunner = folderAdapter;
        if (folderAdapter != null) {
            TaskRunner runner = folderAdapter;
            if (runner != null) {
                Log.d("CollectionFragment", "[UI_STATE] refreshFolders start");
                showLoading();
                refreshFolders();
            }
        }
        View btnRefresh = view.findViewById(2131427457);
        if (btnRefresh != null) {
            btnRefresh.setOnClickListener(new MainFragmentClickListener(this, 0));
        }
    }

    /** The nav reply decides: logged in, the user's folders load into the tabs; otherwise the error shows. */
    public final void refreshFolders() {
        // folderRunner is used without a null check, so callers test it first, as onViewCreated
        // and the refresh button do. A reply without a body or data, or with isLogin false, shows
        // the login prompt, and so does an error status.
        folderRunner.execute(new Callback<BiliResponse<UserInfo>>() {
            @Override public void onResponse(Call<BiliResponse<UserInfo>> call, Response<BiliResponse<UserInfo>> response) {
                if (response.body() != null && response.body().data != null && response.body().data.isLogin) {
                    repository.api.getFavFolderList(response.body().data.mid).enqueue(new FavFolderCallback(CollectionFragment.this));
                } else {
                    showError("请先登录");
                }
            }

            @Override public void onFailure(Call<BiliResponse<UserInfo>> call, Throwable t) {
                showError("网络连接异常");
            }
        });
    }

    public final void highlightSelectedFolder() {
        for (int i = 0; i < this.folderContainer.getChildCount(); i++) {
            TextView tv = (TextView) this.folderContainer.getChildAt(i);
            // Every child must be a TextView whose tag is a Long, as FavFolderCallback sets; e.g.
            // tabs tagged 11 and 22 with selectedFolderId 22 make only the second green, bold
            // (style 1) and 13sp.
            boolean isSelected = ((Long) tv.getTag()).longValue() == this.selectedFolderId;
            tv.setTextColor(Color.parseColor(isSelected ? "#2ecc71" : "#888888"));
            tv.setBackgroundResource(isSelected ? 2131231079 : 2131231080);
            tv.setTextSize(isSelected ? 13.0f : 12.0f);
            tv.setTypeface(null, isSelected ? 1 : 0);
        }
    }
}
