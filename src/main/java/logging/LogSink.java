package logging;

/**
 * Destination for log entries.
 */
public abstract class LogSink {
    /** Deliver one log entry. */
    public abstract void log(LogLevel level, String tag, String message, Throwable throwable);
}
