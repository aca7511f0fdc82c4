/*
 * Defers rendering of the extension catalog status message. The constructor captures three flags,
 * a list, a pair and two callbacks, and each invoke by the composer passes them unchanged to
 * CatalogStatusMessage with a fixed changed-flags value.
 */
package app.actions;

import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.extensions.ui.ExtensionComposables;

import runtime.Composer;
import runtime.ComposerKt;

/* Composable callback that renders the catalog status message with its captured values. */
public final class ContentLambda implements Function2 {
    public final boolean firstFlag;
    public final boolean secondFlag;
    public final boolean thirdFlag;
    public final List items;
    public final Pair pair;
    public final Function0 primaryAction;
    public final Function0 secondaryAction;

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // The first argument must be the Composer and the second an Integer. The getClass call
        // makes a null second argument fail with NullPointerException, but the Integer's value is
        // otherwise not used.
        Composer composer = (Composer)obj;
        ((Integer)obj2).getClass();
        int i = ComposerKt.updateChangedFlags(1572865);
        ExtensionComposables.CatalogStatusMessage(this.firstFlag, this.secondFlag, this.thirdFlag, this.items, this.pair, this.primaryAction, this.secondaryAction, composer, i);
        return Unit.INSTANCE;
    }

	public ContentLambda(boolean z, boolean z2, boolean z3, List list, Pair pane, Function0 extensionListState, Function0 extensionListState2, int i) {
		this.firstFlag = z;
		this.secondFlag = z2;
		this.thirdFlag = z3;
		this.items = list;
		this.pair = pane;
		this.primaryAction = extensionListState;
		this.secondaryAction = extensionListState2;
	}

}
