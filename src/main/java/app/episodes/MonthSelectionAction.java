/*
 * Updates two Compose states in order: isLoading first, then yearMonth from the date, so the
 * loading flag changes even when date is null.
 */
package app.episodes;

import java.time.LocalDate;
import java.time.YearMonth;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class MonthSelectionAction implements Function0 {

    // 0 sets the flag, any other value clears it; both record the date's
    // year-month when a date is present.
    public final int kind;

    public final LocalDate date;
    public final androidx.compose.runtime.MutableState isLoading;
    /**
     * Holds the year-month as a String, not as a YearMonth object.
     */
    public final androidx.compose.runtime.MutableState yearMonth;

    public MonthSelectionAction(LocalDate date, androidx.compose.runtime.MutableState isLoading, androidx.compose.runtime.MutableState yearMonth, int kind) {
        this.kind = kind;
        this.date = date;
        this.isLoading = isLoading;
        this.yearMonth = yearMonth;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                isLoading.setValue(Boolean.TRUE);
                final LocalDate date = this.date;
                if (date != null) {
                    // YearMonth.toString gives the ISO form of a four-digit year, a dash and a
                    // two-digit month; a null date leaves the previous text in place.
                    yearMonth.setValue(YearMonth.from(date).toString());
                }
                return Unit.INSTANCE;
            }
            default: {
                isLoading.setValue(Boolean.FALSE);
                final LocalDate date2 = this.date;
                if (date2 != null) {
                    yearMonth.setValue(YearMonth.from(date2).toString());
                }
                return Unit.INSTANCE;
            }
        }
    }
}
