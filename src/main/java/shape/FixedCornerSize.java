package shape;

/** Compile stand-in for a library's absolute corner size. */
public final class FixedCornerSize implements CornerShape {
    public final float size;

    public FixedCornerSize(float size) {
        this.size = size;
    }
}
