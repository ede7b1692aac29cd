/*
 * Handles the reply for the logged-in user. When a user is logged in, it stores the mid on the
 * activity, sets the name text and loads the avatar with Glide, then requests that user's
 * favourite folders. The folder reply replaces the shared FavFolderManager.folders list and
 * rebuilds the side list with one focusable TextView per folder. Clicking an entry passes that
 * folder's title and id to the MainFragment. A failure of either request is only logged.
 */
package action;

import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import net.lorvoro.biu.MainActivity;
import net.lorvoro.biu.data.model.BiliResponse;
import net.lorvoro.biu.data.model.FavFolderList;
import net.lorvoro.biu.data.model.UserInfo;
import net.lorvoro.biu.ui.MainFragment;

import playback.FavFolderManager;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import runner.TaskRunner;

/**
 * The nav reply for the TV screen (mode 10): a logged-in user's mid, name and avatar go into the
 * header, and the user's favourite folders into the side list, where a click opens the folder.
 */
public final class ActionRunnable implements Callback<BiliResponse<UserInfo>> {
    public final int mode;
    public final MainActivity activity;

    public ActionRunnable(int mode, MainActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<BiliResponse<UserInfo>> call, Response<BiliResponse<UserInfo>> response) {
        // An HTTP error, an empty body, no data or a logged-out user all stop here. The header and
        // userMid are left as they were, and userMid is 0 on a fresh activity.
        if (!response.isSuccessful() || response.body() == null || response.body().data == null || !response.body().data.isLogin) return;
        UserInfo user = response.body().data;
        activity.userMid = user.mid;
        ((TextView) activity.findViewById(2131428057)).setText(user.uname);
        if (user.face != null) {
            Glide.with(activity).load(user.face.replace("http://", "https://")).into((ImageView) activity.findViewById(2131427702));
        }
        // A new TaskRunner is built only to reach its api, and the folder request uses the mid
        // just read.
        new TaskRunner(activity).api.getFavFolderList(user.mid).enqueue(new Callback<BiliResponse<FavFolderList>>() {
            @Override
            public void onResponse(Call<BiliResponse<FavFolderList>> call, Response<BiliResponse<FavFolderList>> response) {
                if (!response.isSuccessful() || response.body() == null || response.body().data == null || response.body().data.list == null) return;
                // Clearing before addAll makes the shared list match this reply exactly, so a
                // repeated reply does not duplicate folders.
                FavFolderManager.folders.clear();
                FavFolderManager.folders.addAll(response.body().data.list);
                LinearLayout folderList = activity.findViewById(2131427831);
                // Old entries are removed first, so the side list is rebuilt rather than appended
                // to.
                folderList.removeAllViews();
                for (FavFolderList.FolderItem folder : response.body().data.list) {
                    TextView entry = new TextView(activity);
                    entry.setText(folder.title);
                    // setPadding takes pixels, not dp.
                    entry.setPadding(16, 12, 16, 12);
                    // Focusable, so key navigation can move onto each entry and click it.
                    entry.setFocusable(true);
                    // The lambda captures this folder's title and id. The fragment is looked up by
                    // container id when the click happens, and MainActivity adds a MainFragment to
                    // that container on a fresh start.
                    entry.setOnClickListener(v -> ((MainFragment) activity.getSupportFragmentManager().findFragmentById(2131427753)).loadFavFolder(folder.title, folder.id));
                    folderList.addView(entry);
                }
            }

            @Override
            public void onFailure(Call<BiliResponse<FavFolderList>> call, Throwable t) {
                Log.e("MainActivity", "Failed to load folders", t);
            }
        });
    }

    @Override
    public void onFailure(Call<BiliResponse<UserInfo>> call, Throwable t) {
        Log.e("MainActivity", "Failed to get user info", t);
    }
}
