/*
 * Steps a month by one. Variant 0 sets monthState to the month before yearMonth, and any other
 * variant sets it to the month after. The result is stored as YearMonth.toString text in ISO
 * year-month form, not as a YearMonth.
 */
package app.episodes;

import java.time.YearMonth;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class MonthStepAction implements Function0 {
    public final int variant;
    public final YearMonth yearMonth;
    public final androidx.compose.runtime.MutableState monthState;

    public MonthStepAction(YearMonth yearMonth, androidx.compose.runtime.MutableState monthState, int variant) {
        this.variant = variant;
        this.yearMonth = yearMonth;
        this.monthState = monthState;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                // yearMonth is fixed at construction, so repeated invokes of one instance all
                // write the same value. Stepping back from January yields December of the prior
                // year.
                YearMonth decremented = this.yearMonth.minusMonths(1L);

                String previous = decremented.toString();
                this.monthState.setValue(previous);
                return Unit.INSTANCE;
            default:
        }
        YearMonth incremented = this.yearMonth.plusMonths(1L);

        String next = incremented.toString();
        this.monthState.setValue(next);
        return Unit.INSTANCE;
    }
}
