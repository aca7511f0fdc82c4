/*
 * Compose callback that redraws a next-release card: invoke casts the composer, checks the Integer
 * argument, and hands the stored release, enabled flag and click handler to
 * AnimationDefaults.NextReleaseCard.
 */
package app.episodes;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.details.NextRelease;

public final class ActionDispatcher implements Function2 {

    public final int kind;
    public final NextRelease source;
    public final boolean enabled;
    public final Function0 onClick;

    /**
     * kind chooses the switch arm that invoke takes.
     */
    public ActionDispatcher(NextRelease source, boolean enabled, Function0 onClick, int p3, final int kind) {
        this.kind = kind;
        this.source = source;
        this.enabled = enabled;
        this.onClick = onClick;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Object o;
        final NextRelease nextRelease = source;
        switch (kind) {
            case 0:
                o = Unit.INSTANCE;
                final o1.j0_2 c = (o1.j0_2) composer;
                final Integer n = (Integer) changed;
                // getClass() makes a null changed argument throw NullPointerException before the
                // card is drawn.
                n.getClass();
                // The result of o1.h_2.B(0x9) becomes the last argument of NextReleaseCard.
                final int n2 = o1.h_2.B(0x9);
                AnimationDefaults.NextReleaseCard(nextRelease, enabled, onClick, c, n2);
                break;
            default:
                o = Unit.INSTANCE;
                final o1.j0_2 c2 = (o1.j0_2) composer;
                final Integer n3 = (Integer) changed;
                n3.getClass();
                final int n4 = o1.h_2.B(0x9);
                AnimationDefaults.NextReleaseCard(nextRelease, enabled, onClick, c2, n4);
                break;
        }
        // Returns Unit.INSTANCE, as a Kotlin Unit-returning function must.
        return o;
    }
}
