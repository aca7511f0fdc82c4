/*
 * Captures the arguments of one MonthHeader call (month, locale, timestamp, enabled flag, and
 * previous and next callbacks) so the runtime can re-run it with a composer. Each invoke forwards
 * them unchanged, with flags rebuilt from the stored bits.
 */
package app.animation2;

import java.time.YearMonth;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import calendar.CalendarContentKt;
import runtime.Composer;
import runtime.RecomposeScopeImplKt;

public final class MonthCalendarInvoker implements Function2 {
    public final Function0 onNextMonth;
    public final Function0 onPreviousMonth;
    public final long timestamp;
    public final YearMonth month;
    public final boolean enabled;
    public final int changedBits;
    public final Locale locale;

    public MonthCalendarInvoker(YearMonth month, Locale locale, long timestamp, boolean enabled, Function0 onPreviousMonth, Function0 onNextMonth, int changedBits) {
        this.month = month;
        this.locale = locale;
        this.timestamp = timestamp;
        this.enabled = enabled;
        this.onPreviousMonth = onPreviousMonth;
        this.onNextMonth = onNextMonth;
        this.changedBits = changedBits;
    }

    // Re-runs the month header composable with refreshed changed flags.
    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int intValue = ((Integer) changedArg).intValue();
        // The lowest bit forces MonthHeader to run; the changed value supplied to invoke is set
        // aside in favour of the captured bits.
        int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1);
        YearMonth yearMonth = this.month;
        boolean enabled = this.enabled;
        CalendarContentKt.MonthHeader(yearMonth, this.locale, this.timestamp, enabled, this.onPreviousMonth, this.onNextMonth, composer, updatedFlags);
        return Unit.INSTANCE;
    }
}
