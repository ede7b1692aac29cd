package motion;

import android.view.View;

/** Compile stand-in for the library's bottom-container back-gesture helper (MultiAnimatorListener kind 2). */
public class BottomBackAnimator {
    public View view;

    public void updateBackProgress(float progress) {
        view.setTranslationY(progress * view.getHeight());
    }
}
