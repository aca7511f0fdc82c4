/*
 * Measures frame rate from Choreographer frame timestamps, counting frames until at least one
 * second has passed and then publishing frames per second to the shared int state. The Ref
 * counters hold state between frames, and each frame re-posts the callback.
 */
package app.framerate

import android.view.Choreographer
import kotlin.jvm.internal.Ref
import androidx.compose.runtime.MutableIntState

/**
 * Counts frames and, about once per second, publishes the measured frame rate
 * to [onFpsUpdate]. Re-posts itself after every frame.
 */
class FrameRateCallback(val lastFrameTime: Ref.LongRef,
                        val frameCount: Ref.IntRef,
                        val choreographer: Choreographer,
                        val onFpsUpdate: MutableIntState
) :
    Choreographer.FrameCallback {

    override fun doFrame(frameTimeNanos: Long) {
        // A zero start time means no frame has been seen yet, so the first frame opens the window.
        if (lastFrameTime.element == 0L) {
            lastFrameTime.element = frameTimeNanos
        }

        frameCount.element += 1
        val elapsed = frameTimeNanos - lastFrameTime.element
        if (elapsed >= 1_000_000_000L) {
            // For example, 61 frames over 1_016_000_000 ns gives 61_000_000_000 / 1_016_000_000 =
            // 60. The math is done in Long.
            val fps = (frameCount.element * 1_000_000_000L / elapsed).toInt()
            onFpsUpdate.intValue = fps
            frameCount.element = 0
            lastFrameTime.element = frameTimeNanos
        }

        choreographer.postFrameCallback(this)
    }
}
