package app.login;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.k_2;

import net.lorvoro.biu.data.api.PassportApiService;

import runner.TaskRunner;
import app.widget.TaskRunnable;

/**
 * Dialog that shows a login QR code. Polling runs on the main-thread handler and stops in r().
 */
public class LoginDialogFragment extends k_2 {
    public ImageView qrImageView;
    public TextView statusText;
    public final Handler handler;
    public String qrcodeKey;
    public TaskRunnable pollTask;
    public PassportApiService passportApi;

    public LoginDialogFragment() {
        super();
        // Main-looper handler, so the posted poll tasks run on the UI thread and can update the
        // views.
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override  // androidx.fragment.app.k_2
    public final View p(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        Dialog dialog = this.d0;
        if(dialog != null && dialog.getWindow() != null) {
            // ColorDrawable(0) is transparent, so only the inflated layout's own background shows.
            this.d0.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            this.d0.getWindow().requestFeature(1);
        }

        return layoutInflater.inflate(2131623983, viewGroup, false);
    }

    @Override  // androidx.fragment.app.k_2
    public final void A(View view, Bundle bundle) {
        this.qrImageView = (ImageView)view.findViewById(2131427700);
        this.statusText = (TextView)view.findViewById(2131428054);
        ((ImageButton)view.findViewById(2131427446)).setOnClickListener(new ClickHandler(0, this));
        Context context = this.J();
        // Built on first use, then shared through the static field by later dialogs.
        if(TaskRunner.passportService == null) {
            TaskRunner.passportService = TaskRunner.buildRetrofit(context, "https://passport.bilibili.com").create(PassportApiService.class);
        }

        this.passportApi = TaskRunner.passportService;
        // A new QR code is requested each time this view is created.
        this.passportApi.generateQrcode().enqueue(new DialogQrCodeCallback(this));
    }

    @Override  // androidx.fragment.app.k_2
    public final void r() {
        super.r();
        // Removes only the pending post of the latest poll task. Runnables posted under other
        // objects are left queued.
        TaskRunnable task = this.pollTask;
        if(task != null) {
            this.handler.removeCallbacks(task);
        }
    }
}
