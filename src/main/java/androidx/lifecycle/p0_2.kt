package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope
import prefs.Preferences

/**
 * Runs [y] on a coroutine scope when [v] is 0, otherwise on a mutable copy of the given
 * [Preferences] and returns that copy.
 */
class p0_2(
    @JvmField val y: suspend (Any?) -> Any?,
    @JvmField val v: Int
) {

    suspend fun invoke(x: Any?): Any? {
        when (v) {
            0 -> {
                y(x as CoroutineScope)
                return Unit
            }

            else -> {
                val source = x as Preferences
                // y edits a copy built from a fresh mutable map, so the source keeps its entries;
                // the copy is what returns.
                val copy = Preferences(source.asMap().toMutableMap(), false)
                y(copy)
                return copy
            }
        }
    }
}
