package viewcompat;

import java.util.WeakHashMap;

/** Compile stand-in for ViewCompat's static view-tag map, read by the copied button code. */
public final class ViewCompatTags {
    public static WeakHashMap tags;
}
