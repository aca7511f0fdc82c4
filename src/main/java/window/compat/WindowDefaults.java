package window.compat;

/**
 * Compile-time log level for the window compatibility code.
 */
public abstract class WindowDefaults {
    /**
     * Always 0 once class initialization finishes; read by the extensions fallback path.
     */
    public static final int defaultLevel;

    static {
        defaultLevel = 0;
        CompatLevel level = CompatLevel.QUIET;
    }
}
