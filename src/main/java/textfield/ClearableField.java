package textfield;

import android.widget.EditText;

/** Compile stand-in for the library's clear-text end-icon delegate (ClickHandler case 3). */
public class ClearableField {
    public EditText editText;

    public void refreshEndIcon() {
    }
}
