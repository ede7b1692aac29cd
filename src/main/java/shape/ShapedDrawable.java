/*
 * A ShapeDrawable that meets Shapeable by holding a ShapeAppearanceModel, together with stroke
 * state and an elevation value that callers read and write directly.
 */
package shape;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;

import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.shape.Shapeable;

/** Compile stand-in for the library's shape drawable, with the members the copied button code calls. */
public class ShapedDrawable extends ShapeDrawable implements Shapeable {
    public final MaterialShapeState state = new MaterialShapeState();
    public ShapeAppearanceModel model;
    public float elevation;

    public ShapedDrawable(ShapeAppearanceModel model) {
        this.model = model;
    }

    /**
     * Does nothing; the context is not kept.
     */
    public void attachContext(Context context) {
    }

    public void applyCheckedTint(int elevation) {
        // Stores the int argument as the elevation, widened to float; no tint is applied.
        this.elevation = elevation;
    }

    @Override public void setShapeAppearanceModel(ShapeAppearanceModel model) {
        this.model = model;
        // invalidateSelf asks the drawable's callback to redraw so the new model shows.
        invalidateSelf();
    }

    @Override public ShapeAppearanceModel getShapeAppearanceModel() {
        return model;
    }

    @Override public boolean onStateChange(int[] stateSet) {
        return super.onStateChange(stateSet);
    }
}
