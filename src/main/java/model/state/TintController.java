package model.state;

import android.content.res.ColorStateList;

/** Compile stand-in for the checkbox tint state that the copied animation callbacks read. */
public class TintController {
    public ColorStateList tintList;
    public int[] stateSet;
}
