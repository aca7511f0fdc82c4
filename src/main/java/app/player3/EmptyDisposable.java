/*
 * Disposable effect result whose dispose does nothing, for effects that need no cleanup.
 */
package app.player3;

import androidx.compose.runtime.DisposableEffectResult;

public final class EmptyDisposable implements DisposableEffectResult {

    public EmptyDisposable() {
        super();
    }

    @Override
    public final void dispose() {
    }
}
