/*
 * Packs the arguments of one of six composable calls into shared generic slots so one Function2
 * object can replay that call later. Each constructor fixes kind to a value from 0 to 5 and
 * spreads its arguments over primary, secondary, tertiary, extra, trailing and flag. invoke
 * switches on kind, casts each slot back to the type that constructor stored, and calls the
 * matching target with the composer taken from its first argument. Constructor slot assignments
 * and case casts must stay in step, since a mismatch fails only at cast time.
 */
package app.ui2;

import dock.DockEntry;

import draw.AlreadyEnough;
import app.draw.SyncServiceCardModel;

import e2.o_2;

import f4.e0_2;

import app.compose.lambdas.b5_2;
import app.compose.lambdas.d0_2;
import app.compose.lambdas.e5_2;
import app.compose.lambdas.g0_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.CoroutineScope;

import callbacks.e1;
import callbacks.j0_2;

import app.player2.PlayerScreenKt;

import state.n;

public final class ComposableLambdaWrapper implements Function2 {
    /**
     * Selects the branch in invoke; only the six constructors set it, and 5 lands in the default
     * case.
     */
    public final int kind;
    /**
     * primary through trailing are untyped slots whose meaning depends on kind; see each
     * constructor.
     */
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;
    /**
     * The single boolean argument of the target call, such as enabled, checked, focusable or
     * selected.
     */
    public final boolean flag;
    public final Object extra;
    public final Object trailing;
    /**
     * The caller's changed mask; invoke passes changed | 1 through o1.h_2.B before forwarding it.
     */
    public final int changed;

    /**
     * kind 0: title in primary, colors in secondary, modifier in tertiary, content in extra,
     * onDismiss in trailing; replayed through AudioReader.drawPanel.
     */
    public ComposableLambdaWrapper(String title, boolean enabled, ContextMenuColors contextMenuColors, o_2 modifier, Function3 content, Function0 onDismiss, int changed) {
        this.kind = 0;
        this.primary = title;
        this.flag = enabled;
        this.secondary = contextMenuColors;
        this.tertiary = modifier;
        this.extra = content;
        this.trailing = onDismiss;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerValue, Object changedValue) {
        switch (kind) {
            case 0:
                {
                    String title = (String) primary;
                    ContextMenuColors contextMenuColors = (ContextMenuColors) secondary;
                    o_2 modifier = (o_2) tertiary;
                    Function3 content = (Function3) extra;
                    Function0 onDismiss = (Function0) trailing;
                    j0_2 composer = (j0_2) composerValue;
                    int flags = o1.h_2.B(changed | 1);
                    AudioReader.drawPanel(title, flag, contextMenuColors, modifier, content, onDismiss, composer, flags);
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    SyncServiceCardModel model = (SyncServiceCardModel) secondary;
                    r2.f_2 icon = (r2.f_2) tertiary;
                    String title = (String) primary;
                    String subtitle = (String) extra;
                    Function0 onClick = (Function0) trailing;
                    j0_2 composer = (j0_2) composerValue;
                    int flags = o1.h_2.B(changed | 1);
                    AlreadyEnough.syncServiceCard(model, icon, title, subtitle, flag, onClick, composer, flags);
                    return Unit.INSTANCE;
                }
            case 2:
                {
                    o3.a_2 state = (o3.a_2) primary;
                    o_2 modifier = (o_2) tertiary;
                    d0_2 colors = (d0_2) secondary;
                    n2.h_2 firstStroke = (n2.h_2) extra;
                    n2.h_2 secondStroke = (n2.h_2) trailing;
                    j0_2 composer = (j0_2) composerValue;
                    int flags = o1.h_2.B(changed | 1);
                    g0_2.b(flag, state, modifier, colors, firstStroke, secondStroke, composer, flags);
                    return Unit.INSTANCE;
                }
            case 3:
                {
                    e0_2 provider = (e0_2) primary;
                    n popup = (n) secondary;
                    e5_2 state = (e5_2) extra;
                    o_2 modifier = (o_2) tertiary;
                    n content = (n) trailing;
                    j0_2 composer = (j0_2) composerValue;
                    int flags = o1.h_2.B(changed | 1);
                    b5_2.b(provider, popup, state, modifier, flag, content, composer, flags);
                    return Unit.INSTANCE;
                }
            case 4:
                {
                    e0_2 provider = (e0_2) primary;
                    e5_2 state = (e5_2) secondary;
                    CoroutineScope scope = (CoroutineScope) tertiary;
                    e1 holder = (e1) extra;
                    n content = (n) trailing;
                    j0_2 composer = (j0_2) composerValue;
                    int flags = o1.h_2.B(changed | 1);
                    l1.i_2.b(provider, state, scope, flag, holder, content, composer, flags);
                    return Unit.INSTANCE;
                }
            default:
                {
                    // The default case serves kind 5, so any new kind needs its own case above
                    // this one.
                    DockEntry entry = (DockEntry) secondary;
                    String label = (String) primary;
                    o_2 modifier = (o_2) tertiary;
                    Function0 onClick = (Function0) trailing;
                    n icon = (n) extra;
                    j0_2 composer = (j0_2) composerValue;
                    int flags = o1.h_2.B(changed | 1);
                    PlayerScreenKt.dockItem(entry, label, flag, modifier, onClick, icon, composer, flags);
                    return Unit.INSTANCE;
                }
        }
    }

