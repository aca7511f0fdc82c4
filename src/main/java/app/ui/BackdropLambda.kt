/*
 * Provides one callable used in two ways, chosen by the constructor. As a frame callback it turns
 * frame timestamps into play time for a PlaybackController. As a draw callback it blurs a backdrop
 * and optionally filters its colours. The value field holds either the duration scale or the blur
 * radius.
 */
package app.ui

import app.glass.FrostedMaterial
import backdrop.BackdropDrawScope
import effects.ColorEffects
import runtime.SnapshotValue
import support.BlurEffects
import kotlin.math.roundToLong

/**
 * kind 0: frame callback that advances [PlaybackController] by the frame time, scaled by the duration scale.
 * kind 1: draws a backdrop with blur and, when needed, a contrast/saturation filter.
 */
class BackdropLambda private constructor(
    private val kind: Int,
    private val value: Float,
    private val subject: Any?
) : (Any?) -> Any? {

    constructor(blurRadius: Float, material: FrostedMaterial) : this(1, blurRadius, material)

    constructor(controller: PlaybackController, durationScale: Float) : this(0, durationScale, controller)

    override fun invoke(argument: Any?): Any? {
        when (kind) {
            0 -> {
                val controller = subject as PlaybackController
                // On the first unseeked frame, startTime is still Long.MIN_VALUE, so it is set to
                // this frame's time, making play time 0.
                val frameTimeNanos = argument as Long
                val seeking = controller.isSeeking()
                val startTime = controller.startTime
                if (!seeking) {
                    if (startTime.longValue == Long.MIN_VALUE) {
                        startTime.longValue = frameTimeNanos
                        (controller.stateHolder.runningFlag as SnapshotValue).value = true
                    }
                    // For example, a start of 1_000_000_000 and a frame at 1_016_000_000 give
                    // 16_000_000 ns; with a scale of 2 that becomes 8_000_000.
                    var playTime = frameTimeNanos - startTime.longValue
                    if (value != 0f) {
                        playTime = (playTime.toDouble() / value).roundToLong()
                    }
                    controller.setPlayTimeNanos(playTime)
                    // A zero scale skips the division and is reported to onPlayTime through the
                    // boolean flag.
                    controller.onPlayTime(playTime, value == 0f)
                }
            }
            else -> {
                val material = subject as FrostedMaterial
                val scope = argument as BackdropDrawScope
                // Blur is always applied; the colour filter is added only if contrast or
                // saturation differs from 1.0.
                BlurEffects.applyBlur(scope, value)
                val contrast = material.contrast
                val saturation = material.saturation
                if (contrast != 1.0f || saturation != 1.0f) {
                    ColorEffects.applyColorFilter(scope, ColorEffects.colorFilter(contrast, saturation))
                }
            }
        }
        return Unit
    }
}
