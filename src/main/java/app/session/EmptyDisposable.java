/*
 * Shared no-op EmptyCallback: both cancel and a do nothing, so callers can pass INSTANCE where
 * nothing has to be released.
 */
package app.session;

public final class EmptyDisposable implements EmptyCallback {
    public static final EmptyDisposable INSTANCE = new EmptyDisposable();

    @Override
    public void cancel() {
    }

    @Override
    public void a() {
    }
}
