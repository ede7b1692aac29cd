/*
 * Builds and updates the background drawable of a MaterialButton from a shape appearance, tints,
 * insets and stroke settings. updateBackground creates two ShapedDrawables, a tinted background
 * layer and a transparent surface layer that only draws a stroke, and adds a ripple. On API 21+
 * the ripple is a RippleDrawable around an inset list of those layers. Below that, a mask drawable
 * is stacked as a third layer and the whole list is inset. layerDrawable keeps the outer list so
 * the getters can find the layers again. Until updateBackground has run, the getters return null
 * and the in-place shape and stroke updates do nothing.
 */
package app.button.toggle;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.view.View;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.ripple.RippleUtils;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.shape.Shapeable;

import ripple.InsetShapeHolder;
import ripple.RippleMaskDrawable;
import shape.MaterialShapeState;
import shape.ShapedDrawable;

public final class MaterialButtonHelper {
    public static final boolean isLollipop;
    /**
     * True on API 21 and 22 only. There, setShapeAppearanceModel rebuilds the whole background
     * instead of updating the shapes in place.
     */
    public static final boolean isBrokenLollipop;
    /**
     * Applied to the background layer after each rebuild, together with the button's current
     * drawable state.
     */
    public int checkedTint;
    public final MaterialButton button;
    public ShapeAppearanceModel shapeAppearanceModel;
    /**
     * The four insets are handed to the InsetDrawable on each rebuild. Only the top and bottom
     * insets also shift the button's padding, in updateButtonPadding.
     */
    public int insetLeft;
    public int insetTop;
    public int insetRight;
    public int insetBottom;
    public int strokeWidth;
    public int cornerRadius;
    public ColorStateList rippleColor;
    public ColorStateList strokeColor;
    public ColorStateList backgroundTint;
    public PorterDuff.Mode backgroundTintMode;
    public boolean hasStroke;
    /**
     * When true, the surface stroke takes its color from a theme attribute; when false, it uses
     * color 0.
     */
    public boolean hasCheckableState = false;
    /**
     * When true, updateButtonPadding and setShapeAppearanceModel do not rebuild the background.
     */
    public boolean backgroundOverwritten = false;
    public boolean cornerRadiusSet = false;
    public boolean backgroundEnabled = true;
    /**
     * Outer list set by updateBackground: the RippleDrawable itself on API 21+, otherwise the
     * three-layer list inside the InsetDrawable.
     */
    public LayerDrawable layerDrawable;
    public Drawable rippleMask;

    static {
        boolean lollipop = Build.VERSION.SDK_INT >= 21 ? true : false;
        isLollipop = lollipop;
        isBrokenLollipop = Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT <= 22 ? true : false;
    }

    public MaterialButtonHelper(MaterialButton materialButton, ShapeAppearanceModel shapeAppearanceModel) {
        super();
        this.button = materialButton;
        this.shapeAppearanceModel = shapeAppearanceModel;
    }

    /**
     * In the layouts built by updateBackground, the layer returned here is the ripple mask: index
     * 1 of the RippleDrawable on API 21+, and index 2 of the three-layer list below that.
     */
    public final Shapeable getInnerShapeDrawable() {
        // Returns null until a background exists or when it has fewer than two layers. With more
        // than two layers the shape is at index 2, with exactly two at index 1. The cast throws if
        // that layer is not a Shapeable.
        return this.layerDrawable == null || this.layerDrawable.getNumberOfLayers() <= 1 ? null : (this.layerDrawable.getNumberOfLayers() > 2 ? ((Shapeable)this.layerDrawable.getDrawable(2)) : ((Shapeable)this.layerDrawable.getDrawable(1)));
    }

    /**
     * innerShape true returns the transparent surface layer (index 0) and false the tinted
     * background layer (index 1), which follows the order updateBackground builds. Reordering
     * those layers changes what this returns to every caller.
     */
    public final ShapedDrawable getMaterialShapeDrawable(boolean innerShape) {
        LayerDrawable drawable = this.layerDrawable;
        if(drawable != null) {
            if(drawable.getNumberOfLayers() <= 0) {
                return null;
            }

            // On Lollipop the shapes sit inside the ripple's inset layer list
            if(MaterialButtonHelper.isLollipop) {
                return ((ShapedDrawable)((LayerDrawable)((InsetDrawable)this.layerDrawable.getDrawable(0)).getDrawable()).getDrawable(!innerShape ? 1 : 0));
            }

            return ((ShapedDrawable)this.layerDrawable.getDrawable(!innerShape ? 1 : 0));
        }

        return null;
    }

