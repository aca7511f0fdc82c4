/*
 * Suspend function object that, when invoked, sets its stored flag on the ExtensionManager target.
 */
package app.audiobook.detail

import app.ui.ExtensionManager
import kotlinx.coroutines.CoroutineScope

internal class FlagSetterLambda(
    val target: ExtensionManager,
    val flag: Boolean,
    val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        target.setFlag(flag)
    }
}
