package app.episodes;

import java.time.LocalDate;

import kotlin.jvm.functions.Function0;

/**
 * Creates a state holding the start (case 0) or finish date as an epoch day,
 * or null when the date is missing.
 */
public final class EpochDayProvider implements Function0 {

    /**
     * 0 reads start, any other value finish.
     */
    public final int kind;
    public final WatchDates season;

    public EpochDayProvider(final WatchDates season, final int kind) {
        this.kind = kind;
        this.season = season;
    }

    @Override
    public final Object invoke() {
        Object o;
        switch (kind) {
            case 0:
                final LocalDate start = this.season.start;
                // A missing date yields a state holding null rather than skipping creation.
                final Long long1 = (start != null) ? Long.valueOf(start.toEpochDay()) : null;
                o = o1.h_2.q((Object) long1);
                break;
            default:
                final LocalDate finish = this.season.finish;
                final Long long2 = (finish != null) ? Long.valueOf(finish.toEpochDay()) : null;
                o = o1.h_2.q((Object) long2);
                break;
        }
        return o;
    }
}
