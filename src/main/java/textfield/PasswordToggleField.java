package textfield;

import android.widget.EditText;

/** Compile stand-in for the library's password-toggle end-icon delegate (ClickHandler's default case). */
public class PasswordToggleField {
    public EditText editText;

    public void refreshEndIcon() {
    }
}
