/*
 * Rebuilds DefaultLazyKey objects from a parcel by reading the single int that writeToParcel
 * stored, and creates typed arrays of them.
 */
package app.session;

import android.os.Parcel;
import android.os.Parcelable;

public final class DefaultLazyKeyCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new DefaultLazyKey(parcel.readInt());
    }

    @Override
    public final Object[] newArray(int size) {
        return new DefaultLazyKey[size];
    }
}
