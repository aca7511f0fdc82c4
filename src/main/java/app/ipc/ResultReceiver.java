/*
 * Parcelable result callback: writing it to a Parcel lazily creates a ResultReceiverStub binder,
 * and send forwards results through whatever stub is present.
 */
package app.ipc;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.support.v4.media.a_2;

public class ResultReceiver implements Parcelable {
    public static final Parcelable.Creator<ResultReceiver> CREATOR = new a_2(7);
    /**
     * Null until the first writeToParcel.
     */
    public IResultReceiver stub;

    public void onReceiveResult(int resultCode, Bundle resultData) {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Does nothing while stub is null, and a RemoteException from the call is swallowed.
     */
    public final void send(int resultCode, Bundle resultData) {
        IResultReceiver receiver = this.stub;
        if (receiver != null) {
            try {
                receiver.onResult(resultCode, resultData);
            } catch (RemoteException unused) {
            }
        }
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The lock makes concurrent writers create a single stub; later writes reuse it, so every
        // parcel carries the same binder.
        synchronized (this) {
            if (this.stub == null) {
                this.stub = new ResultReceiverStub(this);
            }
            parcel.writeStrongBinder(this.stub.asBinder());
        }
    }
}
