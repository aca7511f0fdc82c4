/*
 * Defines six shared palettes, each made of three minimum, three maximum and three tint floats.
 * They are built once in the static block, each starting from the constructor's defaults with some
 * slots overwritten.
 */
package app.theme2;

/**
 * Holds color generation parameters (ranges and tint) for each theme.
 */
public final class ThemePalette {
    public static final ThemePalette defaultPalette;
    public static final ThemePalette lightPalette;
    public static final ThemePalette bluePalette;
    public static final ThemePalette warmPalette;
    public static final ThemePalette coolPalette;
    public static final ThemePalette darkPalette;
    /**
     * Each array has three slots; the constructor fills min and max with 0, 0.5 and 1.
     */
    public final float[] minValues = new float[3];
    public final float[] maxValues = new float[3];
    public final float[] tintValues = new float[3];

    static {
        // Slots not set here keep their defaults, so defaultPalette ends with min 0.35, 1.0, 1.0
        // and max 0.55, 0.74, 1.0.
        ThemePalette palette = new ThemePalette();
        palette.maxValues[0] = 0.55f;
        palette.maxValues[1] = 0.74f;
        palette.minValues[0] = 0.35f;
        palette.minValues[1] = 1.0f;
        defaultPalette = palette;
        ThemePalette palette2 = new ThemePalette();
        palette2.maxValues[0] = 0.3f;
        palette2.maxValues[1] = 0.5f;
        palette2.maxValues[2] = 0.7f;
        palette2.minValues[0] = 0.35f;
        palette2.minValues[1] = 1.0f;
        lightPalette = palette2;
        ThemePalette palette3 = new ThemePalette();
        palette3.maxValues[1] = 0.26f;
        palette3.maxValues[2] = 0.45f;
        palette3.minValues[0] = 0.35f;
        palette3.minValues[1] = 1.0f;
        bluePalette = palette3;
        // warmPalette keeps defaultPalette's maximum values but changes min[1] and min[2] in place
        // of min[0] and min[1].
        ThemePalette palette4 = new ThemePalette();
        palette4.maxValues[0] = 0.55f;
        palette4.maxValues[1] = 0.74f;
        palette4.minValues[1] = 0.3f;
        palette4.minValues[2] = 0.4f;
        warmPalette = palette4;
        ThemePalette palette5 = new ThemePalette();
        palette5.maxValues[0] = 0.3f;
        palette5.maxValues[1] = 0.5f;
        palette5.maxValues[2] = 0.7f;
        palette5.minValues[1] = 0.3f;
        palette5.minValues[2] = 0.4f;
        coolPalette = palette5;
        // Only max[1], max[2], min[1] and min[2] change, giving max 0.0, 0.26, 0.45 and min 0.0,
        // 0.3, 0.4.
        ThemePalette palette6 = new ThemePalette();
        palette6.maxValues[1] = 0.26f;
        palette6.maxValues[2] = 0.45f;
        palette6.minValues[1] = 0.3f;
        palette6.minValues[2] = 0.4f;
        darkPalette = palette6;
    }

    /**
     * No palette in the static block touches tintValues, so all six share this tint of 0.24, 0.52,
     * 0.24.
     */
    public ThemePalette() {
        this.minValues[0] = 0.0f;
        this.minValues[1] = 0.5f;
        this.minValues[2] = 1.0f;
        this.maxValues[0] = 0.0f;
        this.maxValues[1] = 0.5f;
        this.maxValues[2] = 1.0f;
        this.tintValues[0] = 0.24f;
        this.tintValues[1] = 0.52f;
        this.tintValues[2] = 0.24f;
    }
}
