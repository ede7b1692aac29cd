package app.widget;

import android.widget.ListView;

/** Compile stand-in for ListViewCompat.scrollListBy. */
public final class ListScrollCompat {
    public static void scrollListBy(ListView list, int y) {
        list.scrollListBy(y);
    }
}
