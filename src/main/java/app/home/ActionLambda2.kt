/*
 * Runs one of several suspend actions chosen by mode, reading its inputs from the untyped first,
 * second and third fields and casting them to the types that mode expects. Each call to invoke
 * performs exactly one branch.
 */
package app.home

import androidx.compose.runtime.MutableState
import app.cardmenu.CardMenuTarget
import app.core.work.SyncWorker2
import app.handlers.StringPairHandler
import app.observe.ObservedComponent
import app.observe.ScopeObserver
import kotlinx.coroutines.CoroutineScope

internal class ActionLambda2(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val mode: Int
) : suspend (CoroutineScope) -> Unit {

    /**
     * Builds mode 1 with the callback stored as third, so invoke later reports whether a menu
     * target or the open flag is set.
     */
    constructor(
        callback: (Boolean) -> Unit,
        first: MutableState<CardMenuTarget?>,
        second: MutableState<Boolean>
    ) : this(first, second, callback, 1)

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        // Fields holding the wrong types fail at the cast with ClassCastException instead of being
        // skipped; any mode other than 0 to 3 takes the else branch.
        when (mode) {
            0 -> {
                val firstFlag = first as MutableState<Boolean>
                val secondFlag = second as MutableState<Boolean>
                val result = third as MutableState<Boolean>
                // result is only cleared here, never set true; firstFlag false with secondFlag
                // true leaves it unchanged.
                if (!firstFlag.value && !secondFlag.value) result.value = false
            }
            1 -> {
                val menuTarget = first as MutableState<CardMenuTarget?>
                val open = second as MutableState<Boolean>
                val callback = third as (Boolean) -> Unit
                // A null target with open false gives false; either one present gives true.
                callback(menuTarget.value != null || open.value)
            }
            2 -> {
                val worker = first as SyncWorker2
                val key = second as String
                val value = third as String
                (worker.owner as StringPairHandler).handle(key, value)
            }
            3 -> {
                val entries = first as MutableState<Set<y8.i_2>>
                val navigator = second as z8.n
                val disposing = third as c2.x_2<y8.i_2>
                // Only entries found in neither collection are passed on.
                entries.value.forEach { entry ->
                    if (entry !in (navigator.b().e.value as List<*>) && entry !in disposing) {
                        navigator.b().c(entry)
                    }
                }
            }
            else -> {
                val owner = first as androidx.lifecycle.r_2
                owner.a(ScopeObserver(second as ObservedComponent, third as CoroutineScope))
            }
        }
    }
}
