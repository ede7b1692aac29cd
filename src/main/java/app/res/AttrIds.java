/*
 * Holds a one-entry attribute array containing only layout_withText.
 */
package app.res;

import net.lorvoro.biu.R;

public abstract class AttrIds {

  public static final int[] attrs =
      new int[] {
        R.attr.layout_withText
      };
}
