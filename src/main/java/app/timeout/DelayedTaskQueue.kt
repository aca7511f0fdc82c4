/*
 * Keeps one pending Runnable per token and posts it on the handler to run after 90 minutes, unless
 * cancel removes it first.
 */
package app.timeout

import android.os.Handler
import app.core.work.ExpiryListener
import app.extensions.ui.ScheduleToken
import app.runnables.TaskRunnable
import app.ui.DisposeCallback
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

class DelayedTaskQueue(
    val runnableScheduler: DisposeCallback,
    val listener: ExpiryListener
) {
    /**
     * 90 minutes, which is 5,400,000 ms.
     */
    val timeoutMillis = TimeUnit.MINUTES.toMillis(90L)
    val lock = Any()
    val pending = LinkedHashMap<ScheduleToken, Runnable>()

    fun cancel(token: ScheduleToken) {
        // Map access is locked, but handler calls happen outside the lock; an unknown token does
        // nothing.
        val runnable = synchronized(lock) { pending.remove(token) }
        if (runnable != null) {
            (runnableScheduler.handler as Handler).removeCallbacks(runnable)
        }
    }

    fun schedule(token: ScheduleToken) {
        val runnable = TaskRunnable(3, this, token)
        synchronized(lock) { pending[token] = runnable }
        (runnableScheduler.handler as Handler).postDelayed(runnable, timeoutMillis)
    }
}
