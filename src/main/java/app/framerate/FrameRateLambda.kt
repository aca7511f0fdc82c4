package app.framerate

import android.view.Choreographer
import b4.l_2
import kotlin.jvm.internal.Ref
import n2.DrawScope
import o1.DisposableEffectScope
import o1.k1_2

/**
 * Shared lambda of the frame-rate overlay, selected by [kind]:
 * 0 starts frame counting inside a `DisposableEffect`, 1 reads the state while drawing,
 * anything else stores the width of the packed size in the state.
 */
class FrameRateLambda(val kind: Int, val onFpsUpdate: k1_2) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                p1 as DisposableEffectScope
                val choreographer = Choreographer.getInstance()
                val frameCount = Ref.IntRef()
                val lastFrameTime = Ref.LongRef()

                val frameCallback =
                    FrameRateCallback(
                        lastFrameTime,
                        frameCount,
                        choreographer,
                        onFpsUpdate,
                    )
                choreographer.postFrameCallback(frameCallback)

                return p1.onDispose {
                    choreographer.removeFrameCallback(frameCallback)
                }
            }
            1 -> {
                p1 as DrawScope
                onFpsUpdate.h()
                return Unit
            }
            else -> {
                // The upper 32 bits of the packed value hold the width.
                val width = ((p1 as l_2).a shr 32).toInt()
                onFpsUpdate.i(width)
                return Unit
            }
        }
    }
}
