/*
 * Abstract unchecked base that passes a message and a possibly null cause to RuntimeException.
 */
package app.error;

public abstract class WrappedException extends RuntimeException {
    public WrappedException(String str, Throwable th) {
        super(str, th);
    }
}
