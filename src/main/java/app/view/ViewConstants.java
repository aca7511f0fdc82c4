/*
 * Shared constants: a zero-length int array to reuse and one default RangeSpec instance.
 */
package app.view;

import range.RangeSpec;

public abstract class ViewConstants {
    public static final int[] EMPTY_INT_ARRAY = new int[0];
    public static final RangeSpec DEFAULT_RANGE = new RangeSpec(1000, 1);
}
