/*
 * Receives player events carrying an AnchorPosition; the default handler does nothing, so
 * implementers override it only when they need it.
 */
package app.listeners;

import app.layout.AnchorPosition;

public interface PlayerListener {
    @SuppressWarnings("EmptyMethod")
    default void onEvent(AnchorPosition x) {
    }
}
