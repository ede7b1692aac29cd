package shape;

import android.content.res.ColorStateList;

/** Compile stand-in for the stroke part of the library's shape drawable state. */
public class MaterialShapeState {
    public float strokeWidth;
    public ColorStateList strokeColor;
}
