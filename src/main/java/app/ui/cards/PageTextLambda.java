/*
 * Renders a range label for two ints and an optional tree node as a five-argument function. invoke
 * unboxes its arguments and fills in change bits for the three inputs. It then either formats the
 * pair through the stored TitleFormatter with Icons.rangeLabel and hands the text to
 * JsonIds.StyledText, or calls V on the j0_2 argument.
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

public final class PageTextLambda implements Function5 {

    public PageTextLambda(TitleFormatter formatter, String text, int flags, o0_2 modifier, float size) {
        this.formatter = formatter;
        this.text = text;
        this.modifier = modifier;
        this.size = size;
    }

    @Override // kotlin.jvm.functions.Function5
    public final Object invoke(Object firstArg, Object secondArg, Object nodeArg, Object composerArg, Object changedArg) {
        int firstValue = ((Number) firstArg).intValue();
        int secondValue = ((Number) secondArg).intValue();
        TreeNode treeNode = (TreeNode) nodeArg;
        j0_2 composer = (j0_2) composerArg;
        int changed = ((Number) changedArg).intValue();
        // Each slot is filled only when the caller left it zero: 4 or 2 here, 32 or 16 and 256 or
        // 128 below. For example, changed 0 with all three checks false becomes 2|16|128 = 146.
        if ((changed & 6) == 0) {
            changed |= composer.d(firstValue) ? 4 : 2;
        }
        if ((changed & 48) == 0) {
            changed |= composer.d(secondValue) ? 32 : 16;
        }
        if ((changed & 384) == 0) {
            changed |= composer.f(treeNode) ? 256 : 128;
        }
        // The second argument is false only when the value masked by 1171 equals 1170. That needs
        // bit 1024 from the caller: 146|1024 = 1170 gives false, while plain 146 gives true.
        if (composer.S(changed & 1, (changed & 1171) != 1170)) {
            h9.j_2 func = Icons.rangeLabel;
            if (treeNode != null) {
                CommonUtilsKt.nodeToText(treeNode, this.text);
            }
            String formatted = this.formatter.format(func, firstValue, secondValue);
            // The extra modifier is built from e2.l_2.b with size in the fourth float slot.
            e2.o_2 SpacerModifier = i0.k_2.z(e2.l_2.b, 0f, 0f, 0f, this.size, 7);
            JsonIds.StyledText(formatted, this.modifier, SpacerModifier, 0L, 0L, 0L, 0L, 0, false, 0, 0, composer, 0, 131064);
        } else {
            composer.V();
        }
        return Unit.INSTANCE;
    }

    public final TitleFormatter formatter;
    public final String text;
    public final o0_2 modifier;
    public final float size;
}