    /**
     * kind 1: title goes to primary and the model to secondary, the reverse of their parameter
     * order; replayed through AlreadyEnough.syncServiceCard.
     */
    public ComposableLambdaWrapper(SyncServiceCardModel syncServiceCardModel, r2.f_2 icon, String title, String subtitle, boolean enabled, Function0 onClick, int changed) {
        this.kind = 1;
        this.secondary = syncServiceCardModel;
        this.tertiary = icon;
        this.primary = title;
        this.extra = subtitle;
        this.flag = enabled;
        this.trailing = onClick;
        this.changed = changed;
    }

    /**
     * kind 2: checked goes to flag, state to primary, colors to secondary, modifier to tertiary
     * and the two strokes to extra and trailing; replayed through g0_2.b.
     */
    public ComposableLambdaWrapper(boolean checked, o3.a_2 state, o_2 modifier, d0_2 colors, n2.h_2 firstStroke, n2.h_2 secondStroke, int changed) {
        this.kind = 2;
        this.flag = checked;
        this.primary = state;
        this.tertiary = modifier;
        this.secondary = colors;
        this.extra = firstStroke;
        this.trailing = secondStroke;
        this.changed = changed;
    }

    /**
     * kind 3: provider, popup and state go to primary, secondary and extra, modifier to tertiary
     * and content to trailing; replayed through b5_2.b.
     */
    public ComposableLambdaWrapper(e0_2 provider, n popup, e5_2 state, o_2 modifier, boolean focusable, n content, int changed) {
        this.kind = 3;
        this.primary = provider;
        this.secondary = popup;
        this.extra = state;
        this.tertiary = modifier;
        this.flag = focusable;
        this.trailing = content;
        this.changed = changed;
    }

    /**
     * kind 4: state moves to secondary and the scope takes tertiary, while the holder sits in
     * extra; replayed through l1.i_2.b.
     */
    public ComposableLambdaWrapper(e0_2 provider, e5_2 state, CoroutineScope scope, boolean focusable, e1 holder, n content, int changed) {
        this.kind = 4;
        this.primary = provider;
        this.secondary = state;
        this.tertiary = scope;
        this.flag = focusable;
        this.extra = holder;
        this.trailing = content;
        this.changed = changed;
    }

    /**
     * kind 5: label in primary, entry in secondary, icon in extra and onClick in trailing;
     * replayed through PlayerScreenKt.dockItem.
     */
    public ComposableLambdaWrapper(DockEntry entry, String label, boolean selected, o_2 modifier, Function0 onClick, n icon, int changed) {
        this.kind = 5;
        this.secondary = entry;
        this.primary = label;
        this.flag = selected;
        this.tertiary = modifier;
        this.trailing = onClick;
        this.extra = icon;
        this.changed = changed;
    }
}
