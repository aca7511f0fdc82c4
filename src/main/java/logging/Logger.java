package logging;

import java.util.List;

import kotlin.collections.CollectionsKt;

import ui.EpisodeBounds;

/**
 * Named logger backed by a shared [LogState].
 */
public class Logger extends EpisodeBounds {
    public static final DefaultLogger ROOT;
    public final String name;

    static {
        // The root logger starts with the default level and a console handler.
        List handlers = CollectionsKt.listOf(new ConsoleHandler());
        // The root state is built once, during Logger class initialization, before ROOT is
        // published.
        LogState state = new LogState();
        state.level = LogConfig.DEFAULT_LEVEL;
        state.handlers = handlers;
        // ROOT uses this state directly; loggers built on the same state see its level and handler
        // changes.
        ROOT = new DefaultLogger(state, "");
    }

    /**
     * The state is passed up unchanged, so loggers can share one state.
     */
    public Logger(LogState state, String name) {
        super(state);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
