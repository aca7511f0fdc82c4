/*
 * IOException that wraps a cause; its message is taken from the cause's toString.
 */
package net;

import java.io.IOException;

public final class ConnectionException extends IOException {
    public ConnectionException(Throwable cause) {
        super(cause);
    }
}
