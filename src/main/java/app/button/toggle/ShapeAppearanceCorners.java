package app.button.toggle;

import shape.CornerShape;
import shape.FixedCornerSize;

public final class ShapeAppearanceCorners {
    public final CornerShape topLeft;
    public final CornerShape topRight;
    public final CornerShape bottomRight;
    public final CornerShape bottomLeft;
    public static final FixedCornerSize ZERO = new FixedCornerSize(0f);

    /**
     * Parameters come in the order topLeft, bottomLeft, topRight, bottomRight, not the field
     * order. Callers must pass the corners this way.
     */
    public ShapeAppearanceCorners(CornerShape topLeft, CornerShape bottomLeft, CornerShape topRight, CornerShape bottomRight) {
        super();
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        this.bottomLeft = bottomLeft;
    }
}
