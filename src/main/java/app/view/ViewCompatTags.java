package app.view;

import java.util.WeakHashMap;

/** Compile stand-in for ViewCompat's static view-tag map (TaskRunnable case 0). */
public final class ViewCompatTags {
    public static WeakHashMap tags;
}
