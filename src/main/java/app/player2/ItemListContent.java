/*
 * Draws one entry of a lazy list of narration options as a four-argument callback: scope, index,
 * composer and flags. The row holds a microphone icon, a weighted column with the label and a " •
 * "-joined detail line, and a check icon when the option is selected. Its background alpha and
 * icon colour also depend on selection. Tapping an unselected row triggers a LazyInjector built
 * from onSelect and the item. The composer is cached, so the same object is reused across passes
 * unless an input check reports a change.
 */
package app.player2;

import app.compose.ComposeUtils;
import app.manga.reader.LazyInjector;

import i0.k2_2;
import i0.m2_2;
import i0.q2_2;

import java.util.List;

import app.compose.lambdas.q4_2;

import kotlin.collections.CollectionsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;
import kotlin.text.StringsKt;

public final class ItemListContent implements Function4 {

    public final NarrationChoice selectedItem;
    public final List items;
    public final PlayerStrings strings;
    public final Function1 onSelect;

    public ItemListContent(List items, NarrationChoice selectedItem, Function1 onSelect, PlayerStrings strings) {
        this.items = items;
        this.selectedItem = selectedItem;
        this.onSelect = onSelect;
        this.strings = strings;
    }

    /**
     * Takes the unboxed arguments from the bridge method below and emits the row, or skips it when
     * the flag test fails.
     */
    private Object invoke(k0.d_2 lazyItemScope, int index, o1.j0_2 composer, int flags1) {
        int actualFlags = flags1;
        // If bits 2 and 4 (mask 6) are clear, one of them is filled in from
        // composer.f(lazyItemScope). Bits 16 and 32 are filled in from the index the same way.
        if ((flags1 & 6) == 0) {
            actualFlags = flags1 | (composer.f(lazyItemScope) ? 4 : 2);
        }
        if ((flags1 & 48) == 0) {
            actualFlags |= composer.d(index) ? 32 : 16;
        }
        // For example, flags1 = 0 with both checks false gives 2 | 16 = 18. Since 18 & 147 = 18,
        // which is not 146, the row is drawn. Only when the masked bits equal exactly 146 does the
        // second argument become false. If S returns false, V is called and nothing is emitted.
        if (!composer.S(actualFlags & 1, (actualFlags & 147) != 146)) {
            composer.V();
            return Unit.INSTANCE;
        }

        NarrationOption item = (NarrationOption) this.items.get(index);
        composer.b0(-608963102);

        e2.l_2 modifier = e2.l_2.b;
        // The row shape is based on selectedItem.options.size(), not on items.size(). The index
        // must be read against that count.
        int optionCount = selectedItem.options.size();
        // Background alpha is 0.34 for the selected option and 0.22 otherwise.
        e2.o_2 rowModifier = c0.p_2.e(
            i2.i_2.a(q2_2.e(modifier, 1.0f), PlayerControlsKt.rowShape(index, optionCount)),
            l2.w_2.b(l2.w_2.b, item.selected ? 0.34f : 0.22f),
            l2.d0_2.b
        );

        // The selected row is not clickable, so tapping the current narration does nothing.
        boolean showClickable = !item.selected;
        boolean clickableAction = composer.f(this.onSelect) | composer.h(item);
        Object lambdaObj = composer.P();

        // The object from composer.P is reused unless it equals o1.m.a or a check on onSelect or
        // item returned true. In that case a fresh handler is built and stored with l0.
        if (clickableAction || lambdaObj == o1.m.a) {
            lambdaObj = new LazyInjector(10, this.onSelect, item);
            composer.l0(lambdaObj);
        }

        e2.o_2 clickableModifier = c0.b0_2.c(rowModifier, showClickable, null, null, (Function0) lambdaObj, 14);
        e2.o_2 paddedModifier = i0.k_2.w(clickableModifier, 14, 12);

        e2.f_2 alignment = e2.b_2.k;
        m2_2 measurePolicy = k2_2.a(i0.i_2.a, alignment, composer, 48);

        int hash = Long.hashCode(composer.T);
        o1.t1_2 compCtx = composer.l();
        e2.o_2 composedModifier = ko.c_2.H(paddedModifier, composer);

        e3.g_2 nodeInit = e3.h_2.b;
        composer.e0();
        // When composer.S is true, a new node is created from nodeInit; otherwise o0 is called.
        // The policy, context, hash and modifier are then written through the e3.h_2 setters.
        if (composer.S) {
            composer.k(nodeInit);
        } else {
            composer.o0();
        }

        o1.h_2.z(measurePolicy, e3.h_2.f, composer);
        o1.h_2.z(compCtx, e3.h_2.e, composer);

        o1.h_2.z(Integer.valueOf(hash), e3.h_2.g, composer);
        o1.h_2.w(composer, e3.h_2.h);
        o1.h_2.z(composedModifier, e3.h_2.d, composer);

        int iconId = com.phnem.vetro.R.drawable.ph_microphone;
        float iconSize = 20.0f;
        // The icon uses surfaceColor when the option is selected and secondaryColor otherwise,
        // matching the background change.
        long iconColor = item.selected ? theme.ColorTokens.surfaceColor : PlayerControlsKt.secondaryColor;
        ImageIcon.render(iconId, iconSize, iconColor, null, composer, 48, 8);

        i0.k_2.e(q2_2.q(modifier, 12), composer);

        float weight = 1.0f;
        boolean matchParent = true;
        // weight is the constant 1.0, so this error branch is not reached with the current values.
        if (!(weight > 0.0f)) {
            j0.a_2.a("invalid weight; must be greater than zero");
        }

        i0.s1_2 textWeight = new i0.s1_2(weight, matchParent);

        i0.c0_2 boxMeasurePolicy = i0.a0_2.a(i0.i_2.c, e2.b_2.m, composer, 0);
        int boxHash = Long.hashCode(composer.T);
        o1.t1_2 boxCtx = composer.l();
        e2.o_2 boxModifier = ko.c_2.H(textWeight, composer);

        composer.e0();
        if (composer.S) {
            composer.k(nodeInit);
        } else {
            composer.o0();
        }

        o1.h_2.z(boxMeasurePolicy, e3.h_2.f, composer);
        o1.h_2.z(boxCtx, e3.h_2.e, composer);

        ComposeUtils.applyLayoutPair(boxHash, composer, e3.h_2.g, composer, e3.h_2.h);
        o1.h_2.z(boxModifier, e3.h_2.d, composer);

        String label = item.label;
        // A blank or whitespace-only label is shown as an em dash, so the row never shows an empty
        // title.
        String displayLabel = StringsKt.isBlank(label) ? "\u2014" : label;

        long textColor = PlayerControlsKt.primaryColor;

        t3.t_2 bold = t3.t_2.x;
        long fontSizeVal = ga.t_2.x(15);
        t3.v_2 fontFamily = t3.i_2.h;

        q4_2.b(displayLabel, null, textColor, fontSizeVal, bold, fontFamily, 0L, null, 0L, 2, false, 1, 0, null, null, composer, 1597824, 24960, 241450);

        // The current-narration string is added only for the selected item. listOfNotNull drops
        // nulls, so for example a null secondaryDetail adds no empty separator.
        String currentLabel = item.selected ? this.strings.narrationCurrent : null;

        List<String> nonNullParts = CollectionsKt.listOfNotNull(new String[]{item.detail, item.secondaryDetail, currentLabel});
        String metaString = " • ";

        // The remaining parts go to CollectionsKt.z with " • " as the separator argument.
        String metaText = CollectionsKt.z(nonNullParts, metaString, null, null, null, 62);

        long subtitleColor = PlayerControlsKt.secondaryColor;

        long subtitleFontSize = ga.t_2.x(12);
        t3.v_2 subtitleFontFamily = fontFamily;

        q4_2.b(metaText, null, subtitleColor, subtitleFontSize, null, subtitleFontFamily, 0L, null, 0L, 0, false, 1, 0, null, null, composer, 24960, 24576, 245610);

        composer.p(true);

        // The two branches call b0 with different keys. Only the selected branch adds an 18-unit
        // check icon in surfaceColor.
        if (item.selected) {
            composer.b0(-1603160797);

            int checkIcon = com.phnem.vetro.R.drawable.ph_check;
            float checkSize = 18.0f;
            long checkColor = theme.ColorTokens.surfaceColor;

            ImageIcon.render(checkIcon, checkSize, checkColor, null, composer, 48, 8);
        } else {
            composer.b0(1841668014);
        }

        // These calls mirror the openings in reverse order: p(false) after the branch b0, p(true)
        // for the row's e0, and p(false) for the b0 at the top. The text column's e0 was already
        // matched by the p(true) after the subtitle. Changing their order breaks that pairing.
        composer.p(false);
        composer.p(true);
        composer.p(false);

        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        // Bridge from the untyped Function4 signature: the scope and composer are cast and the
        // index and flags unboxed before calling the typed method.
        return this.invoke((k0.d_2) obj, ((Number) obj2).intValue(), (o1.j0_2) obj3, ((Number) obj4).intValue());
    }
}
