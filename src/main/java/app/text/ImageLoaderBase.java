/*
 * Abstract subclass of the ViewDragHelper drag callback that adds no members of its own.
 */
package app.text;

public abstract class ImageLoaderBase extends androidx.customview.widget.ViewDragHelper.Callback {
}
