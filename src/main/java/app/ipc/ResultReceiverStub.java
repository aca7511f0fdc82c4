/*
 * Binder endpoint for a ResultReceiver: onTransact unmarshals incoming result transactions and
 * onResult hands them to the wrapped receiver's onReceiveResult. Other transaction codes fall
 * through to Binder's own handling.
 */
package app.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public final class ResultReceiverStub extends Binder implements IResultReceiver {
    public static final int TRANSACTION_ONRESULT;
    public final ResultReceiver callback;

    static {
        TRANSACTION_ONRESULT = 0;
    }

    public ResultReceiverStub(ResultReceiver resultReceiver) {
        this.callback = resultReceiver;
        // Registering this under the descriptor lets queryLocalInterface on this binder return the
        // stub itself.
        attachInterface(this, IResultReceiver.DESCRIPTOR);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        Object resultData;
        String descriptor = IResultReceiver.DESCRIPTOR;
        // Codes 1..16777215 are user transaction codes and must carry the matching interface
        // token, checked by enforceInterface.
        if (code >= 1 && code <= 16777215) {
            data.enforceInterface(descriptor);
        }
        // The platform's interface query code is answered by writing the descriptor.
        if (code == 1598968902) {
            reply.writeString(descriptor);
            return true;
        }
        if (code == 1) {
            // Reads the result code, then an int flag; a zero flag means the Bundle was sent as
            // null.
            int resultCode = data.readInt();
            Parcelable.Creator<Bundle> creator = Bundle.CREATOR;
            if (data.readInt() != 0) {
                resultData = creator.createFromParcel(data);
            } else {
                resultData = null;
            }
            onResult(resultCode, (Bundle) resultData);
            return true;
        }
        // Unknown codes go to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }

    @Override
    public final void onResult(int resultCode, Bundle resultData) {
        this.callback.onReceiveResult(resultCode, resultData);
    }
}
