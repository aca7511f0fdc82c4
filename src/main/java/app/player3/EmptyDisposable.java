package app.player3;

import o1.b0_2;

/**
 * A disposable with nothing to release, for effects that need no cleanup.
 */
public final class EmptyDisposable implements b0_2 {

    public EmptyDisposable() {
        super();
    }

    @Override
    public final void dispose() {
    }
}
