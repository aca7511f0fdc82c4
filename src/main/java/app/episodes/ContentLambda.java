/*
 * Bundles the state, two booleans, seven callbacks and a nested content function that
 * DetailUiComponents.EditSheetContent needs, and makes that call when invoked as a two-argument
 * function. A kind is recorded, but invoke takes the same path for kind 0 and for every other
 * kind. It casts the first argument to o1.j0_2, checks that the second is an Integer, and forwards
 * all stored values in constructor order.
 */
package app.episodes;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ContentLambda implements Function2 {
    public final int kind;
    public final DateMode state;
    public final boolean expanded;
    public final boolean loading;
    public final Function1 onSelect;
    public final Function1 onBack;
    public final Function0 onRetry;
    public final Function1 onRate;
    public final Function1 onDownload;
    public final Function1 onShare;
    public final Function1 onDismiss;
    /**
     * Passed through unchanged to EditSheetContent just before the composer, so the caller decides
     * what is drawn inside the sheet.
     */
    public final Function2 content;

    public ContentLambda(DateMode state, boolean expanded, boolean loading, Function1 onSelect, Function1 onBack, Function0 onRetry, Function1 onRate, Function1 onDownload, Function1 onShare, Function1 onDismiss, Function2 content, int changedBits, int kind) {
        this.kind = kind;
        this.state = state;
        this.expanded = expanded;
        this.loading = loading;
        this.onSelect = onSelect;
        this.onBack = onBack;
        this.onRetry = onRetry;
        this.onRate = onRate;
        this.onDownload = onDownload;
        this.onShare = onShare;
        this.onDismiss = onDismiss;
        this.content = content;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0:
                o1.j0_2 composer = (o1.j0_2) composerArg;
                ((Integer) changedArg).getClass();
                // The flag value comes from the constant 1 alone. The Integer passed in is checked
                // by the cast above but its value never affects the call.
                int changedFlags = o1.h_2.B(1);
                DetailUiComponents.EditSheetContent(this.state, this.expanded, this.loading, this.onSelect, this.onBack, this.onRetry, this.onRate, this.onDownload, this.onShare, this.onDismiss, this.content, composer, changedFlags);
                return Unit.INSTANCE;
            default:
                o1.j0_2 defaultComposer = (o1.j0_2) composerArg;
                ((Integer) changedArg).getClass();
                int defaultChangedFlags = o1.h_2.B(1);
                DetailUiComponents.EditSheetContent(this.state, this.expanded, this.loading, this.onSelect, this.onBack, this.onRetry, this.onRate, this.onDownload, this.onShare, this.onDismiss, this.content, defaultComposer, defaultChangedFlags);
                return Unit.INSTANCE;
        }
    }
}
