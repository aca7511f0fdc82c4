/*
 * Checked exception that carries an ErrorReason2 and uses its toString as the message; the second
 * constructor also records a cause.
 */
package app.cast;

public final class PlaybackException extends Exception {
    public final ErrorReason2 error;

    public PlaybackException(ErrorReason2 reason) {
        super(reason.toString(), null);
        this.error = reason;
    }

    public PlaybackException(ErrorReason2 reason, Throwable cause) {
        super(reason.toString(), cause);
        this.error = reason;
    }

}
