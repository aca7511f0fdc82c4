/*
 * Holds lazily built marker and face icons: each field wraps an IconPathSupplier index, so its
 * path is produced on the first value read and cached afterwards. blobIcon yields a list of three
 * paths rather than one.
 */
package app.drawing;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class MarkerIcons {
    public static final Lazy stemIcon = LazyKt.lazy(new IconPathSupplier(9));
    public static final Lazy arcUpIcon = LazyKt.lazy(new IconPathSupplier(16));
    public static final Lazy arcDownIcon = LazyKt.lazy(new IconPathSupplier(17));
    public static final Lazy smileIcon = LazyKt.lazy(new IconPathSupplier(18));
    public static final Lazy frownIcon = LazyKt.lazy(new IconPathSupplier(19));
    public static final Lazy dropIcon = LazyKt.lazy(new IconPathSupplier(20));
    /**
     * Index 21 has no case of its own and is served by the default branch of IconPathSupplier.
     */
    public static final Lazy wincingIcon = LazyKt.lazy(new IconPathSupplier(21));
    public static final Lazy pinIcon = LazyKt.lazy(new IconPathSupplier(10));
    public static final Lazy heartIcon = LazyKt.lazy(new IconPathSupplier(11));
    public static final Lazy cloudIcon = LazyKt.lazy(new IconPathSupplier(12));
    public static final Lazy trapezoidUpIcon = LazyKt.lazy(new IconPathSupplier(13));
    public static final Lazy trapezoidDownIcon = LazyKt.lazy(new IconPathSupplier(14));
    public static final Lazy blobIcon = LazyKt.lazy(new IconPathSupplier(15));
}
