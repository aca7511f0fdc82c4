/*
 * Draw callback that runs one of three routines chosen by mode, all reading the shared progress
 * state and color. Mode 0 builds a density-scaled rounded-rect path over the cache size and hands
 * a stroke callback to onDraw. Mode 1 draws a rect using progress clamped to 0..1. Any other mode
 * lays Wave.balls out as blobs pushed by a travelling wave, plus a fading circle, with packFloats
 * packing the x/y pairs passed as Long offsets and sizes.
 */
package app.draw

import app.lambdas.ProgressCallback
import drawing.CacheDrawScope
import drawing.DrawBlock
import drawscope.DrawScope
import drawscope.StrokeStyle
import geometry.RoundRect
import graphics.Brush2
import graphics.Color2
import graphics.PathFactory
import runtime.ProgressState
import utils.ListUtils
import wave.Wave

// Packs two floats into one long: x in the high 32 bits, y in the low 32 bits.
private fun packFloats(x: Float, y: Float): Long =
    (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xffffffffL)

class WaveCanvasFunction(val progress: ProgressState, val color: Long, val mode: Int) : kotlin.jvm.functions.Function1<kotlin.Any?, kotlin.Any?> {

    // Defaults mode to 1, the clamped-rect routine; note the swapped argument order.
    constructor(color: Long, progress: ProgressState) : this(progress, color, 1)

