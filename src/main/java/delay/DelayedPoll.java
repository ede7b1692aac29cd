package delay;

import app.login.DialogQrCodePollCallback;
import app.login.LoginDialogFragment;

/** Posted after a dialog login succeeds (mode 1): closes the login dialog. */
public final class DelayedPoll implements Runnable {
    public final int mode;
    public final Object target;

    public DelayedPoll(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void run() {
        ((LoginDialogFragment) ((DialogQrCodePollCallback) target).pollTask.target).dismissAllowingStateLoss();
    }
}
