/*
 * Gives subclasses a scheduler, a block and a listener, and runs work inside a supervisor scope
 * while flagging it in running; runAll consumes each change of a pointer event.
 */
package app.remote.mapping

import androidx.compose.ui.input.pointer.PointerEvent
import app.collections.RingBuffer
import app.events.RunnerListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.supervisorScope

abstract class SupervisedRunner(
    val scheduler: FilterSettings,
    block: Function2<*, *, *>,
    var listener: RunnerListener,
) {
    val block: Function2<*, *, *> = block
    val queue = RingBuffer(3)
    var running: Boolean = false

    /** Runs [task] in a supervisor scope; [running] is true while it is active. */
    suspend fun runSupervised(task: suspend CoroutineScope.() -> Unit) {
        running = true
        supervisorScope {
            task()
        }
        // supervisorScope returns only after task and every child it launched have completed, so
        // running turns false once all of that work is done.
        running = false
    }

    companion object {
        /** Consumes every change of [event]. */
        @JvmStatic
        fun runAll(event: PointerEvent) {
            val changes = event.changes
            val count = changes.size
            for (i in 0 until count) {
                changes[i].consume()
            }
        }
    }
}
