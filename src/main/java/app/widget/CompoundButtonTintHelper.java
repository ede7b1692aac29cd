/*
 * Reads and sets a CompoundButton's button tint list and tint mode through four static methods,
 * each making the matching platform call on the button it is given, so a null button throws
 * NullPointerException.
 */
package app.widget;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.widget.CompoundButton;

public abstract class CompoundButtonTintHelper {

    public static ColorStateList getButtonTintList(CompoundButton compoundButton) {
        return compoundButton.getButtonTintList();
    }

    public static PorterDuff.Mode getButtonTintMode(CompoundButton compoundButton) {
        return compoundButton.getButtonTintMode();
    }

    public static void setButtonTintList( CompoundButton compoundButton, ColorStateList colorStateList) {
      compoundButton.setButtonTintList(colorStateList);
    }

    public static void setButtonTintMode( CompoundButton compoundButton,  PorterDuff.Mode mode) {
     compoundButton.setButtonTintMode(mode);
    }
}
