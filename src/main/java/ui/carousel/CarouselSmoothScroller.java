/*
 * Smooth scroller with two behaviors, chosen by the constructor's type. Mode 0 expects a
 * CarouselLayoutManager target and reports no offset and no scroll vector. Mode 1 expects a
 * PagerSnapHelper; once the target view is found, it scrolls straight to the snap position over a
 * short, capped duration. Any other mode value falls through to the plain LinearSmoothScroller
 * behavior.
 */
package ui.carousel;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselSmoothScroller extends LinearSmoothScroller {
    public final int mode;
    public final Object target;

    public CarouselSmoothScroller(Object target, Context context, int type) {
        super(context);
        this.mode = type;
        this.target = target;
    }

    @Override
    public int calculateDxToMakeVisible(View view, int type) {
        switch (mode) {
            case 0:
                ((CarouselLayoutManager) target).getClass();
                return 0;

            default:
                return super.calculateDxToMakeVisible(view, type);
        }
    }

    @Override
    public int calculateDyToMakeVisible(View view, int type) {
        switch (mode) {
            case 0:
                ((CarouselLayoutManager) target).getClass();
                return 0;

            default:
                return super.calculateDyToMakeVisible(view, type);
        }
    }

    @Override
    public final float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {

        switch (mode) {
            case 1:
                // Milliseconds per pixel: at densityDpi 320 this is 100 / 320 = 0.3125.
                return 100.0F / displayMetrics.densityDpi;

            default:
                return super.calculateSpeedPerPixel(displayMetrics);
        }
    }

    @Override
    public final int calculateTimeForScrolling(int i) {

        switch (mode) {
            case 1:
                // Caps every scroll segment at 100 ms, whatever the distance.
                return Math.min(100, super.calculateTimeForScrolling(i));

            default:
                return super.calculateTimeForScrolling(i);
        }
    }

    @Override
    public PointF computeScrollVectorForPosition(int i) {
        switch (mode) {
            case 0:
                ((CarouselLayoutManager) target).getClass();
                return null;

            default:
                return super.computeScrollVectorForPosition(i);
        }
    }

    @Override
    public final void onTargetFound(View view, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {

        switch (mode) {
            case 1:
                PagerSnapHelper snapHelper = (PagerSnapHelper) this.target;
                int[] distances = snapHelper.calculateDistanceToFinalSnap(getLayoutManager(), view);
                int i = distances[0];
                int i1 = distances[1];
                // Uses the larger axis distance; e.g. 600 px at densityDpi 320 gives ceil(600 ×
                // 0.3125) = 188 ms, which is capped to 100.
                double dist = calculateTimeForScrolling(Math.max(Math.abs(i), Math.abs(i1)));

                double time = dist / 0.3356;
                // Dividing by 0.3356 stretches the time, so the 100 ms cap becomes ceil(297.97) =
                // 298 ms. A zero distance gives 0 and skips the update.
                int numIterations = (int) Math.ceil(time);
                if (numIterations > 0) {
                    action.update(i, i1, numIterations, mDecelerateInterpolator);
                }
                return;

            default:
                super.onTargetFound(view, state, action);
                return;
        }
    }

}
