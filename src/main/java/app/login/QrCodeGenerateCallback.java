/*
 * Does for LoginActivity what DialogQrCodeCallback does for the dialog. On a good reply it stores
 * the key, shows the code and schedules the first poll 3 s later. Any failure only sets a status
 * message, and network errors are also logged, so no polling starts.
 */
package app.login;

import android.graphics.Bitmap;
import android.util.Log;

import net.lorvoro.biu.data.api.PassportApiService;
import net.lorvoro.biu.data.model.BiliResponse;
import net.lorvoro.biu.ui.login.LoginActivity;

import util.persist.QrCodeBitmaps;
import app.widget.TaskRunnable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class QrCodeGenerateCallback implements Callback {
    public final LoginActivity activity;

    public QrCodeGenerateCallback(LoginActivity loginActivity) {
        super();
        this.activity = loginActivity;
    }

    @Override  // retrofit2.Callback
    public final void onFailure(Call call, Throwable throwable) {
        LoginActivity loginActivity = this.activity;
        loginActivity.statusText.setText("Network error fetching QR Code");
        Log.e("LoginActivity", "generateQrcode failure", throwable);
    }

    @Override  // retrofit2.Callback
    public final void onResponse(Call call, Response response) {
        LoginActivity loginActivity;
        // body() is null-checked before its data is read, so the order of these checks matters.
        if(!response.isSuccessful() || response.body() == null || ((BiliResponse)response.body()).data == null) {
            loginActivity = this.activity;
            loginActivity.statusText.setText("Failed to fetch QR Code data");
            return;
        }

        PassportApiService.QrcodeGenerateData data = (PassportApiService.QrcodeGenerateData)((BiliResponse)response.body()).data;
        loginActivity = this.activity;
        // The key is stored before the bitmap step, so it is kept even when drawing fails.
        loginActivity.qrcodeKey = data.qrcode_key;
        Bitmap bitmap = QrCodeBitmaps.create(data.url);
        if(bitmap != null) {
            loginActivity.qrImageView.setImageBitmap(bitmap);
            loginActivity.statusText.setText("Please scan with Bilibili App");
            // QrCodePollCallback casts this task's target back to LoginActivity, so the activity
            // must be the object passed here.
            loginActivity.pollTask = new TaskRunnable(5, loginActivity);
            loginActivity.handler.postDelayed(loginActivity.pollTask, 3000L);
            return;
        }

        loginActivity.statusText.setText("Failed to generate QR Code image");
    }
}
