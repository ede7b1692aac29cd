package app.compat;

import android.content.Context;
import android.widget.ListView;

/** Compile stand-in for the library's drop-down list view (TaskRunnable cases 0 and 18). */
public class PopupListView extends ListView {
    public Runnable pendingHoverResolve;

    public PopupListView(Context context) {
        super(context);
    }

    @Override public void drawableStateChanged() {
        super.drawableStateChanged();
    }
}
