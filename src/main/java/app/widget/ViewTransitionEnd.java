package app.widget;

import android.view.View;
import android.view.ViewGroup;

/** Compile stand-in for the fragment library's end-of-transition runnable state (TaskRunnable case 9). */
public class ViewTransitionEnd {
    public ViewGroup a;
    public View b;
    public final Completion c = new Completion();

    public static class Completion {
        public boolean done;

        public void e() {
            done = true;
        }
    }
}
