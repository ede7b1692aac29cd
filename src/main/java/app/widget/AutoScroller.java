package app.widget;

import android.view.View;

import app.compat.PopupListView;

/** Compile stand-in for the library's auto-scroll helper state, read by TaskRunnable case 0 and ScrollAnimation. */
public class AutoScroller {
    public boolean animating;
    public boolean needsReset;
    public boolean needsCancel;
    public final ScrollAnimation animation = new ScrollAnimation();
    public View targetView;
    public PopupListView list;

    public boolean shouldAnimate() {
        return animation.direction != 0 && list.canScrollList(animation.direction);
    }

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
