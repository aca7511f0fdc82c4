/*
 * Waits the source's delayMillis, then passes the three captured Ref holders to
 * DeviceSyncSource.onDelayElapsed, which runs only if the wait completes.
 */
package app.stream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlin.jvm.internal.Ref

private class DelayedRefLambda(private val source: DeviceSyncSource, private val ref: Ref.ObjectRef<*>, private val secondRef: Ref.ObjectRef<*>, private val thirdRef: Ref.ObjectRef<*>) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        delay(source.delayMillis)
        DeviceSyncSource.onDelayElapsed(ref, secondRef, thirdRef)
    }
}
