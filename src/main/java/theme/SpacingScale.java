/*
 * Four fixed padding sizes from 8 to 120, declared as compile-time float constants.
 */
package theme;

public abstract class SpacingScale {
    public static final float smallPadding = 10;
    public static final float mediumPadding = 8;
    public static final float largePadding = 34;
    public static final float xLargePadding = 120;
}
