package app.drawer;

import androidx.drawerlayout.widget.DrawerLayout;

/** Compile stand-in for DrawerLayout.LayoutParams with its package-private peeking flag. */
public class DrawerParams extends DrawerLayout.LayoutParams {
    public boolean peeking;

    public DrawerParams(int width, int height) {
        super(width, height);
    }
}
