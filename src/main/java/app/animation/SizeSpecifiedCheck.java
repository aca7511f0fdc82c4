/*
 * Reports, on each invoke, whether sizeSource.getSize() differs from the unspecified-size constant
 * after clearing bits 63 and 31; kind is stored, but both branches compute the same Boolean.
 */
package app.animation;

import kotlin.jvm.functions.Function0;

public final class SizeSpecifiedCheck implements Function0 {
    public final int kind;
    public final DockUpdater sizeSource;

    public SizeSpecifiedCheck(DockUpdater sizeSource, int kind) {
        this.kind = kind;
        this.sizeSource = sizeSource;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return Boolean.valueOf(
                        (sizeSource.getSize() & 0x7fffffff7fffffffL) != 9205357640488583168L);
            default:
                return Boolean.valueOf((sizeSource.getSize() & 0x7fffffff7fffffffL) != 9205357640488583168L);
        }
    }
}
