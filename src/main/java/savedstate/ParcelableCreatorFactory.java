/*
 * Recreates parcelled objects of two types, chosen by kind: 3 gives CheckedSavedState, and any
 * other value gives ResultReceiver.
 */
package savedstate;

import android.os.Parcel;
import android.os.Parcelable;

import app.button.toggle.CheckedSavedState;
import app.receiver.ResultReceiver;

/** Compile stand-in for the merged Parcelable creator of the copied library classes: kind 3 CheckedSavedState, 16 ResultReceiver. */
public class ParcelableCreatorFactory implements Parcelable.ClassLoaderCreator {
    public final int kind;

    public ParcelableCreatorFactory(int kind) {
        this.kind = kind;
    }

    @Override public Object createFromParcel(Parcel parcel, ClassLoader classLoader) {
        return kind == 3 ? new CheckedSavedState(parcel, classLoader) : new ResultReceiver(parcel);
    }

    @Override public Object createFromParcel(Parcel parcel) {
        // A parcel read without a loader passes null, so CheckedSavedState gets a null class
        // loader.
        return createFromParcel(parcel, null);
    }

    @Override public Object[] newArray(int size) {
        // The array element type follows the same split on kind.
        return kind == 3 ? new CheckedSavedState[size] : new ResultReceiver[size];
    }
}
