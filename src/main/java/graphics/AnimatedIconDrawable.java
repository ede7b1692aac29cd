package graphics;

import android.graphics.drawable.ShapeDrawable;

import java.util.ArrayList;

import model.state.ViewState;

/** Compile stand-in for the library's animated vector drawable with its animation callbacks. */
public class AnimatedIconDrawable extends ShapeDrawable {
    public final ArrayList<ViewState> callbacks = new ArrayList<>();
}
