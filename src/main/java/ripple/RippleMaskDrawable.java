package ripple;

import android.graphics.drawable.ShapeDrawable;

/** Compile stand-in for the library's pre-Lollipop ripple drawable. */
public final class RippleMaskDrawable extends ShapeDrawable {
    public final InsetShapeHolder holder;

    public RippleMaskDrawable(InsetShapeHolder holder) {
        this.holder = holder;
    }
}
