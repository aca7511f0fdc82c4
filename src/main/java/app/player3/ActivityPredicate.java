/*
 * Stateless shared predicate that returns true only for Activity instances; null and any other
 * object give false.
 */
package app.player3;

import android.app.Activity;

import kotlin.jvm.functions.Function1;

public final class ActivityPredicate implements Function1 {
    public static final ActivityPredicate INSTANCE = new ActivityPredicate();

    @Override
    public final Object invoke(final Object o) {
        return o instanceof Activity;
    }
}
