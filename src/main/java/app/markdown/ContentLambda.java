/*
 * Deferred call to one of two statistics sections: invoke forwards the captured list, details,
 * language and compact flag, plus the caller's first argument, to ScoreSection or
 * DistributionSection. switching_field picks the target: 0 and 1 both render ScoreSection, and any
 * other value renders DistributionSection. All captured values are final, so every call repeats
 * the same render with the same inputs.
 */
package app.markdown;

import java.util.List;

import app.anilist.Language;
import app.library.model.AnimeDetails;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import o1.j0_2;

public final class ContentLambda implements Function2 {
    public final boolean compact;
    public final AnimeDetails config;
    public final List items;
    public final Language palette;
    public final int switching_field;

    /**
     * flags is accepted but not stored; i becomes switching_field.
     */
    public ContentLambda(List items, AnimeDetails animeDetails, Language language, boolean z, int flags, int i) {
        this.switching_field = i;
        this.items = items;
        this.config = animeDetails;
        this.palette = language;
        this.compact = z;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.switching_field) {
            case 0:
                j0_2 other = (j0_2) obj;
                ((Integer) obj2).intValue();
                AnimeStats.ScoreSection(this.items, this.config, this.palette, this.compact, other, o1.h_2.B(1));
                return Unit.INSTANCE;
            case 1:
                j0_2 other2 = (j0_2) obj;
                ((Integer) obj2).intValue();
                AnimeStats.ScoreSection(this.items, this.config, this.palette, this.compact, other2, o1.h_2.B(1));
                return Unit.INSTANCE;
            case 2:
                j0_2 other3 = (j0_2) obj;
                ((Integer) obj2).intValue();
                AnimeStats.DistributionSection(this.items, this.config, this.palette, this.compact, other3, o1.h_2.B(1));
                return Unit.INSTANCE;
            default:
                j0_2 other4 = (j0_2) obj;
                ((Integer) obj2).intValue();
                AnimeStats.DistributionSection(this.items, this.config, this.palette, this.compact, other4, o1.h_2.B(1));
                return Unit.INSTANCE;
        }
    }
}
