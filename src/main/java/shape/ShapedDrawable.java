package shape;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;

/** Compile stand-in for the library's shape drawable, with the members the copied button code calls. */
public class ShapedDrawable extends ShapeDrawable implements ShapeDrawableLayer {
    public final MaterialShapeState state = new MaterialShapeState();
    public ShapeModel model;
    public float elevation;

    public ShapedDrawable(ShapeModel model) {
        this.model = model;
    }

    public void attachContext(Context context) {
    }

    public void applyCheckedTint(int elevation) {
        this.elevation = elevation;
    }

    @Override public void setShapeAppearanceModel(ShapeModel model) {
        this.model = model;
        invalidateSelf();
    }

    @Override public boolean onStateChange(int[] stateSet) {
        return super.onStateChange(stateSet);
    }
}