    public final void setShapeAppearanceModel(ShapeAppearanceModel shapeAppearanceModel) {
        this.shapeAppearanceModel = shapeAppearanceModel;
        // Setting a new background can replace the view's padding, so the padding is read before
        // the rebuild and restored after it.
        if(MaterialButtonHelper.isBrokenLollipop && !this.backgroundOverwritten) {
            View view = this.button;
            int paddingStart = ViewCompat.getPaddingStart(view);
            int paddingTop = view.getPaddingTop();
            int paddingEnd = ViewCompat.getPaddingEnd(view);
            int paddingBottom = view.getPaddingBottom();
            this.updateBackground();
            ViewCompat.setPaddingRelative(view, paddingStart, paddingTop, paddingEnd, paddingBottom);
        }
        else {
            // Otherwise the three layers are updated in place. Each null check skips the layers
            // that do not exist yet.
            if(this.getMaterialShapeDrawable(false) == null) {
            }
            else {
                this.getMaterialShapeDrawable(false).setShapeAppearanceModel(shapeAppearanceModel);
            }

            if(this.getMaterialShapeDrawable(true) == null) {
            }
            else {
                this.getMaterialShapeDrawable(true).setShapeAppearanceModel(shapeAppearanceModel);
            }

            if(this.getInnerShapeDrawable() == null) {
            }
            else {
                this.getInnerShapeDrawable().setShapeAppearanceModel(shapeAppearanceModel);
            }
        }
    }

    /**
     * Only the vertical padding moves, by the change in inset. Example: padding top 10, old
     * insetTop 6, new insetTop 4 gives padding top 10 + 4 - 6 = 8. When the background is
     * overwritten, the new insets are stored and the padding still shifts, but the background is
     * not rebuilt.
     */
    public final void updateButtonPadding(int insetTop, int insetBottom) {
        View view = this.button;
        int paddingStart = ViewCompat.getPaddingStart(view);
        int paddingTop = view.getPaddingTop();
        int paddingEnd = ViewCompat.getPaddingEnd(view);
        int paddingBottom = view.getPaddingBottom();
        int oldInsetTop = this.insetTop;
        int oldInsetBottom = this.insetBottom;
        this.insetBottom = insetBottom;
        this.insetTop = insetTop;
        if(!this.backgroundOverwritten) {
            this.updateBackground();
        }

        ViewCompat.setPaddingRelative(view, paddingStart, paddingTop + insetTop - oldInsetTop, paddingEnd, paddingBottom + insetBottom - oldInsetBottom);
    }

