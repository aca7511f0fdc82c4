/*
 * Renders a range title for two ints and an optional tree node as a five-argument function. It
 * shares the change-bit handling of PageTextLambda but formats with Icons.rangeTitle and builds no
 * extra modifier. When the branch test fails, it calls V on the j0_2 argument instead of drawing.
 */
package app.ui.cards;

import kotlin.Unit;
import kotlin.jvm.functions.Function5;

import o1.j0_2;

import app.value.o0_2;

import formatting.TitleFormatter;

import resources.Icons;

import ui.layout.tree.TreeNode;

import app.util.CommonUtilsKt;

import text.JsonIds;

public final class PageTitleLambda implements Function5 {

    public PageTitleLambda(TitleFormatter formatter, String text, int flags, o0_2 modifier) {
        this.formatter = formatter;
        this.text = text;
        this.modifier = modifier;
    }

    @Override // kotlin.jvm.functions.Function5
    public final Object invoke(Object firstArg, Object secondArg, Object nodeArg, Object composerArg, Object changedArg) {
        int firstValue = ((Number) firstArg).intValue();
        int secondValue = ((Number) secondArg).intValue();
        TreeNode treeNode = (TreeNode) nodeArg;
        j0_2 composer = (j0_2) composerArg;
        int changed = ((Number) changedArg).intValue();
        // Slots are filled only when zero. For example, changed 0 with d true, d false and f true
        // becomes 4|16|256 = 276.
        if ((changed & 6) == 0) {
            changed |= composer.d(firstValue) ? 4 : 2;
        }
        if ((changed & 48) == 0) {
            changed |= composer.d(secondValue) ? 32 : 16;
        }
        if ((changed & 384) == 0) {
            changed |= composer.f(treeNode) ? 256 : 128;
        }
        // 276 & 1171 = 276, which differs from 1170, so the second argument is true. Only a
        // caller-supplied 1024 together with all three checks false makes it false.
        if (composer.S(changed & 1, (changed & 1171) != 1170)) {
            h9.j_2 func = Icons.rangeTitle;
            if (treeNode != null) {
                CommonUtilsKt.nodeToText(treeNode, this.text);
            }
            // The formatted text goes straight to StyledText, with null where PageTextLambda
            // passes its extra modifier.
            JsonIds.StyledText(this.formatter.format(func, firstValue, secondValue), this.modifier, null, 0L, 0L, 0L, 0L, 0, false, 0, 0, composer, 0, 131068);
        } else {
            composer.V();
        }
        return Unit.INSTANCE;
    }

    public final TitleFormatter formatter;
    public final String text;
    public final o0_2 modifier;
}
