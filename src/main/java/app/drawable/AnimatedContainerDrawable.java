package app.drawable;

import android.graphics.drawable.ShapeDrawable;

/** Compile stand-in for the drawable container whose animate step TaskRunnable case 17 runs. */
public class AnimatedContainerDrawable extends ShapeDrawable {
    public boolean animating;

    public void animate(boolean schedule) {
        animating = schedule;
    }
}
