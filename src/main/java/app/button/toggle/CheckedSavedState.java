/*
 * Carries one checked flag through view state saving, stacked on top of the parent state that
 * AbsSavedState keeps.
 */
package app.button.toggle;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;
import savedstate.ParcelableCreatorFactory;

public final class CheckedSavedState extends AbsSavedState {
    public static final Parcelable.Creator<CheckedSavedState> CREATOR = new ParcelableCreatorFactory(3);
    public boolean checked;

    public CheckedSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        if (classLoader == null) {
            CheckedSavedState.class.getClassLoader();
        }
        // Reads back the int that writeToParcel wrote, after the parent state, so the read order
        // must match the write order. Any value other than 1 restores as unchecked.
        this.checked = parcel.readInt() == 1;
    }

    @Override // androidx.customview.view.AbsSavedState
    public final void writeToParcel(Parcel parcel, int i4) {
        super.writeToParcel(parcel, i4);
        parcel.writeInt(this.checked ? 1 : 0);
    }

    /**
     * Used when saving: wraps the view's parent state, and checked stays false until the caller
     * sets it.
     */
    public CheckedSavedState(Parcelable parcelable) {
        super(parcelable);
    }
}
