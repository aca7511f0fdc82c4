/*
 * Identified event wrapping an Exception; getError returns it and getId always yields null.
 */
package app.outcome;

public final class Error implements Identified {
    public final Exception error;

    public Error(Exception error) {
        this.error = error;
    }

    public Throwable getError() { return error; }

    @Override
    public String getId() { return null; }
}
