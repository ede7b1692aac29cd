/*
 * Holds one corner size for each of the four corners, plus a shared zero-size corner.
 */
package app.button.toggle;

import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.CornerSize;

public final class ShapeAppearanceCorners {
    public final CornerSize topLeft;
    public final CornerSize topRight;
    public final CornerSize bottomRight;
    public final CornerSize bottomLeft;
    public static final AbsoluteCornerSize ZERO = new AbsoluteCornerSize(0f);

    /**
     * The parameter order is topLeft, bottomLeft, topRight, bottomRight, which differs from the
     * field order, so callers must pass the corners in this order.
     */
    public ShapeAppearanceCorners(CornerSize topLeft, CornerSize bottomLeft, CornerSize topRight, CornerSize bottomRight) {
        super();
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        this.bottomLeft = bottomLeft;
    }
}
