package ui.carousel;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.carousel.CarouselLayoutManager;

/** Compile stand-in for the carousel's private orientation helper: the orientation and its layout manager. */
public final class CarouselOrientation {
    public final int orientation;
    public final RecyclerView.LayoutManager layoutManager;

    public CarouselOrientation(CarouselLayoutManager layoutManager) {
        this.orientation = layoutManager.getOrientation();
        this.layoutManager = layoutManager;
    }
}
