/*
 * Serves as one animator listener for several unrelated targets, with kind choosing how target is
 * cast and what runs. On end, the sheet kinds hide their sheet and the back animator resets. A
 * view transition finishes and detaches, and a text-field action swaps its icon and fades it in.
 * Kind 7 or any unlisted kind re-applies tints to an animated icon. Only kind 7 acts on start,
 * applying each tint's state colour. Cancel does nothing beyond the base class. A target of the
 * wrong type for its kind throws on cast.
 */
package app.ui.behavior;

import model.state.TintController;
import model.state.ViewState;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.ColorStateList;
import android.view.View;

import androidx.appcompat.widget.ActionBarOverlayLayout;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.sidesheet.SideSheetBehavior;

import motion.BottomBackAnimator;

import java.util.ArrayList;

import transition.ViewTransition;

import textfield.TextFieldAction;

import graphics.AnimatedIconDrawable;

public final class MultiAnimatorListener extends AnimatorListenerAdapter {
    public final int kind;
    public final Object target;

    public MultiAnimatorListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        switch (kind) {
            case 0: {
                HideBottomViewOnScrollBehavior behavior = (HideBottomViewOnScrollBehavior) target;
                break;
            }
            case 1: {
                BottomSheetBehavior bse = (BottomSheetBehavior) target;
                // 5 is the library's STATE_HIDDEN for both bottom and side sheets, so the sheet is
                // hidden once the animation finishes.
                bse.setState(5);
                break;
            }
            case 2: {
                BottomBackAnimator behavior = (BottomBackAnimator) target;
                behavior.view.setTranslationY(0);
                // Both are reset to zero so no offset from the back gesture remains after the
                // animation ends.
                behavior.updateBackProgress(0);
                break;
            }
            case 3: {
                ActionBarOverlayLayout actionBarOverlayLayout = (ActionBarOverlayLayout) target;
                break;
            }
            case 4: {
                SideSheetBehavior bse = (SideSheetBehavior) target;
                bse.setState(5);
                break;
            }
            case 5: {
                ((ViewTransition) target).end();
                // Detaching keeps a later run of the same animator from ending the transition
                // again.
                animation.removeListener(this);
                break;
            }
            case 6: {
                TextFieldAction textFieldAction = (TextFieldAction) target;
                textFieldAction.refreshIcon();
                // The icon is refreshed first so the fade-in shows the new icon.
                textFieldAction.fadeInAnimator.start();
                break;
            }
            default: {
                AnimatedIconDrawable drawable = (AnimatedIconDrawable) target;
                // 复制一份列表，防止并发修改异常
                ArrayList<ViewState> states = new ArrayList<>(drawable.callbacks);

                // Each non-null tint list overwrites the previous one, so only the last controller
                // with a tint list takes effect; with no callbacks the tint is unchanged.
                for (int i = 0, size = states.size(); i < size; i++) {
                    ColorStateList colorStateList = states.get(i).controller.tintList;
                    if (colorStateList != null) {
                        DrawableCompat.setTintList(drawable, colorStateList);
                    }
                }
            }
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        switch (kind) {
            default: {
                super.onAnimationStart(animation);
                break;
            }
            case 7: {
                AnimatedIconDrawable drawable = (AnimatedIconDrawable) target;
                ArrayList<ViewState> states = new ArrayList<>(drawable.callbacks);
                for (int i = 0, size = states.size(); i < size; i++) {
                    TintController controller = states.get(i).controller;
                    ColorStateList colorStateList = controller.tintList;
                    if (colorStateList != null) {
                        // Picks the colour for the controller's current state set, falling back to
                        // the list's default colour when no state matches.
                        int defaultColor = colorStateList.getColorForState(controller.stateSet, colorStateList.getDefaultColor());
                        DrawableCompat.setTint(drawable, defaultColor);
                    }
                }
            }
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        switch (kind) {
            default: {
                super.onAnimationCancel(animation);
                break;
            }
            case 3: {
                ActionBarOverlayLayout ac = (ActionBarOverlayLayout) target;
                break;
            }
        }
    }
}
