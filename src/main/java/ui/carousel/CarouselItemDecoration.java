/*
 * Draws one line per keyline entry over a carousel RecyclerView, after its items are drawn. The
 * shared paint takes its stroke width from a dimension resource. Each entry then sets a blended
 * color and picks the line's extent from the CarouselLayoutManager's direction and padding. A
 * horizontal carousel gets a vertical line at x = 0, and a vertical one gets a horizontal line at
 * y = 0.
 */
package ui.carousel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import colorutil.ColorBlend;

import com.google.android.material.carousel.CarouselLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CarouselItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Shared by all draws; onDrawOver overwrites its width and color, so the constructor's 5 px
     * width only holds until the first draw.
     */
    public final Paint paint = new Paint();
    /**
     * Unmodifiable view over a list created here; onDrawOver reads its elements as KeylineEntry.
     */
    public final List keylines = Collections.unmodifiableList(new ArrayList<>());

    public CarouselItemDecoration() {

        paint.setStrokeWidth(5.0F);

        paint.setColor(-65281);

    }

    @Override
    public final void onDrawOver(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        Paint paint = this.paint;

        // Resources.getDimension returns pixels, so the stroke scales with screen density.
        paint.setStrokeWidth(recyclerView.getResources().getDimension(2131165697));

        for (KeylineEntry keyline : (List<KeylineEntry>) this.keylines) {

            keyline.getClass();

            ThreadLocal blendBuffer = ColorBlend.buffer;
            // 按比例混合两种颜色的各个通道
            float inverse = 1.0F - 0.0F;
            float alpha = Color.alpha(-16776961) * 0.0F + Color.alpha(-65281) * inverse;
            float red = Color.red(-16776961) * 0.0F + Color.red(-65281) * inverse;
            float green = Color.green(-16776961) * 0.0F + Color.green(-65281) * inverse;
            float blue = Color.blue(-16776961) * 0.0F + Color.blue(-65281) * inverse;
            paint.setColor(Color.argb((int) alpha, (int) red, (int) green, (int) blue));
            // The cast requires a CarouselLayoutManager; any other layout manager throws
            // ClassCastException.
            if (((CarouselLayoutManager) recyclerView.getLayoutManager()).isHorizontal()) {

                CarouselOrientation orientation = new CarouselOrientation((CarouselLayoutManager) recyclerView.getLayoutManager());
                int start = 0;
                // Orientation 0 spans the full height, from 0 to getHeight(); any other value
                // insets both ends by the top and bottom padding.
                switch (orientation.orientation) {
                    case 0:
                        start = 0;
                        break;
                    default:
                        RecyclerView.LayoutManager lm = orientation.layoutManager;
                        start = lm.getPaddingTop();  break;

                }

                orientation = new CarouselOrientation((CarouselLayoutManager) recyclerView.getLayoutManager());
                int end = 0;
                switch (orientation.orientation) {
                    case 0:
                        end = orientation.layoutManager.getHeight();
                        break;

                    default:
                        RecyclerView.LayoutManager lm = orientation.layoutManager;
                        end = lm.getHeight() - lm.getPaddingBottom();  break;
                }

                canvas.drawLine(0.0F, start, 0.0F, end, this.paint);
            } else {

                CarouselOrientation orientation = new CarouselOrientation((CarouselLayoutManager) recyclerView.getLayoutManager());
                int start = 0;
                // Mirrors the branch above along the width: orientation 0 runs from the left
                // padding to the width minus the right padding, and any other value runs from 0 to
                // getWidth().
                switch (orientation.orientation) {
                    case 0:
                        RecyclerView.LayoutManager lm = orientation.layoutManager;

                        start = lm.getPaddingLeft(); break;
                    default:
                        start = 0;  break;
                }


                orientation = new CarouselOrientation((CarouselLayoutManager) recyclerView.getLayoutManager());
                int end = 0;
                switch (orientation.orientation) {
                    case 0:
                        RecyclerView.LayoutManager lm = orientation.layoutManager;

                        end = lm.getWidth() - lm.getPaddingRight();
                        break;

                    default:
                        end = orientation.layoutManager.getWidth();  break;
                }

                canvas.drawLine(start, 0.0F, end, 0.0F, this.paint);
            }
        }
    }

}
