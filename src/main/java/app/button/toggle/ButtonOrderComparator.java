/*
 * Orders the buttons of one toggle group by three keys: unchecked before checked, then unpressed
 * before pressed, then by child index in the group. Boolean comparison puts false first, so
 * checked and pressed buttons sort last.
 */
package app.button.toggle;

import android.view.ViewGroup;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.util.Comparator;

public final class ButtonOrderComparator implements Comparator {
    public final MaterialButtonToggleGroup group;

    public ButtonOrderComparator(MaterialButtonToggleGroup mBuilder) {
        super();
        this.group = mBuilder;
    }

    @Override  // java.util.Comparator
    public final int compare(Object materialButton, Object materialButton2) {
        MaterialButton button = (MaterialButton)materialButton;
        MaterialButton otherButton = (MaterialButton)materialButton2;
        int checkedOrder = Boolean.valueOf(button.isChecked()).compareTo(Boolean.valueOf(otherButton.isChecked()));
        if(checkedOrder != 0) {
            return checkedOrder;
        }

        int pressedOrder = Boolean.valueOf(button.isPressed()).compareTo(Boolean.valueOf(otherButton.isPressed()));
        if(pressedOrder != 0) {
            return pressedOrder;
        }

        ViewGroup viewGroup = this.group;
        return Integer.valueOf(viewGroup.indexOfChild(button)).compareTo(Integer.valueOf(viewGroup.indexOfChild(otherButton)));
    }
}
