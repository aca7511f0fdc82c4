/*
 * Holds color values computed once when the class loads; primaryTint and primaryHighlight both
 * pass primaryColor through l2.w_2.b, with 0.1 and 0.2.
 */
package app.manga.reader;

public abstract class ColorTokens {
    public static final long dimmedWhite = l2.w_2.b(l2.d0_2.e(4293914607L), 0.55f);
    public static final long faintOverlay = l2.w_2.b(l2.w_2.b, 0.14f);
    public static final long primaryColor;
    public static final long primaryHighlight;
    public static final long primaryTint;
    public static final long solidBlack = l2.d0_2.e(4279242768L);
    public static final int zeroColor = 0;

    static {
        long primary = l2.w_2.e;
        primaryColor = primary;
        primaryTint = l2.w_2.b(primary, 0.1f);
        primaryHighlight = l2.w_2.b(primary, 0.2f);
    }
}
