/*
 * Compose callback that redraws the source picker sheet: invoke casts the composer, checks the
 * Integer argument, and passes the stored items, enabled flag and select and dismiss callbacks to
 * DetailUiComponents.SourcePickerSheet.
 */
package app.episodes;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class DialogActionHandler implements Function2 {

    public final int kind;
    public final List items;
    public final boolean enabled;
    public final Function1 onSelect;
    public final Function0 onDismiss;

    /**
     * kind chooses the switch arm that invoke takes.
     */
    public DialogActionHandler(List items, boolean enabled, Function1 onSelect, Function0 onDismiss, int changed, final int kind) {
        this.kind = kind;
        this.items = items;
        this.enabled = enabled;
        this.onSelect = onSelect;
        this.onDismiss = onDismiss;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Object o;
        switch (kind) {
            case 0:
                o = Unit.INSTANCE;
                final o1.j0_2 composer2 = (o1.j0_2) composer;
                final Integer n = (Integer) changed;
                // Calling getClass on the Integer throws NullPointerException when the changed
                // argument is null.
                n.getClass();
                // The result of o1.h_2.B(0x1) becomes the last argument of SourcePickerSheet.
                final int n2 = o1.h_2.B(0x1);
                DetailUiComponents.SourcePickerSheet(items, enabled, onSelect, onDismiss, composer2, n2);
                break;
            default:
                o = Unit.INSTANCE;
                final o1.j0_2 composer3 = (o1.j0_2) composer;
                final Integer n3 = (Integer) changed;
                n3.getClass();
                final int n4 = o1.h_2.B(0x1);
                DetailUiComponents.SourcePickerSheet(items, enabled, onSelect, onDismiss, composer3, n4);
                break;
        }
        // Unit.INSTANCE is returned for every kind.
        return o;
    }
}
