package savedstate;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

/** Compile stand-in for a library's saved-state base (an AbsSavedState), used by the copied button state. */
public class ParcelableBase extends AbsSavedState {
    public ParcelableBase(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
    }

    public ParcelableBase(Parcelable superState) {
        super(superState);
    }
}
