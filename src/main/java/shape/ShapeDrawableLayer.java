package shape;

/** Compile stand-in for the library's Shapeable interface. */
public interface ShapeDrawableLayer {
    void setShapeAppearanceModel(ShapeModel model);
}