    public final void updateBackground() {
        ShapedDrawable backgroundDrawable = new ShapedDrawable(this.shapeAppearanceModel);
        backgroundDrawable.attachContext(this.button.getContext());
        DrawableCompat.setTintList(backgroundDrawable, this.backgroundTint);
        if(this.backgroundTintMode != null) {
            DrawableCompat.setTintMode(backgroundDrawable, this.backgroundTintMode);
        }

        // The stroke width comes from cornerRadius and the stroke color from rippleColor. The
        // color is written, and the state re-evaluated, only when the ColorStateList reference
        // differs.
        float width = this.cornerRadius;
        ColorStateList color = this.rippleColor;
        MaterialShapeState state = backgroundDrawable.state;
        state.strokeWidth = width;
        backgroundDrawable.invalidateSelf();
        state = backgroundDrawable.state;
        if(state.strokeColor != color) {
            state.strokeColor = color;
            backgroundDrawable.onStateChange(backgroundDrawable.getState());
        }

        ShapedDrawable surfaceDrawable = new ShapedDrawable(this.shapeAppearanceModel);
        // Tint 0 makes the surface fill fully transparent, so only its stroke is drawn.
        surfaceDrawable.setTint(0);
        width = ((float)this.cornerRadius);
        int surfaceColor = this.hasCheckableState ? MaterialColors.getColor(this.button, 2130968867) : 0;
        surfaceDrawable.state.strokeWidth = width;
        surfaceDrawable.invalidateSelf();
        ColorStateList surfaceColors = ColorStateList.valueOf(surfaceColor);
        MaterialShapeState surfaceState = surfaceDrawable.state;
        if(surfaceState.strokeColor != surfaceColors) {
            surfaceState.strokeColor = surfaceColors;
            surfaceDrawable.onStateChange(surfaceDrawable.getState());
        }

        Drawable background;
        if(MaterialButtonHelper.isLollipop) {
            // The mask is tinted with -1, an opaque color, because a RippleDrawable mask limits
            // the ripple through its alpha. The ripple color itself comes from strokeColor.
            DrawableCompat.setTint(this.rippleMask = new ShapedDrawable(this.shapeAppearanceModel), -1);
            RippleDrawable ripple = new RippleDrawable(RippleUtils.sanitizeRippleDrawableColor(this.strokeColor), new InsetDrawable(new LayerDrawable(new Drawable[]{surfaceDrawable, backgroundDrawable}), this.insetLeft, this.insetTop, this.insetRight, this.insetBottom), this.rippleMask);
            background = ripple;
            this.layerDrawable = ripple;
        }
        else {
            // Without RippleDrawable, the mask drawable is stacked on top as a third layer and
            // carries the ripple colors as its tint.
            ShapedDrawable maskShape = new ShapedDrawable(this.shapeAppearanceModel);
            InsetShapeHolder holder = new InsetShapeHolder(maskShape);
            DrawableCompat.setTintList(this.rippleMask = new RippleMaskDrawable(holder), RippleUtils.sanitizeRippleDrawableColor(this.strokeColor));
            LayerDrawable layers = new LayerDrawable(new Drawable[]{surfaceDrawable, backgroundDrawable, this.rippleMask});
            this.layerDrawable = layers;
            background = new InsetDrawable(layers, this.insetLeft, this.insetTop, this.insetRight, this.insetBottom);
        }

        // After the new background is set, the checked tint and the current drawable state are
        // applied to the background layer so it draws the right colors right away.
        this.button.setBackgroundDrawable(background);
        ShapedDrawable shapeDrawable = this.getMaterialShapeDrawable(false);
        if(shapeDrawable != null) {
            shapeDrawable.applyCheckedTint(this.checkedTint);
            shapeDrawable.setState(this.button.getDrawableState());
        }
    }

    /**
     * Re-applies the same stroke width and colors as updateBackground to the existing layers
     * without rebuilding them. The surface is only touched when the background layer exists. This
     * logic repeats updateBackground's, so both must change together.
     */
    public final void updateStrokeTint() {
        int noColor = 0;
        ShapedDrawable backgroundDrawable = this.getMaterialShapeDrawable(false);
        ShapedDrawable surfaceDrawable = this.getMaterialShapeDrawable(true);
        if(backgroundDrawable != null) {
            float width = this.cornerRadius;
            ColorStateList color = this.rippleColor;
            MaterialShapeState state = backgroundDrawable.state;
            state.strokeWidth = width;
            backgroundDrawable.invalidateSelf();
            state = backgroundDrawable.state;
            if(state.strokeColor != color) {
                state.strokeColor = color;
                backgroundDrawable.onStateChange(backgroundDrawable.getState());
            }

            if(surfaceDrawable != null) {
                float surfaceWidth = this.cornerRadius;
                int surfaceColor = this.hasCheckableState ? MaterialColors.getColor(this.button, 2130968867) : noColor;
                surfaceDrawable.state.strokeWidth = surfaceWidth;
                surfaceDrawable.invalidateSelf();
                ColorStateList surfaceColors = ColorStateList.valueOf(surfaceColor);
                MaterialShapeState surfaceState = surfaceDrawable.state;
                if(surfaceState.strokeColor != surfaceColors) {
                    surfaceState.strokeColor = surfaceColors;
                    surfaceDrawable.onStateChange(surfaceDrawable.getState());
                }
            }
        }
    }
}
