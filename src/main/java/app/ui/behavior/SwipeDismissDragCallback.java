/*
 * Drives a horizontal swipe-to-dismiss drag through ViewDragHelper on behalf of a
 * SwipeDismissBehavior. A drag captures one pointer and fades the view out as it moves away from
 * its starting left edge. On release it decides, by fling direction or by half-width distance,
 * whether to dismiss. The view then settles at the start or one width to either side, and
 * SwipeSettleTask is posted to keep the settle running. dragHelper must be set before any release,
 * since onViewReleased uses it.
 */
package app.ui.behavior;

import swipe.SwipeSettleTask;

import android.view.View;
import android.view.ViewParent;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;
import com.google.android.material.behavior.SwipeDismissBehavior;

public final class SwipeDismissDragCallback extends ViewDragHelper.Callback {
    public final SwipeDismissBehavior behavior;
    /**
     * -1 means no pointer is captured; it is reset on every release.
     */
    public int activePointerId = -1;
    public int initialLeft;
    // The behaviour keeps these private; the library's defaults, and its drag helper once set.
    public int swipeDirection = SwipeDismissBehavior.SWIPE_DIRECTION_ANY;
    public float alphaStartSwipeDistance = 0f;
    public float alphaEndSwipeDistance = 0.5f;
    public ViewDragHelper dragHelper;

    public SwipeDismissDragCallback(SwipeDismissBehavior behavior) {
        this.behavior = behavior;
    }

    @Override
    public boolean tryCaptureView(View child, int pointerId) {
        // Only the captured pointer, or any pointer when none is captured, may take the view, and
        // the behaviour must allow dismissing it.
        return (this.activePointerId == -1 || this.activePointerId == pointerId)
                && behavior.canSwipeDismissView(child);
    }

    @Override
    public void onViewCaptured(View capturedChild, int pointerId) {
        this.activePointerId = pointerId;
        this.initialLeft = capturedChild.getLeft();
        ViewParent parent = capturedChild.getParent();
        if (parent != null) {
            // Stops ancestors from intercepting the touch stream while the drag is in progress.
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public void onViewDragStateChanged(int state) {
    }

    @Override
    public void onViewPositionChanged(View child, int left, int top, int dx, int dy) {
        // With the defaults and a 400-px-wide view, fading starts at 0 and ends at 200 px; a
        // 100-px drag gives alpha 1 − 100/200 = 0.5.
        float startAlphaSwipeDistance = child.getWidth() * this.alphaStartSwipeDistance;
        float endAlphaSwipeDistance = child.getWidth() * this.alphaEndSwipeDistance;
        int distance = Math.abs(left - this.initialLeft);
        if (distance <= startAlphaSwipeDistance) {
            child.setAlpha(1f);
        } else if (distance >= endAlphaSwipeDistance) {
            child.setAlpha(0f);
        } else {
            float alpha = Math.min(
                    Math.max(
                            0f,
                            1f - (distance - startAlphaSwipeDistance)
                                    / (endAlphaSwipeDistance - startAlphaSwipeDistance)),
                    1f);
            child.setAlpha(alpha);
        }
    }

    @Override
    public void onViewReleased(View child, float xvel, float yvel) {
        int targetLeft;
        //标签是否消失
        boolean dismiss = false;
        this.activePointerId = -1;
        int childWidth = child.getWidth();
        // Any non-zero horizontal fling decides by direction alone, ignoring distance; with
        // SWIPE_DIRECTION_ANY every fling dismisses.
        if (xvel != 0) {
            boolean isRtl = ViewCompat.getLayoutDirection(child) == View.LAYOUT_DIRECTION_RTL;
            int direction = this.swipeDirection;
            if (direction == SwipeDismissBehavior.SWIPE_DIRECTION_ANY) {
                dismiss = true;
            } else if (direction == SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END) {
                dismiss = isRtl ? xvel < 0 : xvel > 0;
            } else if (direction == SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START) {
                dismiss = isRtl ? xvel > 0 : xvel < 0;
            }
        } else {
            int distance = child.getLeft() - this.initialLeft;
            // Without a fling, a 400-px view must travel at least 200 px either way to dismiss.
            int thresholdDistance = Math.round(child.getWidth() * 0.5f);
            dismiss = Math.abs(distance) >= thresholdDistance;
        }
        //根据标签是否消失，来选择标签的移动方向(正在划出/划回)
        if (dismiss) {
            // Exits left when flung left or already left of its start, otherwise right; e.g.
            // initialLeft 0 and width 400 give −400 or 400.
            targetLeft =
                    xvel < 0 || child.getLeft() < this.initialLeft
                            ? this.initialLeft - childWidth
                            : this.initialLeft + childWidth;
        } else {
            targetLeft = this.initialLeft;
        }

        // settleCapturedViewAt returns true while motion remains, and the posted task carries the
        // dismiss decision on to later frames.
        if (this.dragHelper.settleCapturedViewAt(targetLeft, child.getTop())) {
            final SwipeSettleTask def = new SwipeSettleTask(behavior, child, dismiss);
            ViewCompat.postOnAnimation(child, def);
        } else if (dismiss && behavior.getListener() != null) {
            // Already at the target, as after a full-width drag, so no settle task will tell it.
            behavior.getListener().onDismiss(child);
        }
    }

    @Override
    public int clampViewPositionHorizontal(View child, int left, int dx) {
        int min;
        int max;
        //是否为从右到左布局
        boolean isRtl = ViewCompat.getLayoutDirection(child) == View.LAYOUT_DIRECTION_RTL;
        int direction = this.swipeDirection;
        if (direction == SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END) {
            if (isRtl) {
                //向左滑动消除标签
                min = this.initialLeft - child.getWidth();
                max = this.initialLeft;
            } else {
                //向右滑动消除标签
                min = this.initialLeft;
                max = this.initialLeft + child.getWidth();
            }
        } else if (direction == SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START) {
            if (isRtl) {
                //向右滑动消除标签
                min = this.initialLeft;
                max = this.initialLeft + child.getWidth();
            } else {
                //向左滑动消除标签
                min = this.initialLeft - child.getWidth();
                max = this.initialLeft;
            }
        } else {
            //双向滑动消除标签
            min = this.initialLeft - child.getWidth();
            max = this.initialLeft + child.getWidth();
        }
        // E.g. start-to-end in a left-to-right layout, with initialLeft 0 and width 400: left −50
        // clamps to 0 and left 500 clamps to 400.
        return Math.min(Math.max(min, left), max);
    }

    @Override
    public int clampViewPositionVertical(View child, int top, int dy) {
        // Returning the current top keeps the view from moving vertically.
        return child.getTop();
    }

    @Override
    public int getViewHorizontalDragRange(View child) {
        // A non-zero range lets the helper treat horizontal movement as draggable; a zero-width
        // view reports 0.
        return child.getWidth();
    }
}
