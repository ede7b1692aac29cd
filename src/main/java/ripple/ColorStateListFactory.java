package ripple;

import android.content.res.ColorStateList;

/** Compile stand-in for the library's ripple colour sanitizer: a null colour becomes transparent. */
public final class ColorStateListFactory {
    public static ColorStateList toRippleColor(ColorStateList color) {
        return color != null ? color : ColorStateList.valueOf(0);
    }
}
