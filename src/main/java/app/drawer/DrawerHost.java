package app.drawer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

/** Compile stand-in: a DrawerLayout exposing the drawer lookup and touch-cancel flag that DrawerLayout keeps private. */
public class DrawerHost extends DrawerLayout {
    public boolean childrenCanceledTouch;

    public DrawerHost(Context context) {
        super(context);
    }

    /** The drawer child whose absolute horizontal gravity is the given one, or null. */
    public View findDrawerWithGravity(int gravity) {
        int side = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childGravity = ((LayoutParams) child.getLayoutParams()).gravity;
            if ((Gravity.getAbsoluteGravity(childGravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK) == side) return child;
        }
        return null;
    }
}
