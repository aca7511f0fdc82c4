package logging;

/** The root logger — its name is always the empty string. */
public final class DefaultLogger extends Logger {
    /**
     * Ignores the name passed to the constructor, so the root reports "" whatever it was built
     * with.
     */
    @Override
    public final String getName() {
        return "";
    }

    public DefaultLogger(LogState state, String name) {
        super(state, name);
    }
}
