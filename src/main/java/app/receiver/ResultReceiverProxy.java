package app.receiver;

import android.os.IBinder;

/** Compile stand-in for the remote side of the copied ResultReceiver. */
public class ResultReceiverProxy implements IResultReceiver {
    final IBinder remote;

    public ResultReceiverProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override public IBinder asBinder() {
        return remote;
    }
}
