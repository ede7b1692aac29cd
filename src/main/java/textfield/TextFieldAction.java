package textfield;

import android.animation.Animator;

/** Compile stand-in for the library's drop-down end-icon delegate (MultiAnimatorListener kind 6, ClickHandler case 4). */
public class TextFieldAction {
    public Animator fadeInAnimator;

    public void refreshIcon() {
    }

    public void onIconClick() {
    }
}
