/*
 * Static one-line pass-throughs to platform methods: theme support of a drawable's constant state,
 * a drawable's outline, a theme's resources, an action bar container's outline and a checked text
 * view's check-mark tint. Each calls the method directly on its first argument, so a null there
 * throws NullPointerException.
 */
package app.widget;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Outline;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.ActionBarContainer;

import android.widget.CheckedTextView;

public abstract class ViewCompatHelper {

    public static boolean canApplyTheme(Drawable.ConstantState state ) {
      return state.canApplyTheme();
    }

  public static void getDrawableOutline(Drawable drawable, Outline outline) {
        drawable.getOutline(outline);
    }

    /**
     * Makes the same getOutline call as getDrawableOutline, so both fill the given outline
     * identically.
     */
    public static void getDrawableOutlineCompat(Drawable drawable, Outline outline) {
        drawable.getOutline(outline);
    }

  public static Resources getThemeResources(Resources.Theme theme) {
    return theme.getResources();
  }

  public static void invalidateActionBarOutline( ActionBarContainer v) {
    v.invalidateOutline();
  }

  public static void setCheckMarkTintList( CheckedTextView textView,  ColorStateList colorStateList) {
    textView.setCheckMarkTintList(colorStateList);
  }

  public static void setCheckMarkTintMode( CheckedTextView textView,  PorterDuff.Mode mode) {
    textView.setCheckMarkTintMode(mode);
  }
}
