/*
 * Edits collector in place against items: kind 0 removes every element found in items, and any
 * other kind keeps only those elements.
 */
package app.ui.updates

import kotlinx.coroutines.CoroutineScope

class ListSendLambda(
    private val collector: MutableList<Any?>,
    private val items: List<Any?>,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> collector.removeAll { it in items }
            else -> collector.removeAll { it !in items }
        }
    }
}
