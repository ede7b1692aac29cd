package app.view;

import android.view.View;

/** Compile stand-in for ViewCompat.postOnAnimation (TaskRunnable case 0). */
public final class AnimationPoster {
    public static void postOnAnimation(View view, Runnable action) {
        view.postOnAnimation(action);
    }
}
