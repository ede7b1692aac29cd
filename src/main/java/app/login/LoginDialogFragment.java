/*
 * A dialog that shows a login QR code and polls for its state. onViewCreated binds the views,
 * builds the shared passport service if needed, and requests a code. DialogQrCodeCallback and
 * DialogQrCodePollCallback then fill qrImageView and statusText and post polls on handler.
 * onDestroyView removes the pending poll.
 */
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

import androidx.fragment.app.DialogFragment;

import net.lorvoro.biu.data.api.PassportApiService;

import runner.TaskRunner;
import app.widget.TaskRunnable;

public class LoginDialogFragment extends DialogFragment {
    public ImageView qrImageView;
    public TextView statusText;
    /**
     * Bound to the main looper, so the posted polls run on the UI thread, where the callbacks
     * touch views.
     */
    public final Handler handler;
    /**
     * Set by DialogQrCodeCallback each time a code is generated.
     */
    public String qrcodeKey;
    public TaskRunnable pollTask;
    public PassportApiService passportApi;

    public LoginDialogFragment() {
        super();
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        // requestFeature must run before the dialog's content is set, which is why this happens in
        // onCreateView.
        if(dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.getWindow().requestFeature(1);
        }

        return layoutInflater.inflate(2131623983, viewGroup, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        this.qrImageView = (ImageView)view.findViewById(2131427700);
        this.statusText = (TextView)view.findViewById(2131428054);
        ((ImageButton)view.findViewById(2131427446)).setOnClickListener(new ClickHandler(0, this));
        Context context = requireContext();
        // The service is built on first use and kept in a static field on TaskRunner, so later
        // dialogs reuse it.
        if(TaskRunner.passportService == null) {
            TaskRunner.passportService = TaskRunner.buildRetrofit(context, "https://passport.bilibili.com").create(PassportApiService.class);
        }

        this.passportApi = TaskRunner.passportService;
        this.passportApi.generateQrcode().enqueue(new DialogQrCodeCallback(this));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Removing the task cancels the poll that is waiting on the handler.
        TaskRunnable task = this.pollTask;
        if(task != null) {
            this.handler.removeCallbacks(task);
        }
    }
}
