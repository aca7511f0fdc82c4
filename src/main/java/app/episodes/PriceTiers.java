/*
 * Holds a static list of two Long values, 20000 followed by 60000.
 */
package app.episodes;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class PriceTiers {
    public static final List tiers = CollectionsKt.listOf(
            20000L,
            60000L
    );
}
