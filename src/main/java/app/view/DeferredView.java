/*
 * ColorMath subclass that keeps a coroutine Deferred in a final field for later reading.
 */
package app.view;

import io.ktor.utils.io.m;

import kotlinx.coroutines.Deferred;

import ui.ColorMath;

public final class DeferredView extends ColorMath {
    public final Deferred deferred;

    public DeferredView(Deferred deferredStatus, m restoreDelegate) {
        this.deferred = deferredStatus;
    }
}
