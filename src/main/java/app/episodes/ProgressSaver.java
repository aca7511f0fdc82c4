/*
 * Compose callback that redraws a title with its image: invoke casts the composer, null-checks the
 * Integer argument, and passes the stored title, image reference, style, id and url to
 * AnimationDefaults.TitleWithImage, returning Unit.
 */
package app.episodes;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.media2.ImageRef;
import app.value.Style;

public final class ProgressSaver implements Function2 {

    public final String title;
    public final ImageRef repository;
    public final Style store;
    public final long id;
    public final String url;

    public ProgressSaver(String title, ImageRef repository, Style store, long id, String url, int p5) {
        this.title = title;
        this.repository = repository;
        this.store = store;
        this.id = id;
        this.url = url;
    }

    @Override
    public final Object invoke(Object state, Object p2) {
        final o1.j0_2 c = (o1.j0_2) state;
        ((Integer) p2).getClass();
        // The result of o1.h_2.B(0x1) becomes TitleWithImage's last argument.
        final int n = o1.h_2.B(0x1);
        AnimationDefaults.TitleWithImage(title, repository, store, id, url, c, n);
        return Unit.INSTANCE;
    }
}
