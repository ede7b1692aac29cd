package app.widget;

import android.view.View;
import android.view.ViewGroup;

/** Compile stand-in for the fragment library's end-of-transition runnable state (TaskRunnable case 9). */
public class ViewTransitionEnd {
    public ViewGroup container;
    public View view;
    public final Completion animationInfo = new Completion();

    public static class Completion {
        public boolean done;

        public void completeSpecialEffect() {
            done = true;
        }
    }
}
