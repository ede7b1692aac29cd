/*
 * Lets callers set and read a view's image tint list and tint mode through these four methods.
 */
package app.widget;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

public interface SupportImageTintable {
  void setSupportImageTintList(ColorStateList list);

  void setSupportImageTintMode(PorterDuff.Mode mode);

  ColorStateList getSupportImageTintList();

  PorterDuff.Mode getSupportImageTintMode();
}
