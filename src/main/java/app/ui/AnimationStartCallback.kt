/*
 * First-frame callback that builds a RunningAnimation from the frame time, applies that first
 * frame, and then publishes the animation through resultRef so later per-frame callbacks can reach
 * it.
 */
package app.ui

import kotlin.jvm.internal.Ref

class AnimationStartCallback(
    val resultRef: Ref.ObjectRef<RunningAnimation?>,
    val data: Any?,
    val animation: ApiClient,
    val initialVector: ActivityCompanion,
    val animationSpec: CachePolicy,
    val threshold: Float,
    val onUpdate: (Any?) -> Unit,
) : Function1<Long, Unit> {
    override fun invoke(p: Long) {
        val typeConverter = animation.getTypeConverter()
        val targetValue = animation.getTargetValue()
        // The frame time p fills two constructor positions, and the spec is wrapped in
        // GetRecommendationsState with 1.
        val startedAnim = RunningAnimation(data, typeConverter, initialVector, p, targetValue, p, GetRecommendationsState(1, animationSpec))
        AnimationRunner.applyFrame(startedAnim, p, threshold, animation, animationSpec, onUpdate)
        // Assigned only after the first frame is applied, so resultRef stays null until then.
        resultRef.element = startedAnim
    }
}
