/*
 * A static initialiser builds int tables for switches over enums, mapping each listed constant's
 * ordinal to a case number that starts at 1.
 */
package app.manga.reader;

import android.graphics.Bitmap;

import imaging.FillMode;

// Lookup tables used by switch statements over enum values.
public abstract class SwitchMaps {
    /**
     * This field receives the Bitmap.Config table: ALPHA_8, RGB_565 and RGBA_F16 map to 1, 2 and
     * 3, and every other config maps to 0.
     */
    public static final int[] $SwitchMap$imaging$FillMode;

    static {
        int[] fillModes = new int[FillMode.values().length];
        try {
            fillModes[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            FillMode fill = FillMode.FILL;
            fillModes[1] = 2;
        } catch (NoSuchFieldError e) {}
        int[] configs = new int[Bitmap.Config.values().length];
        // A NoSuchFieldError, raised when a referenced enum constant is absent at run time, is
        // caught so that the entry just stays 0.
        try {
            configs[Bitmap.Config.ALPHA_8.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            configs[Bitmap.Config.RGB_565.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            configs[Bitmap.Config.RGBA_F16.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$imaging$FillMode = configs;
    }
}
