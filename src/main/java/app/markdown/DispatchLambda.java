/*
 * Packages a call to one of four UI functions so it can be run later as a two-argument function.
 * Each constructor fixes switching_field (0 to 3) and stores its arguments in the shared untyped
 * fields label, target and extra, so what those fields hold depends on which constructor built the
 * object. invoke switches on that same value, casts the fields back to the types that constructor
 * stored, and forwards them with the caller's first argument.
 */
package app.markdown;

import e2.o_2;

import app.helpers.GapUtils;
import app.ui.util.UiHelpers;

import json.JsonIds;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import o1.j0_2;

import ui.layout.tree.TreeNode;

public final class DispatchLambda implements Function2 {
    public final int switching_field;
    public final boolean enabled;
    public final Object extra;
    public final int flags;
    public final Object label;
    public final Object target;
    public final int changed;

    /**
     * Variant 3, handled by the default branch: label holds the String and extra the Function0.
     */
    public DispatchLambda(String str, o_2 modifier, boolean z, Function0 function0, int i, int i2) {
        this.switching_field = 3;
        this.label = str;
        this.target = modifier;
        this.enabled = z;
        this.extra = function0;
        this.flags = i;
        this.changed = i2;
    }

    /**
     * Variant 2: here label holds a Function1 and extra a y1.n, unlike the other constructors.
     */
    public DispatchLambda(int flags, boolean z, o_2 modifier, Function1 function1, y1.n composableLambda, int i) {
        this.switching_field = 2;
        this.flags = flags;
        this.enabled = z;
        this.target = modifier;
        this.label = function1;
        this.extra = composableLambda;
        this.changed = i;
    }

    /**
     * Variant 1: label is the String and extra the oj.d_2 style.
     */
    public DispatchLambda(TreeNode treeNode, oj.d_2 style, String label, boolean z, int i, int i2) {
        this.switching_field = 1;
        this.target = treeNode;
        this.extra = style;
        this.label = label;
        this.enabled = z;
        this.flags = i;
        this.changed = i2;
    }

    /**
     * Variant 0: both label and extra hold Strings.
     */
    public DispatchLambda(o_2 modifier, int i, String str, String str2, boolean z, int i2) {
        this.switching_field = 0;
        this.target = modifier;
        this.flags = i;
        this.label = str;
        this.extra = str2;
        this.enabled = z;
        this.changed = i2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.switching_field) {
            case 0:
                // Each cast must match what the constructor for this switching_field stored; a
                // mismatch throws ClassCastException.
                o_2 modifier = (o_2) this.target;
                String str = (String) this.label;
                String str2 = (String) this.extra;
                j0_2 other = (j0_2) obj;
                ((Integer) obj2).intValue();
                MarkdownLayouts.LabeledCount(modifier, this.flags, str, str2, this.enabled, other, o1.h_2.B(this.changed | 1));
                return Unit.INSTANCE;
            case 1:
                TreeNode treeNode = (TreeNode) this.target;
                oj.d_2 style = (oj.d_2) this.extra;
                String str3 = (String) this.label;
                j0_2 other2 = (j0_2) obj;
                ((Integer) obj2).intValue();
                // Case 1 and the default pass flags|1 to B and changed as a separate trailing
                // argument; cases 0 and 2 instead pass changed|1 to B.
                GapUtils.NodeContent(treeNode, style, str3, this.enabled, other2, o1.h_2.B(this.flags | 1), this.changed);
                return Unit.INSTANCE;
            case 2:
                o_2 modifier2 = (o_2) this.target;
                Function1 function1 = (Function1) this.label;
                y1.n composableLambda = (y1.n) this.extra;
                j0_2 other3 = (j0_2) obj;
                ((Integer) obj2).intValue();
                UiHelpers.SegmentedControl(this.flags, this.enabled, modifier2, function1, composableLambda, other3, o1.h_2.B(this.changed | 1));
                return Unit.INSTANCE;
            default:
                String str4 = (String) this.label;
                o_2 modifier3 = (o_2) this.target;
                Function0 function0 = (Function0) this.extra;
                j0_2 other4 = (j0_2) obj;
                ((Integer) obj2).intValue();
                JsonIds.ActionButton(str4, modifier3, this.enabled, function0, other4, o1.h_2.B(this.flags | 1), this.changed);
                return Unit.INSTANCE;
        }
    }
}
