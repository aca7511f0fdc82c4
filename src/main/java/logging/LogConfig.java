package logging;

/**
 * Default log level used for the root logger.
 */
public abstract class LogConfig {
    /**
     * Seeds the level of the shared state built for the root logger.
     */
    public static final LogLevel DEFAULT_LEVEL = LogLevel.Verbose;
}
