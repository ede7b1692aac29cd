/*
 * Takes the folder-list reply and copies its entries into the activity's favFolders list,
 * replacing what was there; failures are only logged.
 */
package app.listeners;

import android.util.Log;

import net.lorvoro.biu.MobileMainActivity;
import net.lorvoro.biu.data.model.BiliResponse;
import net.lorvoro.biu.data.model.FavFolderList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class FavFolderCallback implements Callback {
    public final MobileMainActivity activity;

    public FavFolderCallback(MobileMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Unsuccessful replies, a null body or null data are ignored without any message.
        if (response.isSuccessful() && response.body() != null && ((BiliResponse) response.body()).data != null) {
            FavFolderList favData = (FavFolderList) ((BiliResponse) response.body()).data;
            // A null or empty list leaves the previously loaded folders in place rather than
            // clearing them.
            if (favData.list != null && !favData.list.isEmpty()) {
                activity.favFolders.clear();
                activity.favFolders.addAll(favData.list);
                long defaultFolderId = favData.list.get(0).id;
            }
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        Log.e("MobileMainActivity", "Failed to load folders", t);
    }
}