    override fun invoke(p0: kotlin.Any?): kotlin.Any? {
        when (mode) {
            0 -> {
                val drawerScope = p0 as CacheDrawScope
                val rect = ListUtils.cacheRect(0L, drawerScope.cacheParams.size())
                val path = PathFactory.newPath()
                // Corner radius of 32 density units, e.g. density 2 gives 64 for both x and y.
                val cornerRadius = (drawerScope.density() * 32)
                val radius = packFloats(cornerRadius, cornerRadius)
                Brush2.addRoundRect(path, RoundRect(rect.left, rect.top, rect.right, rect.bottom, radius, radius, radius, radius))
                val strokeStyle = StrokeStyle(drawerScope.density() * 1.toFloat())
                val addCallback = ProgressCallback(progress, path, color, strokeStyle, 3)
                val drawResult = DrawBlock(0, addCallback)
                return drawerScope.onDraw(drawResult)
            }

            1 -> {
                val drawScope = p0 as DrawScope
                // Clamped so out-of-range progress, e.g. 1.3 or -0.2, reaches drawRect as 1.0 or
                // 0.0.
                val progress = (this.progress.value as Number).toFloat().coerceIn(0.0f, 1f)
                DrawScope.drawRect(drawScope, this.color, 0L, 0L, progress, null, 118)
                return kotlin.Unit
            }

            else -> {
                val scope = p0 as DrawScope
                val balls = Wave.balls
                val rawModThirdProgress = (progress.value as Number).toFloat() % 1.toFloat()
                // Kotlin's % keeps the sign, so -0.25 would stay negative; adding 1 wraps it to
                // 0.75, keeping the cycle in [0, 1).
                val thirdProgress = if (rawModThirdProgress < 0.toFloat()) rawModThirdProgress + 1.toFloat() else rawModThirdProgress
                val thirdDirectionRight = thirdProgress < 0.5f
                val localThirdProgress = if (thirdDirectionRight) thirdProgress else thirdProgress - 0.5f
                // Each half of the cycle is rescaled to 0..1, e.g. 0.7 becomes 0.2 then 0.4.
                val thirdLocalProgress = localThirdProgress * 2.toFloat()
                val directionSign = if (thirdDirectionRight) -1.0f else 1.0f
                // In the first half the sign is -1, so the centre eases from 2.62 to -2.62; the
                // second half runs back.
                val thirdLeftX = -directionSign * 2.62f
                val thirdRightX = directionSign * 2.62f
                val thirdCenterX = thirdLeftX + ((thirdRightX - thirdLeftX) * Wave.ease(thirdLocalProgress))
                // targetAlpha is the ball's fractional position along the sweep, clamped to 0..1.
                val thirdBlobs = Wave.balls.map { ball ->
                    val targetAlpha = ((ball.x - thirdLeftX) / (thirdRightX - thirdLeftX)).coerceIn(0.0f, 1.0f)
                    // Bisection: finds the eased time at which the travelling point reaches this ball.
                    var lower = 0.0f
                    var upper = 1.0f
                    var step = 0
                    // Ten halvings narrow the interval to 1/1024; this inversion of ease assumes
                    // it is non-decreasing on 0..1.
                    while (step < 10) {
                        val mid = (lower + upper) / 2.0f
                        if (Wave.ease(mid) < targetAlpha) {
                            lower = mid
                        } else {
                            upper = mid
                        }
                        step += 1
                    }
                    // Negative before the travelling point reaches the ball, positive after.
                    val waveTime = thirdLocalProgress - (lower + upper) / 2.0f
                    // Before arrival the force rises exponentially toward 0.58; after it, a damped
                    // cosine, so at waveTime 0 it jumps to 1 and then oscillates out.
                    val baseWave = if (waveTime < 0.0f) {
                        kotlin.math.exp(24.0f * waveTime) * 0.58f
                    } else {
                        kotlin.math.exp(-9.5f * waveTime) * kotlin.math.cos(25.0f * waveTime)
                    }
                    // Balls farther from y 0.5 get weaker force, with the factor held within
                    // 0.78..1.
                    val ySpread = 1.0f - kotlin.math.abs(ball.y - 0.5f) * 0.12f
                    val force = baseWave * ySpread.coerceIn(0.78f, 1.0f)
                    // Force shifts the blob along the sweep, lifts it and squashes its width while
                    // stretching its height, each within clamps.
                    wave.WaveBlob(
                        ball.x + directionSign * force * 0.15f,
                        ball.y - force * 0.035f,
                        (1.0f - force * 0.22f).coerceIn(0.76f, 1.08f),
                        (1.0f + force * 0.14f).coerceIn(0.9f, 1.16f)
                    )
                }
                // Vertical offset peaks at 0.555 in the middle of each half.
                val thirdScaleY = 0.5f + kotlin.math.sin(thirdLocalProgress * kotlin.math.PI.toFloat()) * 0.055f
                // Zero while the centre is within 1.1 of the middle, full beyond 1.68, so the
                // circle shows only near the sweep ends.
                val thirdAplha = Wave.ease(((kotlin.math.abs(thirdCenterX) - 1.1f) / 0.58f).coerceIn(0.0f, 1.0f))
                val width = Float.fromBits((scope.size() shr 32).toInt())
                val height = Float.fromBits((scope.size() and 0xffffffffL).toInt())
                // Fits a 5.65 by 3.15 unit box, e.g. 565 by 630 gives min(100, 200) = 100.
                val thirdUnit = kotlin.math.min(width / 5.65f, height / 3.15f)
                val thirdCx = width / 2.0f
                val thirdCy = height / 2.0f
                val thirdR = 0.72f * thirdUnit

                for (blob in thirdBlobs) {
                    val radiusX = thirdR * blob.scaleX
                    val radiusY = thirdR * blob.scaleY
                    val bx = thirdCx + (blob.x * thirdUnit)
                    val by = thirdCy + (blob.y * thirdUnit)
                    // Faint halo first, then the solid blob on top.
                    DrawScope.drawOval(scope, Color2.withAlpha(color, 0.12f), packFloats(bx - radiusX * 1.1f, by - radiusY * 1.1f), packFloats(radiusX * 2.2f, 2.2f * radiusY), null, 120)
                    DrawScope.drawOval(scope, color, packFloats(bx - radiusX, by - radiusY), packFloats(radiusX * 2.0f, radiusY * 2.0f), null, 120)
                }

                // Near-transparent circles are skipped.
                if (thirdAplha > 0.01f) {
                    DrawScope.drawCircle(scope, Color2.withAlpha(color, thirdAplha), thirdUnit * 0.2f, packFloats(thirdCx + (thirdCenterX * thirdUnit), thirdCy + (thirdScaleY * thirdUnit)), 0.0f, null, 120)
                }
                return kotlin.Unit
            }
        }
    }
}
