/*
 * Parcelable key that wraps one item index so it can be written to a Parcel and read back as an
 * equal key. Equality and hash depend only on index. The parcel holds just that int, which
 * DefaultLazyKeyCreator reads back.
 */
package app.session;

import android.os.Parcel;
import android.os.Parcelable;

import app.ui.TextUtils2;

import kotlin.jvm.JvmField;

public final class DefaultLazyKey implements Parcelable {
    @JvmField
    public static final Parcelable.Creator<DefaultLazyKey> CREATOR = new DefaultLazyKeyCreator();
    public final int index;

    public DefaultLazyKey(int index) {
        this.index = index;
    }

    @Override
    public final int describeContents() {
        // The parcel holds no file descriptors, so no content flags are reported.
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DefaultLazyKey)) {
            return false;
        }
        DefaultLazyKey defaultLazyKey = (DefaultLazyKey) obj;
        // Two keys are equal exactly when their indexes match, which keeps equals consistent with
        // hashCode.
        return this.index == defaultLazyKey.index;
    }

    public final int hashCode() {
        return Integer.hashCode(this.index);
    }

    public final String toString() {
        StringBuilder builder = new StringBuilder("DefaultLazyKey(index=");
        return TextUtils2.appendIntChar(builder, this.index, ')');
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Only the index is written; createFromParcel must read exactly one int to stay in step.
        parcel.writeInt(this.index);
    }
}
