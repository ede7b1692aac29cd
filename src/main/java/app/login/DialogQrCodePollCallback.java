/*
 * Reaches the dialog through the pollTask's target, which must be a LoginDialogFragment or the
 * cast throws. Code 0 stores the cookies, starts an action on the host activity through a
 * TaskRunner, and posts a DelayedPoll one second later. 86038 requests a new code through
 * DialogQrCodeCallback, which starts its own polling once the code is drawn. 86090 and 86101
 * schedule the next poll 3 s later, and any other code schedules nothing, so polling stops.
 */
package app.login;

import app.listeners.BiliActionCallback;

import android.graphics.Color;
import android.util.Log;
import android.widget.Toast;

import java.util.List;

import net.lorvoro.biu.MainActivity;
import net.lorvoro.biu.MobileMainActivity;
import net.lorvoro.biu.data.api.PassportApiService;
import net.lorvoro.biu.data.model.BiliResponse;

import action.ActionRunnable;
import delay.DelayedPoll;
import runner.TaskRunner;
import app.widget.TaskRunnable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles each poll reply for the dialog. A failure or an empty reply retries every 3 s with no
 * limit, until the dialog is closed.
 */
public final class DialogQrCodePollCallback implements Callback {
    public final TaskRunnable pollTask;

    public DialogQrCodePollCallback(TaskRunnable taskRunnable) {
        super();
        this.pollTask = taskRunnable;
    }

    @Override  // retrofit2.Callback
    public final void onFailure(Call call, Throwable throwable) {
        LoginDialogFragment loginDialogFragment = (LoginDialogFragment)this.pollTask.target;
        Log.e("LoginDialogFragment", "pollQrcode failure", throwable);
        loginDialogFragment.handler.postDelayed(loginDialogFragment.pollTask, 3000L);
    }

    @Override  // retrofit2.Callback
    public final void onResponse(Call call, Response response) {
        LoginDialogFragment loginDialogFragment;
        if(!response.isSuccessful() || response.body() == null || ((BiliResponse)response.body()).data == null) {
            loginDialogFragment = (LoginDialogFragment)this.pollTask.target;
            loginDialogFragment.handler.postDelayed(loginDialogFragment.pollTask, 3000L);
            return;
        }

        PassportApiService.QrcodePollData pollData = (PassportApiService.QrcodePollData)((BiliResponse)response.body()).data;
        loginDialogFragment = (LoginDialogFragment)this.pollTask.target;
        int code = pollData.code;
        if(code == 0) {
            loginDialogFragment.statusText.setText("\u767B\u5F55\u6210\u529F\uFF01");
            loginDialogFragment.statusText.setTextColor(Color.parseColor("#2ecc71"));
            // When there are no Set-Cookie headers, the stored cookie string is left as it was.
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

                // Example: the headers "a=1; Path=/" and "b=2; HttpOnly" build "a=1; b=2; ". trim
                // removes only the final space, so "a=1; b=2;" is stored.
                loginDialogFragment.requireContext().getSharedPreferences("biu_prefs", 0).edit().putString("bili_cookies", stringBuilder.toString().trim()).apply();
            }

            Toast.makeText(loginDialogFragment.requireContext(), "\u767B\u5F55\u6210\u529F", 0).show();
            // MainActivity is tested first. A host of neither type gets no action, but the toast
            // and the delayed follow-up still run.
            if(loginDialogFragment.getActivity() instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity)loginDialogFragment.getActivity();
                new TaskRunner(mainActivity).execute(new ActionRunnable(10, mainActivity));
            }
            else if(loginDialogFragment.getActivity() instanceof MobileMainActivity) {
                MobileMainActivity mobileMainActivity = (MobileMainActivity)loginDialogFragment.getActivity();
                new TaskRunner(mobileMainActivity).execute(new BiliActionCallback(mobileMainActivity, 0));
            }

            loginDialogFragment.handler.postDelayed(new DelayedPoll(1, this), 1000L);
            return;
        }

        switch(code) {
            // No poll is posted here, because the new DialogQrCodeCallback schedules one after it
            // draws the fresh code.
            case 86038: {
                loginDialogFragment.statusText.setText("\u4E8C\u7EF4\u7801\u5DF2\u8FC7\u671F\uFF0C\u6B63\u5728\u91CD\u65B0\u83B7\u53D6...");
                loginDialogFragment.statusText.setTextColor(Color.parseColor("#e74c3c"));
                loginDialogFragment.passportApi.generateQrcode().enqueue(new DialogQrCodeCallback(loginDialogFragment));
                return;
            }
            case 86090: {
                // Scanned but not confirmed yet; falls through to keep polling
                loginDialogFragment.statusText.setText("\u5DF2\u626B\u7801\uFF0C\u8BF7\u5728\u624B\u673A\u4E0A\u786E\u8BA4");
                loginDialogFragment.statusText.setTextColor(Color.parseColor("#f1c40f"));
            }
            // Reached directly for 86101, or by falling through from 86090. In both cases the same
            // pollTask is posted again.
            case 86101: {
                loginDialogFragment.handler.postDelayed(loginDialogFragment.pollTask, 3000L);
            }
        }
    }
}
