package app.sheet;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.drag.DragHelper;

/** Compile stand-in for the bottom sheet's settling tracker (TaskRunnable case 4). */
public class SettleRunnable {
    public boolean isPosted;
    public BottomSheetBehavior behavior;
    public int targetState;
    public DragHelper dragHelper;

    public void continueSettlingToState(int state) {
        targetState = state;
        isPosted = true;
    }
}
