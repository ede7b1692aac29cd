/*
 * Shows a QR code for login. onCreate builds the passport Retrofit service on first use, caches it
 * in TaskRunner.passportService, then requests a QR code. QrCodeGenerateCallback takes over with
 * this activity from there. onDestroy removes pollTask from the main-thread handler, so a poll
 * that is still pending does not run after the screen is gone.
 */
package net.lorvoro.biu.ui.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import app.login.QrCodeGenerateCallback;
import app.widget.TaskRunnable;

import net.lorvoro.biu.data.api.PassportApiService;

import runner.TaskRunner;

/** QR login as a screen of its own: asks for a QR code when created and stops polling when destroyed. */
public class LoginActivity extends Activity {
    public ImageView qrImageView;
    public TextView statusText;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public String qrcodeKey;
    public TaskRunnable pollTask;
    public PassportApiService passportApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131623983);
        qrImageView = findViewById(2131427700);
        statusText = findViewById(2131428054);
        findViewById(2131427446).setOnClickListener(v -> finish());
        // The null check builds the service at most once and shares it with later instances.
        if (TaskRunner.passportService == null) {
            TaskRunner.passportService = TaskRunner.buildRetrofit(this, "https://passport.bilibili.com").create(PassportApiService.class);
        }
        passportApi = TaskRunner.passportService;
        passportApi.generateQrcode().enqueue(new QrCodeGenerateCallback(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pollTask != null) handler.removeCallbacks(pollTask);
    }
}
