/*
 * Lazily rescales the fraction from source into 0..1: switching_field 0 multiplies by 1.6, any
 * other value by 1.5, then mode*0.2 is subtracted and the result clamped.
 */
package app.markdown;

import kotlin.jvm.functions.Function0;
import kotlin.ranges.RangesKt;

public final class ProgressScaler implements Function0 {
    public final int switching_field;
    public final Function0 source;
    public final int mode;

    public ProgressScaler(Function0 source, int mode, int i) {
        this.switching_field = i;
        this.source = source;
        this.mode = mode;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        float coerceIn;
        switch (this.switching_field) {
            case 0:
                // Example: source 0.5 with mode 1 gives 0.8 - 0.2 = 0.6; source 0.7 with mode 0
                // gives 1.12, clamped to 1.0.
                coerceIn = RangesKt.coerceIn(((Number) this.source.invoke()).floatValue() * 1.6f - this.mode * 0.2f, 0.0f, 1.0f);
                break;
            default:
                coerceIn = RangesKt.coerceIn(((Number) this.source.invoke()).floatValue() * 1.5f - this.mode * 0.2f, 0.0f, 1.0f);
                break;
        }
        return coerceIn;
    }
}
