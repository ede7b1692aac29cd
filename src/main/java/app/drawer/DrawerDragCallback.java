package app.drawer;

import app.drag.DragHelper;

/** Compile stand-in for DrawerLayout's drag callback state (TaskRunnable case 3). */
public class DrawerDragCallback {
    public DragHelper dragHelper;
    public int gravity;
    public DrawerHost drawerLayout;
}
