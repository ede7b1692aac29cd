package viewutil;

import android.view.View;

/** Compile stand-in for ViewCompat.getLayoutDirection. */
public final class LayoutDirectionHelper {
    public static int getLayoutDirection(View view) {
        return view.getLayoutDirection();
    }
}
