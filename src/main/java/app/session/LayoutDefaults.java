package app.session;

public abstract class LayoutDefaults {
    /**
     * Always 0.
     */
    public static final int defaultValue;

    static {
        defaultValue = 0;
        b4.Constraints.create(0, 0, 0, 0, 5);
    }
}
