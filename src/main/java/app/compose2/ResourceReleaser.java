package app.compose2;

import app.player2.ScaleRegistry;
import runtime.Disposable;
import sources.MangaSourceRef;

/**
 * Disposable that unregisters its resource from ScaleRegistry when the composition leaves.
 */
public final class ResourceReleaser implements Disposable {
    public final int kind;
    public final Object resource;

    public ResourceReleaser(Object obj, int i) {
        this.kind = i;
        this.resource = obj;
    }

    @Override // runtime.Disposable
    public final void dispose() {
        // Both kinds currently run the same unregister call; kind only selects the branch.
        switch (this.kind) {
            case 0:
                MangaSourceRef mangaSourceRef = ScaleRegistry.registry;
                ScaleRegistry.unregister(this.resource);
                return;
            default:
                MangaSourceRef mangaSourceRef2 = ScaleRegistry.registry;
                ScaleRegistry.unregister(this.resource);
                return;
        }
    }
}
