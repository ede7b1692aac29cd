/*
 * Handles long presses on the phone screen. Action 0 starts LoginActivity, and any other action
 * switches the fragment chosen by ActionClickListener.listFragment to a fixed category. Returning
 * true consumes the press, so no ordinary click follows it.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import net.lorvoro.biu.MobileMainActivity;
import net.lorvoro.biu.ui.login.LoginActivity;

/** Long presses on the phone screen: 0 opens the login screen, 1 lists the 默认收藏夹 category. */
public final class LongClickListener implements View.OnLongClickListener {
    public final MobileMainActivity activity;
    public final int action;

    public LongClickListener(MobileMainActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public boolean onLongClick(View view) {
        if (action == 0) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
        } else {
            ActionClickListener.listFragment(activity).switchCategory("默认收藏夹");
        }
        return true;
    }
}
