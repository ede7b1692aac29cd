package swipe;

import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;

/** Compile stand-in for the behaviour's private settle runnable, posted when a released view settles. */
public class SwipeSettleTask implements Runnable {
    public final SwipeDismissBehavior behavior;
    public final View view;
    public final boolean dismiss;

    public SwipeSettleTask(SwipeDismissBehavior behavior, View view, boolean dismiss) {
        this.behavior = behavior;
        this.view = view;
        this.dismiss = dismiss;
    }

    @Override public void run() {
        if (dismiss) view.setVisibility(View.GONE);
    }
}
