/*
 * Holds a single float default, set to 1 when the class initializes.
 */
package app.session;

public abstract class FloatDefaults {
    public static final float defaultValue;

    static {
        defaultValue = 1;
    }
}
