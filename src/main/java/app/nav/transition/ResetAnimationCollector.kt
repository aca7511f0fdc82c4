package app.nav.transition

import app.ui.d0_2
import app.ui.d2_2
import app.ui.e_2
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import o1.e1
import t3.SuspendResetAction

/**
 * Runs the release sequence only after the flow completes normally.
 */
suspend fun resetAnimationCollector(flow: Flow<Any?>, animState: PredictiveBackPreview, callbackHolder: e1<() -> Unit>) {
    val lastProgress = Ref.FloatRef()
    // NaN marks that no progress value has been collected yet.
    lastProgress.element = Float.NaN

    try {
        flow.collect(BackProgressCollector(lastProgress, animState))
    } catch (e: CancellationException) {
        // Restore the state outside of the cancelled scope before rethrowing
        withContext(NonCancellable, SuspendResetAction(animState, null, 1))
        // The cancellation is rethrown after the reset, so the steps after the try never run for a
        // cancelled collection.
        throw e
    }

    // The final swipe offsets are copied into the end progress and end offset before the offsets are
    // zeroed below.
    val lastX = animState.swipeOffsetX.floatValue
    animState.endProgress.floatValue = lastX

    val lastY = animState.swipeOffsetY.floatValue
    animState.endOffsetY.floatValue = lastY

    animState.backProgress.floatValue = 0f
    animState.isCommitted.value = true

    // Invoke action
    callbackHolder.value.invoke()

    // Animate back progress
    val spec = e_2.p(375, 0, d0_2.c)
    // Suspends until the 375 ms animation from 0 to 1 finishes, so the reset runs only afterwards.
    d2_2.c(0f, 1f, spec, ValueSetterAction(animState, 0))

    // Reset values
    animState.swipeOffsetX.floatValue = 0f
    animState.swipeOffsetY.floatValue = 0f
    animState.isCommitted.value = false
    animState.endProgress.floatValue = 0f
    animState.endOffsetY.floatValue = 0f
    animState.backProgress.floatValue = 0f
}
