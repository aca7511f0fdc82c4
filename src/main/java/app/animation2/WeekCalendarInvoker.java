/*
 * Captures the arguments of one DaySchedule call (the selected date, display flags, episode list,
 * click and retry callbacks, and modifier) so the composition runtime can re-run it as a function
 * of a composer and changed flags. Every invoke forwards the stored values in constructor order,
 * with flags rebuilt from changedBits. Each re-run therefore shows the same date and list until a
 * new instance is built.
 */
package app.animation2;

import java.time.LocalDate;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import calendar.CalendarContentKt;
import runtime.Composer;
import runtime.RecomposeScopeImplKt;
import ui.Modifier;

public final class WeekCalendarInvoker implements Function2 {
    public final List episodes;
    public final boolean showEpisodes;
    public final boolean showHeader;
    public final boolean showWeekdays;
    public final Function1 onDateClick;
    public final Function0 onRetry;
    public final Modifier modifier;
    /**
     * Changed flags captured from the original call; they are reused on every invoke instead of
     * the value the runtime passes in.
     */
    public final int changedBits;
    public final boolean compact;
    public final boolean interactive;
    public final LocalDate selectedDate;

    public WeekCalendarInvoker(
        LocalDate selectedDate,
        boolean showHeader,
        boolean showWeekdays,
        boolean compact,
        boolean interactive,
        List episodes,
        Function1 onDateClick,
        boolean showEpisodes,
        Function0 onRetry,
        Modifier modifier,
        int changedBits
    ) {
        this.selectedDate = selectedDate;
        this.showHeader = showHeader;
        this.showWeekdays = showWeekdays;
        this.compact = compact;
        this.interactive = interactive;
        this.episodes = episodes;
        this.onDateClick = onDateClick;
        this.showEpisodes = showEpisodes;
        this.onRetry = onRetry;
        this.modifier = modifier;
        this.changedBits = changedBits;
    }

    // Re-runs the day schedule composable with refreshed changed flags.
    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int _unused = ((Integer) changedArg).intValue();
        // ORing in 1 sets the force bit so DaySchedule does not skip; the changed value passed to
        // invoke is not used.
        int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1);
        LocalDate date = this.selectedDate;
        boolean header = this.showHeader;
        boolean weekdays = this.showWeekdays;
        boolean compactLayout = this.compact;
        boolean clickable = this.interactive;
        List episodeList = this.episodes;
        Function1 dateClick = this.onDateClick;
        boolean episodesVisible = this.showEpisodes;
        Function0 retry = this.onRetry;
        // Four boolean flags sit next to each other in DaySchedule's parameters, so reordering
        // them here would still compile but would swap header, weekday, compact and click
        // behaviour.
        CalendarContentKt.DaySchedule(date, header, weekdays, compactLayout, clickable, episodeList, dateClick, episodesVisible, retry, this.modifier, composer, updatedFlags);
        return Unit.INSTANCE;
    }
}
