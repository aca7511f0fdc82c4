/*
 * A Compose item lambda that labels a language filter option by its index. Index 0 gets the
 * single-language label and any other index the all-languages label, in Russian or English
 * according to useRussian.
 */
package app.actions;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

import material.ColorTokens;
import app.compose.lambdas.LocalColors;
import app.compose.lambdas.Text;

import runtime.Composer;

import text.FontWeight;
import text.LoadedFontFamily;
import text.TextFontFamily;

import theme.LoadingDefaults;

import units.ListUtils;

public final class LanguageFilterChip implements Function4 {
    public final boolean useRussian;

    public LanguageFilterChip(boolean z2) {
        this.useRussian = z2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        String str;
        int intValue = (Integer) obj;
        ((Boolean) obj2).getClass();
        Composer composer = (Composer) obj3;
        int i2 = (Integer) obj4;
        // When the caller left the index's change bits unset, the composer compares the index
        // itself: the result is 4 if it changed and 2 if not.
        if ((i2 & 6) == 0) {
            i2 |= composer.changedInt(intValue) ? 4 : 2;
        }
        // Mask 131 keeps bits 0, 1 and 7, and the body may be skipped only when they equal 130.
        // For example, flags 2 give 2, so the text is drawn.
        if (composer.shouldExecute(i2 & 1, (i2 & 131) != 130)) {
            boolean z = this.useRussian;
            if (intValue == 0) {
                str = z ? "Русские" : "English";
            } else {
                str = z ? "Все языки" : "All languages";
            }
            String str2 = str;
            LoadedFontFamily fontFamily = LoadingDefaults.fontFamily;
            long jX = ListUtils.sp(13);
            FontWeight weight = FontWeight.MEDIUM;
            Text.text(str2, null, ((ColorTokens) composer.consume(LocalColors.KEY)).labelColor, jX, weight, TextFontFamily.DEFAULT, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 1597440, 0, 261930);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
