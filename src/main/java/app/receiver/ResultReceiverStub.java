package app.receiver;

import android.os.Binder;
import android.os.IBinder;

/** Compile stand-in for the local binder of the copied ResultReceiver. */
public class ResultReceiverStub extends Binder implements IResultReceiver {
    final ResultReceiver receiver;

    public ResultReceiverStub(ResultReceiver receiver) {
        this.receiver = receiver;
    }

    @Override public IBinder asBinder() {
        return this;
    }
}
