/*
 * Handles Retrofit replies for two kinds of request, and mode chooses which: mode 0 takes a
 * user-info reply, and any other value takes the reply to a favourite action. For mode 0, a
 * logged-in user's mid is stored on the activity and the avatar is loaded with Glide. It then
 * sends a folder-list request whose reply goes to FavFolderCallback. Other modes show a toast and,
 * on success, switch the rewind button to a filled star. Failures are only logged for mode 0 but
 * shown as a toast otherwise.
 */
package app.listeners;

import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import runner.TaskRunner;

import com.bumptech.glide.Glide;

import net.lorvoro.biu.MobileMainActivity;
import net.lorvoro.biu.R;
import net.lorvoro.biu.data.model.BiliResponse;
import net.lorvoro.biu.data.model.UserInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class BiliActionCallback implements Callback {
    public final int mode; // 用于区分调用意图
    public final MobileMainActivity activity;

    public BiliActionCallback(MobileMainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onResponse(Call call, Response response) {
        switch (mode) {
            case 0: // mode: 获取用户信息回调
                // The body and its data are cast unchecked, so mode 0 must only be attached to a
                // call whose data is a UserInfo, or the cast throws.
                if (response.isSuccessful() && response.body() != null && ((BiliResponse) response.body()).data != null) {
                    UserInfo user = (UserInfo) ((BiliResponse) response.body()).data;
                    // A user who is not logged in leaves the activity unchanged and sends no
                    // folder request.
                    if (user.isLogin) {
                        long realMid = user.mid;
                        activity.userMid = realMid;
                        ImageView imgAvatar = activity.findViewById(R.id.img_user_avatar);
                        if (imgAvatar != null && user.face != null) {
                            String faceUrl = user.face.startsWith("http://") ? user.face.replace("http://", "https://") : user.face;
                            Glide.with(activity).load(faceUrl).into(imgAvatar);
                        }
                        // The folder list is requested only here, once the mid is known.
                        new TaskRunner(activity).api.getFavFolderList(user.mid)
                                .enqueue(new FavFolderCallback(activity));
                    }
                }
                break;
            default: // mode: 收藏视频回调
                // Success needs both an HTTP success status and an API code of 0; the fixed
                // fallback message is used only when the body is null.
                if (response.isSuccessful() && response.body() != null && ((BiliResponse) response.body()).code == 0) {
                    Toast.makeText(activity, "收藏成功", Toast.LENGTH_SHORT).show();
                    activity.rewindButton.setImageResource(android.R.drawable.btn_star_big_on);
                } else {
                    String msg = (response.body() != null) ? ((BiliResponse) response.body()).message : "重复收藏或权限不足";
                    Toast.makeText(activity, "收藏失败: " + msg, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        switch (mode) {
            case 0:
                Log.e("MobileMainActivity", "Failed to get user info", t);
                break;
            default:
                Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
