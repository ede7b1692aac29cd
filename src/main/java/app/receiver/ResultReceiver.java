/*
 * Lets a result callback travel through a Parcel as a binder. Reading from a Parcel rebuilds the
 * receiver from the strong binder. When the binder is local to this process, its IResultReceiver
 * object is used directly; otherwise a ResultReceiverProxy wraps it. Writing creates a
 * ResultReceiverStub around this object on first use and sends its binder.
 */
package app.receiver;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import app.widget.ReceiverCreator;

public class ResultReceiver implements Parcelable
{
    public static final Parcelable.Creator<ResultReceiver> CREATOR;
    public IResultReceiver receiver;
    
    static {
        CREATOR = new ReceiverCreator(16);
    }
    
    public ResultReceiver(final Parcel parcel) {
        final IBinder binder = parcel.readStrongBinder();
        IResultReceiver result;
        // A null binder leaves receiver null, and writeToParcel later replaces it with a new stub.
        if (binder == null) {
            result = null;
        } else {
            final IInterface local = binder.queryLocalInterface("android.support.v4.os.IResultReceiver");
            result = local != null && local instanceof IResultReceiver ? (IResultReceiver) local : new ResultReceiverProxy(binder);
        }
        this.receiver = result;
    }
    
    @Override
    public final int describeContents() {
        return 0;
    }
    
    /**
     * Empty by default; subclasses can override it to receive the result code and data.
     */
    public void onReceiveResult(final int n, final Bundle bundle) {
    }
    
    @Override
    public final void writeToParcel(final Parcel parcel, int n) {
        // The lock ensures concurrent writes create only one stub, so every parcel carries the
        // same binder.
        synchronized (this)
        {
            if (this.receiver == null) {
                this.receiver = new ResultReceiverStub(this);
            }
            final IBinder binder = this.receiver.asBinder();
            parcel.writeStrongBinder(binder);
        }
    }
}
