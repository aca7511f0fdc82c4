/*
 * Renders one of two rows from shared fields, picked by which constructor ran. The constructor
 * taking a String value and an e2.o_2 modifier sets variant 1, and invoke then calls
 * DeviceField.render. The constructor taking an Integer value and a Function1 sets variant 0, and
 * invoke then calls SyncRow.ValueRow. value and target hold different types per variant and are
 * cast back in invoke.
 */
package app.episodes;

import app.devices.DeviceField;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class TextFieldRenderer implements Function2 {
    public final int variant;
    public final int position;
    public final String text;
    /**
     * Integer in variant 0, String in variant 1.
     */
    public final Object value;
    public final boolean enabled;
    public final boolean selected;
    public final Function0 onClick;
    /**
     * Holds the onValueChange Function1 in variant 0 and the e2.o_2 modifier in variant 1.
     */
    public final Object target;
    /**
     * An ordinary ValueRow argument in variant 0. In variant 1 it is the flag base, with its
     * lowest bit set, so 4 becomes 5.
     */
    public final int amount;
    /**
     * A ValueRow argument in variant 0; in variant 1 it is passed to DeviceField.render after the
     * flags.
     */
    public final int extra;

    public TextFieldRenderer(
            int position,
            String text,
            String value,
            boolean enabled,
            boolean selected,
            Function0 onClick,
            e2.o_2 modifier,
            int amount,
            int extra
    ) {
        this.variant = 1;
        this.position = position;
        this.text = text;
        this.value = value;
        this.enabled = enabled;
        this.selected = selected;
        this.onClick = onClick;
        this.target = modifier;
        this.amount = amount;
        this.extra = extra;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        switch (this.variant) {
            case 0:
                o1.j0_2 composer = (o1.j0_2) composerObj;
                ((Integer) changedObj).intValue();
                // The flag base is the constant 100663297 and does not depend on the value invoke
                // receives.
                int changedFlags = o1.h_2.B(100663297);
                SyncRow.ValueRow(
                        this.text,
                        this.position,
                        this.amount,
                        (Integer) this.value,
                        this.extra,
                        this.enabled,
                        this.selected,
                        this.onClick,
                        (Function1) this.target,
                        composer,
                        changedFlags
                );
                return Unit.INSTANCE;
            default:
        }
        o1.j0_2 composer = (o1.j0_2) composerObj;
        ((Integer) changedObj).intValue();
        // Only variant 1 reaches here, and amount serves as the flag base rather than a row value.
        int changedFlags = o1.h_2.B(this.amount | 1);
        DeviceField.render(
                this.position,
                this.text,
                (String) this.value,
                this.enabled,
                this.selected,
                this.onClick,
                (e2.o_2) this.target,
                composer,
                changedFlags,
                this.extra
        );
        return Unit.INSTANCE;
    }

    /**
     * Sets variant 0; the changed argument is not stored.
     */
    public TextFieldRenderer(
            String text,
            int position,
            int amount,
            Integer value,
            int extra,
            boolean enabled,
            boolean selected,
            Function0 onClick,
            Function1 onValueChange,
            int changed
    ) {
        this.variant = 0;
        this.text = text;
        this.position = position;
        this.amount = amount;
        this.value = value;
        this.extra = extra;
        this.enabled = enabled;
        this.selected = selected;
        this.onClick = onClick;
        this.target = onValueChange;
    }
}
