/*
 * Holds the arguments for one CalendarGrid call and replays them each time it is invoked as
 * composable content. invoke ignores the change mask it receives. Instead it passes the stored
 * changedFlags, with the lowest bit set, through updateChangedFlags.
 */
package app.animation2;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.calendar.CalendarGridKt;

public final class DateRangeContent implements Function2 {
    public final YearMonth month;
    public final LocalDate firstDate;
    public final LocalDate secondDate;
    public final Map dateMap;
    public final Function1 firstAction;
    public final boolean flag;
    public final Function1 secondAction;
    public final LocalDate thirdDate;
    public final LocalDate fourthDate;
    /**
     * Change flags captured at construction and reused on every invoke.
     */
    public final int changedFlags;

    public DateRangeContent(YearMonth yearMonth, LocalDate localDate, LocalDate localDate2, Map map, Function1 function1, boolean z, Function1 function12, LocalDate localDate3, LocalDate localDate4, int i) {
        this.month = yearMonth;
        this.firstDate = localDate;
        this.secondDate = localDate2;
        this.dateMap = map;
        this.firstAction = function1;
        this.flag = z;
        this.secondAction = function12;
        this.thirdDate = localDate3;
        this.fourthDate = localDate4;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Sets the lowest bit before the update. For example, stored flags of 6 become 7 before
        // updateChangedFlags adjusts them, and stored flags of 7 stay 7.
        int changed = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        // The grid gets the nine stored values in constructor order, followed by the composer.
        CalendarGridKt.CalendarGrid(this.month, this.firstDate, this.secondDate, this.dateMap, this.firstAction, this.flag, this.secondAction, this.thirdDate, this.fourthDate, composer, changed);
        return Unit.INSTANCE;
    }
}
