/*
 * Holds one shared WebSocket close reason with the INTERNAL_ERROR code.
 */
package net;

import io.ktor.websocket.CloseReason;

public abstract class ClientErrors {
    public static final CloseReason CLIENT_FAILURE = new CloseReason(
            CloseReason.Codes.INTERNAL_ERROR, "Client failure");
}
