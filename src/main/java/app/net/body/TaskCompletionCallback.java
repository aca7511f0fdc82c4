package app.net.body;

import defaults.DefaultTaskCallback;

/**
 * Callback told when a task completes.
 */
public interface TaskCompletionCallback {
    /**
     * The shared default, which adds no behaviour.
     */
    TaskCompletionCallback instance = new DefaultTaskCallback();
}
