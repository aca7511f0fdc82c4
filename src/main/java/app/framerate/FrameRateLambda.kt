package app.framerate

import android.view.Choreographer
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.IntSize
import kotlin.jvm.internal.Ref

/**
 * Shared lambda of the frame-rate overlay, selected by [kind]:
 * 0 starts frame counting inside a `DisposableEffect`, 1 reads the state while drawing,
 * anything else stores the width of the packed size in the state.
 */
class FrameRateLambda(val kind: Int, val onFpsUpdate: MutableIntState) : (Any?) -> Any? {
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
                onFpsUpdate.intValue
                return Unit
            }
            else -> {
                // The upper 32 bits of the packed value hold the width.
                val width = (p1 as IntSize).width
                onFpsUpdate.intValue = width
                return Unit
            }
        }
    }
}
