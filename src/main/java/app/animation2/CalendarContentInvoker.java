/*
 * Holds every argument of one CalendarBody call so the composition runtime can call it again later
 * as a function of a composer and changed flags. The constructor stores twelve values. Each invoke
 * passes the first eleven to CalendarBody in constructor order, then the supplied composer and
 * flags rebuilt from the stored bits. No field changes after construction, so every re-run uses
 * the same month, dates, episode map, callbacks and view flags.
 */
package app.animation2;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import calendar.CalendarContentKt;
import runtime.Composer;
import runtime.RecomposeScopeImplKt;

public final class CalendarContentInvoker implements Function2 {
    public final Function1 onDayClick;
    public final Function1 onItemClick;
    public final Function1 onMonthChange;
    public final Function1 onWeekChange;
    public final LocalDate selectedDate;
    public final Map episodesByDate;
    public final Function0 onRetry;
    public final LocalDate startDate;
    public final YearMonth month;
    /**
     * Changed flags captured from the call that built this instance; invoke ORs in the lowest bit
     * before refreshing them.
     */
    public final int changedBits;
    public final boolean loading;
    public final boolean showWeekView;

    public CalendarContentInvoker(
        YearMonth month,
        LocalDate startDate,
        LocalDate selectedDate,
        Map episodesByDate,
        Function1 onDayClick,
        boolean showWeekView,
        Function0 onRetry,
        boolean loading,
        Function1 onWeekChange,
        Function1 onMonthChange,
        Function1 onItemClick,
        int changedBits
    ) {
        this.month = month;
        this.startDate = startDate;
        this.selectedDate = selectedDate;
        this.episodesByDate = episodesByDate;
        this.onDayClick = onDayClick;
        this.showWeekView = showWeekView;
        this.onRetry = onRetry;
        this.loading = loading;
        this.onWeekChange = onWeekChange;
        this.onMonthChange = onMonthChange;
        this.onItemClick = onItemClick;
        this.changedBits = changedBits;
    }

    // Re-runs the calendar body composable with refreshed changed flags.
    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        // The changed value supplied by the runtime is read but not forwarded; the flags come from
        // changedBits instead.
        int _unused = ((Integer) changedArg).intValue();
        // Setting the lowest bit marks the call as forced, so CalendarBody runs its body instead
        // of skipping. For example, stored bits of 0 become 1 before updateChangedFlags adapts
        // them for the new call.
        int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1);

        YearMonth yearMonth = this.month;

        LocalDate firstDate = this.startDate;

        LocalDate chosenDate = this.selectedDate;

        Map episodeMap = this.episodesByDate;

        Function1 dayClick = this.onDayClick;

        boolean weekView = this.showWeekView;

        Function0 retry = this.onRetry;

        boolean isLoading = this.loading;

        Function1 weekChange = this.onWeekChange;

        Function1 monthChange = this.onMonthChange;

        Function1 itemClick = this.onItemClick;

        // Argument order must match CalendarBody's parameters, which differ from the field
        // declaration order. Swapping two of the Function1 callbacks would still compile but would
        // send events to the wrong handler.
        CalendarContentKt.CalendarBody(
            yearMonth,
            firstDate,
            chosenDate,
            episodeMap,

            dayClick,
            weekView,
            retry,
            isLoading,
            weekChange,
            monthChange,
            itemClick,
            composer,
            updatedFlags
        );

        return Unit.INSTANCE;
    }
}
