/*
 * Renders one of two composables from shared fields, picked by which constructor ran. The
 * constructor taking hj.a_2 sets variant 0, and invoke then calls
 * DetailsMenuKt.showDetailsActions. The constructor taking two Strings sets variant 1, and invoke
 * then calls PlayerControlsKt.PlayerOptionItem. Because the Object fields are cast back in invoke,
 * each must be set by the matching constructor.
 */
package app.episodes;

import app.player2.PlayerControlsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SettingsRenderer implements Function2 {
    public final int variant;
    /**
     * primary is an hj.a_2 in variant 0 and a String in variant 1. secondary, tertiary and extra
     * are all Function0 in variant 0, but String, Float and q0.f_2 in variant 1.
     */
    public final Object primary;
    public final boolean enabled;
    public final boolean selected;
    public final Function0 onClick;
    public final Object secondary;
    public final Object tertiary;
    public final boolean highlighted;
    public final Object extra;
    public final boolean visible;

    /**
     * Sets variant 0; the changed argument is not stored.
     */
    public SettingsRenderer(
            hj.a_2 primary,
            boolean enabled,
            boolean selected,
            Function0 onClick,
            Function0 secondary,
            Function0 tertiary,
            boolean highlighted,
            Function0 extra,
            boolean visible,
            int changed
    ) {
        this.variant = 0;
        this.primary = primary;
        this.enabled = enabled;
        this.selected = selected;
        this.onClick = onClick;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.highlighted = highlighted;
        this.extra = extra;
        this.visible = visible;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        switch (this.variant) {
            case 0:
                o1.j0_2 composer = (o1.j0_2) composerObj;
                ((Integer) changedObj).intValue();

                // The flag base is the constant 7 here and 1 in the other branch. Neither uses the
                // value invoke receives, which is unboxed and dropped.
                int changedFlags = o1.h_2.B(7);

                DetailsMenuKt.showDetailsActions(
                        (hj.a_2) this.primary,
                        this.enabled,
                        this.selected,
                        this.onClick,
                        (Function0) this.secondary,
                        (Function0) this.tertiary,
                        this.highlighted,
                        (Function0) this.extra,
                        this.visible,
                        composer,
                        changedFlags
                );

                return Unit.INSTANCE;
            default:
        }
        o1.j0_2 composer = (o1.j0_2) composerObj;
        ((Integer) changedObj).intValue();

        int changedFlags = o1.h_2.B(1);

        // For variant 1 the argument order differs from the field order: onClick goes last, after
        // visible.
        PlayerControlsKt.PlayerOptionItem(
                (String) this.primary,
                (String) this.secondary,
                this.enabled,
                this.selected,
                (Float) this.tertiary,
                (q0.f_2) this.extra,
                this.highlighted,
                this.visible,
                this.onClick,
                composer,
                changedFlags
        );
        return Unit.INSTANCE;
    }

    /**
     * Sets variant 1; the changed argument is not stored.
     */
    public SettingsRenderer(
            String primary,
            String secondary,
            boolean enabled,
            boolean selected,
            Float tertiary,
            q0.f_2 extra,
            boolean highlighted,
            boolean visible,
            Function0 onClick,
            int changed
    ) {
        this.variant = 1;
        this.primary = primary;
        this.secondary = secondary;
        this.enabled = enabled;
        this.selected = selected;
        this.tertiary = tertiary;
        this.extra = extra;
        this.highlighted = highlighted;
        this.visible = visible;
        this.onClick = onClick;
    }
}
