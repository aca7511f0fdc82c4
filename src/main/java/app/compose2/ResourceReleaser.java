/*
 * Implements DisposableEffectResult so that, when its effect is disposed, the resource given at
 * construction is passed to ScaleRegistry.unregister. Both kind values run the same code, so kind
 * does not change behavior.
 */
package app.compose2;

import app.player2.ScaleRegistry;
import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.snapshots.SnapshotStateMap;

public final class ResourceReleaser implements DisposableEffectResult {
    public final int kind;
    public final Object resource;

    /**
     * The arguments come in the order resource then kind.
     */
    public ResourceReleaser(Object obj, int i) {
        this.kind = i;
        this.resource = obj;
    }

    @Override // androidx.compose.runtime.DisposableEffectResult
    public final void dispose() {
        switch (this.kind) {
            case 0:
                SnapshotStateMap mangaSourceRef = ScaleRegistry.registry;
                ScaleRegistry.unregister(this.resource);
                return;
            default:
                SnapshotStateMap mangaSourceRef2 = ScaleRegistry.registry;
                ScaleRegistry.unregister(this.resource);
                return;
        }
    }
}
