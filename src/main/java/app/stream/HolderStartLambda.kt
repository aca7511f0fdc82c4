/*
 * Hands the captured ref's BoundsState to BoundsState.start; the ref must be filled before this
 * runs, or the non-null assertion throws.
 */
package app.stream

import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

private class HolderStartLambda(private val holder: Ref.ObjectRef<BoundsState?>) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        BoundsState.start(holder.element!!)
    }
}
