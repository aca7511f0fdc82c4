package logging;

import java.util.List;

/**
 * Mutable logger state. Reads and writes go through volatile fields.
 */
public final class LogState {
    /**
     * Volatile so a level change is seen by every logger sharing this state.
     */
    public volatile LogLevel level;
    public volatile List handlers;
}
