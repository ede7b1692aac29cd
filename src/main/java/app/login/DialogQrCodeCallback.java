/*
 * Handles the reply to the QR code request that the login dialog makes. On success it stores the
 * key, draws the code from the returned url, and schedules the first poll 3 s later on the
 * dialog's handler. A network failure, an unsuccessful reply, a missing body or data, or a bitmap
 * that cannot be built only sets an error message and color, so no polling starts.
 */
package app.login;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import net.lorvoro.biu.data.api.PassportApiService;
import net.lorvoro.biu.data.model.BiliResponse;

import util.persist.QrCodeBitmaps;
import app.widget.TaskRunnable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class DialogQrCodeCallback implements Callback {
    public final LoginDialogFragment fragment;

    public DialogQrCodeCallback(LoginDialogFragment loginDialogFragment) {
        super();
        this.fragment = loginDialogFragment;
    }

    @Override  // retrofit2.Callback
    public final void onFailure(Call call, Throwable throwable) {
        LoginDialogFragment loginDialogFragment = this.fragment;
        loginDialogFragment.statusText.setText("\u7F51\u7EDC\u9519\u8BEF\uFF0C\u65E0\u6CD5\u83B7\u53D6\u4E8C\u7EF4\u7801");
        loginDialogFragment.statusText.setTextColor(Color.parseColor("#e74c3c"));
        Log.e("LoginDialogFragment", "generateQrcode failure", throwable);
    }

    @Override  // retrofit2.Callback
    public final void onResponse(Call call, Response response) {
        LoginDialogFragment loginDialogFragment;
        // body() is checked for null before its data is read, so the order of these checks
        // matters.
        if(!response.isSuccessful() || response.body() == null || ((BiliResponse)response.body()).data == null) {
            loginDialogFragment = this.fragment;
            loginDialogFragment.statusText.setText("\u83B7\u53D6\u4E8C\u7EF4\u7801\u6570\u636E\u5931\u8D25");
            loginDialogFragment.statusText.setTextColor(Color.parseColor("#e74c3c"));
            return;
        }

        PassportApiService.QrcodeGenerateData data = (PassportApiService.QrcodeGenerateData)((BiliResponse)response.body()).data;
        loginDialogFragment = this.fragment;
        // The key is stored before the bitmap step, so it is kept even when drawing fails.
        loginDialogFragment.qrcodeKey = data.qrcode_key;
        Bitmap bitmap = QrCodeBitmaps.create(data.url);
        if(bitmap != null) {
            loginDialogFragment.qrImageView.setImageBitmap(bitmap);
            loginDialogFragment.statusText.setText("\u8BF7\u4F7F\u7528 Bilibili App \u626B\u7801\u767B\u5F55");
            loginDialogFragment.statusText.setTextColor(Color.parseColor("#999999"));
            // The new task is kept in pollTask so that onDestroyView can remove it from the
            // handler.
            loginDialogFragment.pollTask = new TaskRunnable(6, loginDialogFragment);
            loginDialogFragment.handler.postDelayed(loginDialogFragment.pollTask, 3000L);
            return;
        }

        loginDialogFragment.statusText.setText("\u4E8C\u7EF4\u7801\u751F\u6210\u5931\u8D25");
        loginDialogFragment.statusText.setTextColor(Color.parseColor("#e74c3c"));
    }
}
