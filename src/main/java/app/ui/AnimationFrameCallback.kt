/*
 * Per-frame callback that takes a frame time in nanoseconds and hands the already started
 * animation held in resultRef to AnimationRunner.applyFrame.
 */
package app.ui

import kotlin.jvm.internal.Ref

class AnimationFrameCallback(
    val resultRef: Ref.ObjectRef<RunningAnimation?>,
    val threshold: Float,
    val animation: ApiClient,
    val animationSpec: CachePolicy,
    val onUpdate: (Any?) -> Unit,
) : Function1<Long, Unit> {
    override fun invoke(p: Long) {
        // resultRef.element must be set before this runs, as AnimationStartCallback does, or the
        // !! throws.
        AnimationRunner.applyFrame(resultRef.element!!, p, threshold, animation, animationSpec, onUpdate)
    }
}
