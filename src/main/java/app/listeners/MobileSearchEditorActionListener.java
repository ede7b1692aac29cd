/*
 * Lets the keyboard start a search. The IME search action, or a hardware Enter key-down, runs the
 * search button's code by building an ActionClickListener with action 0 and this input. Returning
 * true marks the event as handled, and other actions return false so their default handling goes
 * on.
 */
package app.listeners;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import net.lorvoro.biu.MobileMainActivity;

/** The search box's IME search action or Enter key searches as the search button does. */
public final class MobileSearchEditorActionListener implements TextView.OnEditorActionListener {
    public final MobileMainActivity activity;
    public final EditText input;

    public MobileSearchEditorActionListener(MobileMainActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
            new ActionClickListener(activity, 0, input).onClick(view);
            return true;
        }
        return false;
    }
}
