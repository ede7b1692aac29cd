package app.compat;

import android.content.Context;
import android.widget.CheckedTextView;

/** Compile stand-in for a library's tintable CheckedTextView, used by the copied ViewCompatHelper. */
public class TintableCheckedTextView extends CheckedTextView {
    public TintableCheckedTextView(Context context) {
        super(context);
    }
}
