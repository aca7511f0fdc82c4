/*
 * Implements TaskCompletionCallback while declaring no members of its own.
 */
package defaults;

import app.net.body.TaskCompletionCallback;

public final class DefaultTaskCallback implements TaskCompletionCallback {
}
