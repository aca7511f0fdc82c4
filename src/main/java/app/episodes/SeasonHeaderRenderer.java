/*
 * Captures the arguments of a season header. On invoke it forwards them to SyncRow.SeasonHeader in
 * field order and returns Unit. Unlike most wrappers here it keeps the constructor's changed
 * value, which feeds the flag computation. It also keeps defaults, which passes through untouched
 * after the flags.
 */
package app.episodes;

import com.example.myapplication.domain.seasons.SeasonInfo;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SeasonHeaderRenderer implements Function2 {
    public final SeasonInfo seasonInfo;
    public final boolean selected;
    public final String title;
    public final String subtitle;
    public final EpisodeSource episodeSource;
    public final boolean expanded;
    public final boolean enabled;
    public final Function0 onPrimaryAction;
    public final Function0 onSecondaryAction;
    public final Function1 onSelect;
    public final e2.o_2 modifier;
    /**
     * Base for the flags. invoke sets its lowest bit before handing it to o1.h_2.B, so 6 becomes 7
     * and 7 stays 7.
     */
    public final int changed;
    /**
     * Passed unchanged as the last argument to SeasonHeader, after the flag value.
     */
    public final int defaults;

    public SeasonHeaderRenderer(
            SeasonInfo seasonInfo,
            boolean selected,
            String title,
            String subtitle,
            EpisodeSource episodeSource,
            boolean expanded,
            boolean enabled,
            Function0 onPrimaryAction,
            Function0 onSecondaryAction,
            Function1 onSelect,
            e2.o_2 modifier,
            int changed,
            int defaults
    ) {
        this.seasonInfo = seasonInfo;
        this.selected = selected;
        this.title = title;
        this.subtitle = subtitle;
        this.episodeSource = episodeSource;
        this.expanded = expanded;
        this.enabled = enabled;
        this.onPrimaryAction = onPrimaryAction;
        this.onSecondaryAction = onSecondaryAction;
        this.onSelect = onSelect;
        this.modifier = modifier;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        o1.j0_2 composer = (o1.j0_2) composerObj;
        ((Integer) changedObj).intValue();

        int changedFlags = o1.h_2.B(this.changed | 1);

        // title and subtitle are both Strings, expanded and enabled both booleans, and the two
        // Function0 actions share a type. Any of these pairs can be swapped without a compile
        // error.
        SyncRow.SeasonHeader(
                this.seasonInfo,
                this.selected,
                this.title,
                this.subtitle,
                this.episodeSource,
                this.expanded,
                this.enabled,
                this.onPrimaryAction,
                this.onSecondaryAction,
                this.onSelect,
                this.modifier,
                composer,
                changedFlags,
                this.defaults
        );
        return Unit.INSTANCE;
    }
}
