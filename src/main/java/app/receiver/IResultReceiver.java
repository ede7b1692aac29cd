package app.receiver;

import android.os.IInterface;

/** Compile stand-in for the binder interface behind the copied ResultReceiver. */
public interface IResultReceiver extends IInterface {
}
