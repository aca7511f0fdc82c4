/*
 * Applies one of two behaviours to an l2.p0_2 scope. The behaviour is fixed by which constructor
 * built the object, and both read progress from isEmpty.d(). Mode 0 multiplies two factors and
 * passes the product to h. The first fades with the low-half float of isEmpty's packed k2.b_2,
 * offset by u and scaled by KoinKt. The second falls as target's value goes from 0 to 0.3. Mode 1
 * interpolates two factors and two offsets from the FaceController's pending target rectangle
 * toward 1 and 0 as progress goes from 0 to 1. Without a usable rectangle, a single factor runs
 * from 0.25 to 1.
 */
package app.player2

import face.ui.FaceController
import kotlin.Unit
import kotlin.jvm.functions.Function1
import kotlin.ranges.coerceIn

class PeekAnimationBlock : Function1<Any?, Unit> {
    val mode: Int
    val isEmpty: a0.d_2
    val u: Float
    val KoinKt: Float
    val target: Any

    constructor (
        progressHolder: a0.d_2,
        startSize: Float,
        sizeDelta: Float,
        receivingPeekSize: a0.d_2
    ) {
        this.mode = 0
        this.isEmpty = progressHolder
        this.u = startSize
        this.KoinKt = sizeDelta
        this.target = receivingPeekSize
    }

    constructor (
        progressHolder: a0.d_2,
        animatableProgress: FaceController,
        startSizeDp: Float,
        endSizeDp: Float,
    ) {
        this.mode = 1
        this.isEmpty = progressHolder
        this.target = animatableProgress
        this.u = startSizeDp
        this.KoinKt = endSizeDp
    }

    override fun invoke(scope: Any?): Unit {
        when (this.mode) {
            0 -> {
                val sizeProgress = this.target as a0.d_2
                val graphicsScope = scope as l2.p0_2
                val progress = Float.fromBits(((isEmpty.d() as k2.b_2).a and 0xFFFFFFFFL).toInt())
                // Only the clamped quotient is halved, so this stays between 0.5 and 1. For
                // example, u 100, KoinKt 50 and progress 130 give (130 - 100) / 60 = 0.5, then 1 -
                // 0.25 = 0.75.
                val fadeProgress = 1.0f - ((progress - this.u) / (this.KoinKt * 1.2f)).coerceIn(
                    0.0f,
                    1.0f
                ) * 0.5f
                // This is 1 when target's value is 0 and 0 from 0.3 upward; 0.15 gives 0.5.
                val revealAlpha =
                    (1.0f - (sizeProgress.d() as Number).toFloat() / 0.3f).coerceIn(
                        0.0f,
                        1.0f
                    )
                graphicsScope.h(fadeProgress * revealAlpha)
                return Unit
            }

            else -> {
                val faceController = this.target as FaceController
                val graphicsScope = scope as l2.p0_2
                val progress = (this.isEmpty.d() as Number).toFloat()
                val targetFaceBounds = faceController.pendingTarget.value as k2.c_2?
                graphicsScope.N(l2.d0_2.i(0.5f, 0.5f))
                // A null target, or a rectangle with zero or negative width or height, takes the
                // fallback below. Both branches pass the same centred origin, set above.
                if (targetFaceBounds != null &&
                    targetFaceBounds.c - targetFaceBounds.a > 0.0f &&
                    targetFaceBounds.d - targetFaceBounds.b > 0.0f
                ) {
                    // Each factor starts at the ratio of the rectangle to the u by KoinKt size and
                    // reaches 1 at progress 1. For example, width 50 over u 200 gives 0.25, and at
                    // progress 0.5 it gives (1 - 0.25) * 0.5 + 0.25 = 0.625.
                    val scaleX = (targetFaceBounds.c - targetFaceBounds.a) / this.u
                    val scaleY = (targetFaceBounds.d - targetFaceBounds.b) / this.KoinKt
                    graphicsScope.F((1.0f - scaleX) * progress + scaleX)
                    graphicsScope.H((1.0f - scaleY) * progress + scaleY)
                    // At progress 0 each offset is the matching half of the rectangle's b() point
                    // minus half of u or KoinKt. The offsets shrink linearly to 0 at progress 1.
                    val remaining = 1.0f - progress
                    graphicsScope.O(
                        (Float.fromBits((targetFaceBounds.b() shr 32).toInt()) - this.u / 2.0f) * remaining
                    )
                    graphicsScope.P(
                        (Float.fromBits((targetFaceBounds.b() and 4294967295L).toInt()) - this.KoinKt / 2.0f) * remaining
                    )
                } else {
                    // Runs from 0.25 at progress 0 to 1 at progress 1.
                    val fallbackScale = 0.75f * progress + 0.25f
                    graphicsScope.F(fallbackScale)
                    graphicsScope.H(fallbackScale)
                }
                // Reaches 1 at progress 0.2. The value passed through q0.g_2.b to K goes from 48
                // at progress 0 to 8 at progress 1.
                graphicsScope.h((5.0f * progress).coerceIn(0.0f, 1.0f))
                graphicsScope.K(q0.g_2.b((1.0f - progress) * 40.0f + 8.0f))
                graphicsScope.q(true)
                return Unit
            }
        }
    }
}
