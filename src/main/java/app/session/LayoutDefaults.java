/*
 * Holds an int default of 0; class initialization also builds a Constraints value from four zeros.
 */
package app.session;

public abstract class LayoutDefaults {
    public static final int defaultValue;

    static {
        defaultValue = 0;
        androidx.compose.ui.unit.ConstraintsKt.Constraints(0, 0, 0, 0);
    }
}
