package viewutil;

import android.view.View;

/** Compile stand-in for ViewCompat.postOnAnimation. */
public final class AnimationPostHelper {
    public static void postOnAnimation(View view, Runnable action) {
        view.postOnAnimation(action);
    }
}
