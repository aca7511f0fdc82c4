/*
 * Each invoke reads the date from the WatchDates at that moment and wraps its day count since the
 * epoch in a fresh Compose state, so later edits to the season do not update a state already
 * created.
 */
package app.episodes;

import java.time.LocalDate;

import kotlin.jvm.functions.Function0;

/**
 * Creates a state holding the start (case 0) or finish date as an epoch day,
 * or null when the date is missing.
 */
public final class EpochDayProvider implements Function0 {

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
                final LocalDate start = this.season.getStart();
                final Long long1 = (start != null) ? Long.valueOf(start.toEpochDay()) : null;
                // Structural equality means setting an equal Long later is not seen as a change.
                o = androidx.compose.runtime.SnapshotStateKt.mutableStateOf((Object) long1, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
                break;
            default:
                final LocalDate finish = this.season.getFinish();
                final Long long2 = (finish != null) ? Long.valueOf(finish.toEpochDay()) : null;
                o = androidx.compose.runtime.SnapshotStateKt.mutableStateOf((Object) long2, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
                break;
        }
        return o;
    }
}
