/*
 * Draws a season entry as a two-argument function whose behaviour depends on which constructor
 * built it. Kind 0 draws a SyncRow.SeasonCard. The card's inner content is a new instance built
 * with the other constructor, so that inner instance runs kind 1 and draws SyncRow.SeasonItem with
 * two SerializerProvider actions. Both kinds first pass bits of the changed Integer to S, and call
 * V instead of drawing when S returns false.
 */
package app.episodes;

import app.player.SerializerProvider;
import com.example.myapplication.domain.seasons.SeasonInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SeasonSheetContent implements Function2 {
    /**
     * Set only by the constructors: 1 by the one taking info first, 0 by the one taking expanded
     * first.
     */
    public final int kind;
    public final SeasonInfo info;
    public final String seasonId;
    public final String title;
    public final EpisodeSource state;
    public final boolean expanded;
    public final boolean enabled;

    public SeasonSheetContent(SeasonInfo info, String seasonId, String title, EpisodeSource state, boolean expanded, boolean enabled) {
        this.kind = 1;
        this.info = info;
        this.seasonId = seasonId;
        this.title = title;
        this.state = state;
        this.expanded = expanded;
        this.enabled = enabled;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        // Never reassigned, so SeasonItem always receives false for this argument.
        boolean selected = false;
        switch (kind) {
            case 0:
                o1.j0_2 composer = (o1.j0_2) composerArg;
                int intValue = ((Integer) changedArg).intValue();
                // S receives bit 0 of the changed value and whether its low two bits differ from
                // 2. For 3 that is 1 and true; for 2 or 6 it is 0 and false.
                if (composer.S(intValue & 1, (intValue & 3) != 2)) {
                    q0.f_2 shape = q0.g_2.b(SyncRow.cardCornerRadius);
                    SeasonInfo seasonInfo = this.info;
                    String seasonId = this.seasonId;
                    String title = this.title;
                    EpisodeSource state = this.state;
                    boolean enabled = this.enabled;
                    boolean expanded = this.expanded;
                    // The inner content receives the two flags in constructor order.
                    SyncRow.SeasonCard(expanded, shape, y1.s_2.d(820652953, new SeasonSheetContent(seasonInfo, seasonId, title, state, expanded, enabled), composer), composer, 384);
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
            default:
                o1.j0_2 defaultComposer = (o1.j0_2) composerArg;
                int defaultChanged = ((Integer) changedArg).intValue();
                if (defaultComposer.S(defaultChanged & 1, (defaultChanged & 3) != 2)) {
                    Object cached = defaultComposer.P();
                    o1.d_2 empty = o1.m.a;
                    // When P returns the o1.m.a sentinel, a new SerializerProvider(9) is created
                    // and passed to l0. Otherwise the object P returned is used as the primary
                    // action.
                    if (cached == empty) {
                        cached = new SerializerProvider(9);
                        defaultComposer.l0(cached);
                    }
                    Function0 onPrimaryAction = (Function0) cached;
                    // Handled the same way with SerializerProvider(10). The two P and l0 pairs run
                    // in a fixed order, primary first and then secondary.
                    Object cached2 = defaultComposer.P();
                    if (cached2 == empty) {
                        cached2 = new SerializerProvider(10);
                        defaultComposer.l0(cached2);
                    }
                    Function0 onSecondaryAction = (Function0) cached2;
                    SeasonInfo.Companion companion = SeasonInfo.Companion;
                    SyncRow.SeasonItem(this.info, selected, this.seasonId, this.title, this.state, this.expanded, this.enabled, onPrimaryAction, onSecondaryAction, null, null, defaultComposer, 918552624, 1024);
                } else {
                    defaultComposer.V();
                }
                return Unit.INSTANCE;
        }
    }

    public SeasonSheetContent(boolean expanded, SeasonInfo info, String seasonId, String title, EpisodeSource state, boolean enabled) {
        this.kind = 0;
        this.expanded = expanded;
        this.info = info;
        this.seasonId = seasonId;
        this.title = title;
        this.state = state;
        this.enabled = enabled;
    }
}
