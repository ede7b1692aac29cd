/*
 * Handles each poll reply for LoginActivity. Network failures and empty replies retry 3 s later
 * with no limit. Code 0 saves the cookies and finishes the activity. 86038 regenerates the code,
 * and its callback starts a new poll. 86090 and 86101 poll again in 3 s, while any other code
 * schedules nothing, so polling stops.
 */
package app.login;

import android.util.Log;
import android.widget.Toast;

import java.util.List;

import net.lorvoro.biu.data.api.PassportApiService;
import net.lorvoro.biu.data.model.BiliResponse;
import net.lorvoro.biu.ui.login.LoginActivity;

import app.widget.TaskRunnable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class QrCodePollCallback implements Callback {
    public final TaskRunnable pollTask;

    public QrCodePollCallback(TaskRunnable taskRunnable) {
        super();
        this.pollTask = taskRunnable;
    }

    @Override  // retrofit2.Callback
    public final void onFailure(Call call, Throwable throwable) {
        // The task's target must be a LoginActivity or this cast throws.
        LoginActivity loginActivity = (LoginActivity)this.pollTask.target;
        Log.e("LoginActivity", "pollQrcode failure", throwable);
        loginActivity.handler.postDelayed(loginActivity.pollTask, 3000L);
    }

    @Override  // retrofit2.Callback
    public final void onResponse(Call call, Response response) {
        LoginActivity loginActivity;
        if(!response.isSuccessful() || response.body() == null || ((BiliResponse)response.body()).data == null) {
            loginActivity = (LoginActivity)this.pollTask.target;
            loginActivity.handler.postDelayed(loginActivity.pollTask, 3000L);
            return;
        }

        PassportApiService.QrcodePollData pollData = (PassportApiService.QrcodePollData)((BiliResponse)response.body()).data;
        loginActivity = (LoginActivity)this.pollTask.target;
        switch(pollData.code) {
            case 0: {
                loginActivity.statusText.setText("Login Successful!");
                // When there are no Set-Cookie headers, the stored cookie string is left
                // unchanged.
                List list = response.headers().values("Set-Cookie");
                if(!list.isEmpty()) {
                    // Keep only the name=value part of each cookie
                    StringBuilder stringBuilder = new StringBuilder();
                    for(Object header: list) {
                        String[] parts = ((String)header).split(";");
                        if(parts.length > 0) {
                            stringBuilder.append(parts[0]).append("; ");
                        }
                    }

                    // Example: "a=1; Path=/" and "b=2; HttpOnly" build "a=1; b=2; ", which trim
                    // stores as "a=1; b=2;".
                    loginActivity.getSharedPreferences("biu_prefs", 0).edit().putString("bili_cookies", stringBuilder.toString().trim()).apply();
                }

                Toast.makeText(loginActivity, "Login successful", 0).show();
                // Nothing is rescheduled after finishing, so polling ends here.
                loginActivity.finish();
                return;
            }
            case 86038: {
                loginActivity.statusText.setText("QR Code expired, regenerating...");
                // No poll is posted here, because QrCodeGenerateCallback schedules a new one once
                // the fresh code is drawn.
                loginActivity.passportApi.generateQrcode().enqueue(new QrCodeGenerateCallback(loginActivity));
                return;
            }
            case 86090: {
                // Scanned but not confirmed yet; falls through to keep polling
                loginActivity.statusText.setText("Scanned, please confirm on phone");
            }
            // Reached directly for 86101, or by falling through from 86090. Both post the same
            // pollTask again.
            case 86101: {
                loginActivity.handler.postDelayed(loginActivity.pollTask, 3000L);
            }
        }
    }
}
