package ripple;

import shape.ShapedDrawable;

/** Compile stand-in for the state of the library's pre-Lollipop ripple: the shape it masks. */
public final class InsetShapeHolder {
    public final ShapedDrawable shape;

    public InsetShapeHolder(ShapedDrawable shape) {
        this.shape = shape;
    }
}
