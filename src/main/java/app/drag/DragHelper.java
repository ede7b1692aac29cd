package app.drag;

import android.view.View;

/** Compile stand-in for ViewDragHelper's package-private members that the copied runnables call. */
public class DragHelper {
    public int dragState;
    public int edgeSize;

    public void setDragState(int state) {
        dragState = state;
    }

    public boolean smoothSlideViewTo(View child, int finalLeft, int finalTop) {
        child.offsetLeftAndRight(finalLeft - child.getLeft());
        child.offsetTopAndBottom(finalTop - child.getTop());
        return false;
    }

    public boolean continueSettling() {
        return false;
    }
}
