/*
 * An IOException meaning the device has no network, with one shared OFFLINE instance. Every
 * OfflineException is equal to every other one whatever its message, which agrees with the
 * constant hashCode. toString also ignores the message.
 */
package app.error;

import java.io.IOException;

public final class OfflineException extends IOException {
    public static final OfflineException OFFLINE = new OfflineException("The device is offline");

    public OfflineException(String str) {
        super(str);
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return !(obj instanceof OfflineException) ? false : true;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        return -155984151;
    }

    @Override // java.lang.Object
    public final String toString() {
        return "OfflineException";
    }
}
