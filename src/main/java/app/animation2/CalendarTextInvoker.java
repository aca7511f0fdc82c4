/*
 * Draws the month or week label of a two-way selector as a composable lambda taking an index, a
 * selected flag, the composer and changed flags. It skips redrawing when the flags say nothing
 * changed, and otherwise draws the label at 13 sp in the stored color, bold when selected.
 */
package app.animation2;

import theme.LoadingDefaults;

import unit.TextUnitKt;

import material3.TextKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

import runtime.Composer;
import font.FontFamily;
import font.FontListFontFamily;
import font.FontWeight;

public final class CalendarTextInvoker implements Function4 {
    public final CalendarStrings strings;
    public final long textColor;

    public CalendarTextInvoker(CalendarStrings strings, long j) {
        this.strings = strings;
        this.textColor = j;
    }

    @Override
    public final Object invoke(Object indexArg, Object selectedArg, Object composerArg, Object changedArg) {
        int flags;
        int index = ((Integer) indexArg).intValue();
        boolean selected = ((Boolean) selectedArg).booleanValue();
        Composer composer = (Composer) composerArg;
        int changed = ((Integer) changedArg).intValue();
        // When the caller gave no change bits for the index, the composer is asked: 4 means
        // changed and 2 means unchanged. Bits 32 and 16 do the same for the selected flag.
        if ((changed & 6) == 0) {
            flags = (composer.changed(index) ? 4 : 2) | changed;
        } else {
            flags = changed;
        }
        if ((changed & 48) == 0) {
            flags |= composer.changed(selected) ? 32 : 16;
        }
        // The body runs when the lowest bit forces it or when the masked flags differ from 146.
        // For example, changed 0 with both inputs unchanged gives 2|16 = 18, and 18 & 147 = 18,
        // which is not 146, so the text is still drawn.
        if (composer.shouldExecute(flags & 1, (flags & 147) != 146)) {
            CalendarStrings calendarStrings = this.strings;
            // Index 0 labels the month view, any other index the week view.
            String label = index == 0 ? calendarStrings.monthLabel : calendarStrings.weekLabel;
            FontListFontFamily appFont = LoadingDefaults.fontFamily;
            TextKt.Text(label, null, this.textColor, TextUnitKt.getSp(13), selected ? FontWeight.Bold : FontWeight.Normal, FontFamily.Default, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 24576, 0, 261930);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
