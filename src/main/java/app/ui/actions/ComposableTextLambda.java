/*
 * Packs the arguments of one of four composable calls into a Function2 and replays them when
 * invoked with a j0_2 and an Integer. $switch picks the call, and the constructor used decides
 * what the shared Object fields hold. The two fixed constructors select the details row (3) and
 * the list section (2). The seven-argument constructor takes $switch from the caller and is the
 * only way to reach the titled list (1) and the labeled text (0).
 */
package app.ui.actions;

import app.details.DetailsComposablesKt;
import app.handlers.ListHandler;
import app.helpers.GapUtils;
import app.library.model.AnimeDetails;
import app.lists.ListComposablesKt;
import app.params.ListParams;

import ui.layout.tree.a_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

import l2.w_2;

import o1.j0_2;

import app.value.o0_2;

public final class ComposableTextLambda implements Function2 {
    /**
     * The meaning of $chipLabel, $text and secondaryBadge depends on the constructor. For the list
     * section, $chipLabel is the tree node and $text the ListHandler. For the details row,
     * $chipLabel is the AnimeDetails and $text the Function0.
     */
    public final String $actionChips;
    public final Object $chipLabel;
    public final int $switch;
    public final Object $text;
    public final int changed;
    public final Object secondaryBadge;
    public final int text;

    public ComposableTextLambda(String str, int n, int n2, AnimeDetails animedetails, Function0 function0, e2.o_2 modifier, int i) {
        this.$switch = 3;
        this.$actionChips = str;
        this.changed = n;
        this.text = n2;
        this.$chipLabel = animedetails;
        this.$text = function0;
        this.secondaryBadge = modifier;
    }

    public ComposableTextLambda(a_2 treeNode, String s, int n, ListParams params, ListHandler handler, int n2) {
        this.$switch = 2;
        this.$chipLabel = treeNode;
        this.$actionChips = s;
        this.changed = n;
        this.secondaryBadge = params;
        this.$text = handler;
        this.text = n2;
    }

    /**
     * The caller's $switch must agree with the objects passed, because invoke casts each field to
     * the type its branch expects and a mismatch throws ClassCastException. Values other than 0, 1
     * and 2 fall into the default branch.
     */
    public ComposableTextLambda(final String s, final Object o, final Object secondaryBadge, final Object text, final int changed, final int text2, final int $switch) {
        this.$switch = $switch;
        this.$actionChips = s;
        this.$chipLabel = o;
        this.secondaryBadge = secondaryBadge;
        this.$text = text;
        this.changed = changed;
        this.text = text2;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        Object o3 = null;
        // Every branch unboxes the second argument only to check that it is an Integer, then drops
        // the value; null or another type throws before any call is made.
        switch (this.$switch) {
            default: {
                final j0_2 composer = (j0_2) o;
                ((Integer) o2).intValue();
                // The default branch serves $switch 3 and any unlisted value, and it always passes
                // B(1) rather than bits taken from a field.
                DetailsComposablesKt.DetailsRow(this.$actionChips, this.changed, this.text, (AnimeDetails) this.$chipLabel, (Function0) this.$text, (e2.o_2) this.secondaryBadge, composer, o1.h_2.B(1));
                o3 = Unit.INSTANCE;
                break;
            }
            case 2: {
                final j0_2 composer2 = (j0_2) o;
                ((Integer) o2).intValue();
                // In this branch text, not changed, supplies the bits for B, with the low bit
                // forced on: text 4 gives 5.
                ListComposablesKt.ListSection((a_2) this.$chipLabel, this.$actionChips, this.changed, (ListParams) this.secondaryBadge, (ListHandler) this.$text, composer2, o1.h_2.B(this.text | 0x1));
                o3 = Unit.INSTANCE;
                break;
            }
            case 1: {
                final j0_2 composer3 = (j0_2) o;
                ((Integer) o2).intValue();
                // Here changed supplies the bits for B, while text is passed on unchanged as the
                // last argument.
                GapUtils.TitledList(this.$actionChips, (a_2) this.$chipLabel, (o0_2) this.secondaryBadge, (Function4) this.$text, composer3, o1.h_2.B(this.changed | 0x1), this.text);
                o3 = Unit.INSTANCE;
                break;
            }
            case 0: {
                final j0_2 composer4 = (j0_2) o;
                ((Integer) o2).intValue();
                UpdateComponentsKt.LabeledText(this.$actionChips, (String) this.$chipLabel, (e2.o_2) this.secondaryBadge, (w_2) this.$text, composer4, o1.h_2.B(this.changed | 0x1), this.text);
                o3 = Unit.INSTANCE;
                break;
            }
        }
        return o3;
    }
}
