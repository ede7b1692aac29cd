package actions;

import android.app.Activity;
import android.view.View;

/** The search screen's back control (action 6): closes the screen. */
public final class ClickAction implements View.OnClickListener {
    public final int action;
    public final Object target;

    public ClickAction(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        ((Activity) target).finish();
    }
}
