/*
 * Moves a calendar back or forward through three shared MutableState holders, choosing the
 * behaviour from an action code fixed at construction. The week-mode flag decides whether the step
 * is a week on the selected date or a month on the visible month. In week mode the visible month
 * is recomputed from the moved date, so the selected date must be written before the month is
 * derived.
 */
package app.animation2;

import java.time.LocalDate;
import java.time.YearMonth;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import androidx.compose.runtime.MutableState;

public final class CalendarNavigation implements Function0 {
    /**
     * Selects the branch of invoke; 0 and 1 are the only codes that navigate.
     */
    public final int action;
    public final MutableState visibleMonthState;
    public final MutableState selectedDateState;
    public final MutableState weekModeState;

    public CalendarNavigation(MutableState weekModeState, MutableState selectedDateState, MutableState visibleMonthState, int i) {
        this.action = i;
        this.weekModeState = weekModeState;
        this.selectedDateState = selectedDateState;
        this.visibleMonthState = visibleMonthState;
    }

    // Action 0 steps back, action 1 steps forward (by a week in week mode, else by a month); any other action resets the three flags.
    @Override
    public final Object invoke() {
        YearMonth yearMonth = null;
        switch (action) {
            case 0:
                if (((Boolean) weekModeState.getValue()).booleanValue()) {
                    LocalDate localDate = (LocalDate) selectedDateState.getValue();
                    selectedDateState.setValue(localDate.minusWeeks(1));
                    // Reads the date back after writing it, so the month follows the new date. A
                    // date on the third of a month that steps back a week lands in the previous
                    // month, and the visible month changes with it.
                    yearMonth = YearMonth.from((LocalDate) selectedDateState.getValue());
                } else {
                    // Month mode leaves the selected date untouched and only shifts the visible
                    // month.
                    yearMonth = ((YearMonth) visibleMonthState.getValue()).minusMonths(1);
                }
                visibleMonthState.setValue(yearMonth);
                return Unit.INSTANCE;
            case 1:
                if (((Boolean) weekModeState.getValue()).booleanValue()) {
                    LocalDate nextDate = (LocalDate) selectedDateState.getValue();
                    selectedDateState.setValue(nextDate.plusWeeks(1));
                    yearMonth = YearMonth.from((LocalDate) selectedDateState.getValue());
                } else {
                    yearMonth = ((YearMonth) visibleMonthState.getValue()).plusMonths(1);
                }
                visibleMonthState.setValue(yearMonth);
                return Unit.INSTANCE;
            default:
                weekModeState.setValue(Boolean.FALSE);
                selectedDateState.setValue(Boolean.FALSE);
                visibleMonthState.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
        }
    }
}
