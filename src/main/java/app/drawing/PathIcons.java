/*
 * Groups lazily built shape icons: IconPathSupplier indices 0 to 6 supply parsed paths, the star
 * polygon and the sampled curve, while four fields use SerializerFactory with indices 26 to 29.
 * Nothing is computed until a field is first read.
 */
package app.drawing;

import app.manga.prefetch.SerializerFactory;
import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class PathIcons {
    public static final Lazy cornerIcon = LazyKt.lazy(new SerializerFactory(26));
    public static final Lazy cornerIconAlt = LazyKt.lazy(new SerializerFactory(29));
    public static final Lazy bagIcon = LazyKt.lazy(new IconPathSupplier(0));
    public static final Lazy leftBrowIcon = LazyKt.lazy(new IconPathSupplier(1));
    public static final Lazy rightBrowIcon = LazyKt.lazy(new IconPathSupplier(2));
    public static final Lazy mouthIcon = LazyKt.lazy(new IconPathSupplier(3));
    public static final Lazy sparkleIcon = LazyKt.lazy(new IconPathSupplier(4));
    public static final Lazy starIcon = LazyKt.lazy(new IconPathSupplier(5));
    /**
     * Yields a Pair of two 21-point lists rather than a path.
     */
    public static final Lazy curveIcon = LazyKt.lazy(new IconPathSupplier(6));
    public static final Lazy waveIcon = LazyKt.lazy(new SerializerFactory(27));
    public static final Lazy zigzagIcon = LazyKt.lazy(new SerializerFactory(28));
}
