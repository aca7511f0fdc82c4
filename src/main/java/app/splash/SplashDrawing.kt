/*
 * Paints each frame of an animated splash on a Compose Canvas from one time value in seconds.
 * drawSplash loads five bitmaps, remembers them with a SplashCache and calls drawFrame from the
 * draw block. drawFrame scales the canvas to a 1080-unit-wide design and reuses cached
 * SplashParams while the height ratio holds. It then paints, in this order, a glow, the logo or a
 * morphing outline, a sliding shard, three flying images, a ring and two expanding circles. The
 * draw helpers restore the canvas in finally; the other helpers are pure easing curves.
 */
package app.splash

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.unit.IntSize
import com.phnem.vetro.R
import app.log.MiscUtils
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.ranges.coerceIn

object SplashDrawing {

    /**
     * Start times in seconds of three decaying wobbles added to the ring's radius in drawFrame;
     * each also closes a third of the ring's hole, starting 0.12 s earlier.
     */
    val scales = floatArrayOf(2.0F, 2.1F, 2.1999998F)

    val offsets = floatArrayOf(0.12F, 0.14F, 0.2F)

    /**
     * Settings for the three flying images; drawWaveImage reads startTime, rotation and order from
     * them.
     */
    val presetSmall = SplashPreset(1.45F, 22.0F, 4)

    val presetMedium = SplashPreset(1.55F, -28.0F, 3)

    val presetLarge = SplashPreset(1.65F, 26.0F, 2)

    /** Draws the splash frame at [timeSec] seconds of the splash timeline over the whole of [modifier]'s space. */
    @Composable
    fun drawSplash(timeSec: () -> Float, colors: SplashColors, modifier: Modifier) {
        val richGlow = ImageBitmap.imageResource(R.drawable.vetro_splash_v_left)
        val bluegill = ImageBitmap.imageResource(R.drawable.vetro_splash_v_right)
        val glowBg = ImageBitmap.imageResource(R.drawable.vetro_splash_e)
        val pink = ImageBitmap.imageResource(R.drawable.vetro_splash_t)
        val orb = ImageBitmap.imageResource(R.drawable.vetro_splash_r)
        // The image bundle is rebuilt only when a painter changes.
        val vImages = remember(richGlow, bluegill, glowBg, pink, orb) { ImageBundle(richGlow, bluegill, glowBg, pink, orb) }
        val cachedState = remember { SplashCache() }
        // timeSec is called inside the draw block, not during composition, so each draw reads the
        // current time.
        Canvas(modifier.fillMaxSize()) { drawFrame(this, timeSec, vImages, colors, cachedState) }
    }

    fun clamp01(f: Float): Float = f.coerceIn(0.0f, 1.0f)

    /**
     * Draws image centered on (x, y) at 0.5718608 of its pixel size, tinted with the color passed
     * as time.
     */
    fun drawScaledImage(
        scope: DrawScope,
        image: ImageBitmap,
        x: Float,
        y: Float,
        alpha: Float,
        time: Color
    ) {
        if (!(alpha <= 0.003f)) {
            val callback = scope.drawContext
            // The size is put back along with the canvas in finally, as Compose's withTransform
            // does, so the transform cannot leak into later draws.
            val drawWidth = callback.size
            callback.canvas.save()
            try {
                with(callback.transform) {
                    translate(x, y)
                    // The steps apply to the image last to first: center it on the origin, scale
                    // it, then move it to (x, y).
                    scale(0.5718608f, 0.5718608f, Offset.Zero)
                    translate(-image.width / 2.0f, -image.height / 2.0f)
                }
                drawCenteredImage(scope, image, alpha, time)
            } finally {
                callback.canvas.restore()
                callback.size = drawWidth
            }
        }
    }

    fun lerp(start: Float, stop: Float, progress: Float): Float =
        (stop - start) * progress + start

    /**
     * Fills the outer oval minus an inner oval scaled by spread, with a top-to-bottom gradient
     * whose switch from glowColorA to glowColorB rises as glow grows.
     */
    fun drawRingGlow(
        scope: DrawScope,
        center: Long,
        radiusX: Float,
        radiusY: Float,
        spread: Float,
        glow: Float,
        glowColorA: Color,
        glowColorB: Color,
        alpha: Float
    ) {
        if (!(alpha <= 0.003f)) {
            val brush = Path()
            brush.fillType = PathFillType.EvenOdd
            // The center is packed as the bits of two floats: x in the high half, y in the low half.
            val centerXInt = (center shr 32).toInt()
            val centerYInt = (0xFFFFFFFFL and center).toInt()
            val outerLeft = Float.fromBits(centerXInt) - radiusX
            val outerTop = Float.fromBits(centerYInt) - radiusY
            val outerRight = Float.fromBits(centerXInt) + radiusX
            val outerBottom = Float.fromBits(centerYInt) + radiusY
            val direction = Path.Direction.CounterClockwise
            brush.addOval(Rect(outerLeft, outerTop, outerRight, outerBottom), direction)
            val innerRadiusX = spread * radiusX
            // An inner oval is added only when its x-radius exceeds half a pixel. The even-odd fill
            // cuts it out of the outer one as a hole.
            if (innerRadiusX > 0.5f) {
                val innerLeft = Float.fromBits(centerXInt) - innerRadiusX
                val innerTop = Float.fromBits(centerYInt) - spread * radiusY
                val innerRight = Float.fromBits(centerXInt) + innerRadiusX
                val innerBottom = Float.fromBits(centerYInt) + spread * radiusY
                brush.addOval(Rect(innerLeft, innerTop, innerRight, innerBottom), direction)
            }
            // Glow 0.5 gives bandWidth 0.51, so the colors switch between 0.45 and 0.53 of the
            // height; glow 0 clamps both stops to 1 (all glowColorA) and glow 1 clamps both to 0
            // (all glowColorB).
            val bandWidth = -0.05f + 1.12f * glow
            val solidStart = (1.0f - bandWidth - 0.04f).coerceIn(0.0f, 1.0f)
            val solidEnd = (1.0f - bandWidth + 0.04f).coerceIn(0.0f, 1.0f)
            val ringStops = arrayOf(
                Pair(0.0f, glowColorA),
                Pair(solidStart, glowColorA),
                Pair(solidEnd, glowColorB),
                Pair(1.0f, glowColorB)
            )
            scope.drawPath(
                brush,
                Brush.verticalGradient(*ringStops, startY = Float.fromBits(centerYInt) - radiusY, endY = Float.fromBits(centerYInt) + radiusY),
                alpha
            )
        }
    }

    /**
     * Reaches 1 at a quarter of the input, so callers fade in over the first quarter of a stagger
     * ramp.
     */
    fun clampTimes4(f: Float): Float = clamp01(f * 4.0f)

    /**
     * Input is clamped first; 0.25 gives 0.0625 and 0.75 gives 0.9375.
     */
    fun easeInOutCubic(f: Float): Float {
        val t = clamp01(f)
        return if (t < 0.5f) 4.0f * t * t * t else 1.0f - (-2.0f * t + 2.0f).pow(3) / 2.0f
    }

    /**
     * Rises from 0 past 1 and settles back; dampedOscillation(0.5, 0.7, 6) is about 1.046. Inputs
     * at or beyond the ends return exactly 0 or 1, and zeta must be below 1 or the square root is
     * NaN.
     */
    fun dampedOscillation(f: Float, zeta: Float, omega: Float): Float {
        if (f <= 0.0f) return 0.0f
        if (f >= 1.0f) return 1.0f
        val dampedFreq = omega / zeta * sqrt(1.0f - zeta * zeta)
        val decay = exp(-omega * f)
        return 1.0f - decay * (cos(dampedFreq * f) + omega / dampedFreq * sin(dampedFreq * f))
    }

    /**
     * Gives 45·f at t ≤ 0, swings past 0 and is exactly 0 from t = 1; drawFrame adds it to y
     * values, so parts start 45·unitSize lower and settle.
     */
    fun dampedRotation(f: Float, t: Float): Float =
        (1.0f - dampedOscillation(t, 0.7f, 6.0f)) * 45.0f * f

    /**
     * Draws the whole bitmap at its pixel size at the current origin; SrcIn keeps only its alpha,
     * so every visible pixel takes the color time.
     */
    fun drawCenteredImage(scope: DrawScope, image: ImageBitmap, alpha: Float, time: Color) {
        scope.drawImage(
            image,
            srcSize = IntSize(image.width, image.height),
            dstSize = IntSize(image.width, image.height),
            alpha = alpha, colorFilter = ColorFilter.tint(time, BlendMode.SrcIn), filterQuality = FilterQuality.High
        )
    }

    /**
     * For 0.95 s from 2.9 s plus offsetDelay, draws a widthFactor-colored ring whose radius eases
     * from book.radius to 3.3 times it, whose stroke thins from 6 to 0.5 times alpha, and whose
     * opacity falls from progress to 0.
     */
    fun drawPulse(
        scope: DrawScope,
        book: SplashParams,
        time: Float,
        offsetDelay: Float,
        progress: Float,
        widthFactor: Color,
        alpha: Float
    ) {
        val expandProgress = clamp01((time - 2.8999999f - offsetDelay) / 0.95f)
        // Nothing is drawn before the start or once expansion completes, so the full-size ring
        // never shows.
        if (!(expandProgress <= 0.0f) && !(expandProgress >= 1.0f)) {
            // Ease-out cubic: expandProgress 0.5 gives 0.875, a radius of about 3.01 times
            // book.radius.
            val eased = 1.0f - (1.0f - clamp01(expandProgress)).pow(3)
            val strokeBase = 3.3f * book.radius
            scope.drawCircle(
                widthFactor,
                lerp(book.radius, strokeBase, eased),
                Offset(Float.fromBits((book.center shr 32).toInt()), Float.fromBits((book.center and 0xFFFFFFFFL).toInt())),
                (1.0f - expandProgress) * progress,
                Stroke(lerp(6.0f, 0.5f, eased) * alpha)
            )
        }
    }

    /**
     * Index k starts at 0.05 + 0.07k s and ramps over 0.6 s; index 1 runs from 0.12 s to 0.72 s.
     */
    fun staggerProgress(time: Float, index: Int): Float =
        clamp01((time - (0.05f + 0.07f * index.toFloat())) / 0.6f)

    /**
     * Before preset.startTime the image rests at the start point, offset and faded by the two
     * getters applied to its stagger progress; for 0.55 s after that it flies along an arc to the
     * end point, then it is no longer drawn.
     */
    fun drawWaveImage(
        scope: DrawScope,
        image: ImageBitmap,
        startEndSub: Long,
        endEndSub: Long,
        preset: SplashPreset,
        time: Float,
        yLiftScale: Float,
        waveTimeOffset: Color,
        dirXGetter: (Float) -> Float,
        fadeGetter: (Float) -> Float
    ) {
        val tMinusDelay = staggerProgress(time, preset.order)
        val t01Phase = clamp01((time - preset.startTime) / 0.55f)
        if (t01Phase >= 1.0f) return
        // Backswing curve: it dips to about -0.07 near phase 0.39 and crosses 0 at 7/12, so the
        // image first moves slightly away from the end point.
        val interpolatedFloat = 2.4f * t01Phase * t01Phase * t01Phase - 1.4f * t01Phase * t01Phase
        val startXInt = lerp(Float.fromBits((startEndSub shr 32).toInt()), Float.fromBits((endEndSub shr 32).toInt()), interpolatedFloat)
        val startYInt = lerp(Float.fromBits((startEndSub and 0xFFFFFFFFL).toInt()), Float.fromBits((endEndSub and 0xFFFFFFFFL).toInt()), interpolatedFloat)
        val sinLiftY = startYInt - 26.0f * yLiftScale * sin(t01Phase * Math.PI.toFloat())
        val phaseY = sinLiftY + dirXGetter(tMinusDelay)
        val t01Final = clamp01(t01Phase)
        // Smoothstep shrink: 1 at phase 0, 0.54 at 0.5, 0.08 at 1.
        val foldFactor = 1.0f - (3.0f - 2.0f * t01Final) * (t01Final * t01Final) * 0.92f
        val sinPhase = sin(t01Phase * Math.PI.toFloat())
        // Stretched sideways and squashed in height as it flies, both shrinking with the fold.
        val phaseCos = (sinPhase * 0.45f + 1.0f) * foldFactor
        val phaseSin = (1.0f - sinPhase * 0.3f) * foldFactor
        val baseAlpha = fadeGetter(tMinusDelay)
        // Full fade value until phase 0.55, then linear to 0; phase 0.775 halves it.
        val alphaMax = (1.0f - clamp01((t01Phase - 0.55f) / 0.45f)) * baseAlpha
        if (!(alphaMax <= 0.003f)) {
            val callback = scope.drawContext
            val drawWidth = callback.size
            callback.canvas.save()
            try {
                with(callback.transform) {
                    translate(startXInt, phaseY)
                    rotate(preset.rotation * t01Phase, Offset.Zero)
                    scale(phaseCos * 0.5718608f, phaseSin * 0.5718608f, Offset.Zero)
                    translate(-image.width / 2.0f, -image.height / 2.0f)
                }
                drawCenteredImage(scope, image, alphaMax, waveTimeOffset)
            } finally {
                callback.canvas.restore()
                callback.size = drawWidth
            }
        }
    }

    /** One frame of the splash at the time [advanceTime] gives, drawn on a 1080-wide design scaled to the canvas. */
    fun drawFrame(
        drawScope: DrawScope,
        advanceTime: () -> Float,
        imageBundle: ImageBundle,
        splashColors: SplashColors,
        phaseTimecodes: SplashCache,
    ) {
        // Canvas height measured in units of a 1080-wide design
        val scale =
            drawScope.size.height /
                (drawScope.size.width / 1080.0f)
        val time = advanceTime.invoke()
        // Params are rebuilt only when the ratio changes; 540×1200 and 1080×2400 both give 2400,
        // so they share params.
        val splashParams =
            phaseTimecodes.params.takeIf { it?.scale == scale }
                ?: SplashParams(scale).also { phaseTimecodes.params = it }
        val stars = scales
        // Pixels per design unit; scaling by it makes the canvas 1080 units wide.
        val bgAlpha = drawScope.size.width / 1080.0f
        val bgColor = splashColors.background
        val glowColor = splashColors.glow
        val unitSize = splashParams.unitSize
        val logoCenter = splashParams.logoCenter
        val saved = drawScope.drawContext
        val savedCount = saved.size
        saved.canvas.save()
        try {
            saved.transform.scale(bgAlpha, bgAlpha, Offset.Zero)
            // The point from centerAt(time) anchors the glow, is where the flying images end, and,
            // lowered by a bounce, is the ring's center.
            val buckets = splashParams.centerAt(time)
            val initialBrightness = splashParams.peakRadius
            val finalBrightness = splashParams.baseRadius
            var brightness = finalBrightness
            // Radius for glow and ring: baseRadius until 2.15 s, an ease-out toward peakRadius for
            // 0.25 s, then a spring to restRadius over 0.8 s; 0.15 s in, the ease is 0.875 of the
            // way.
            val settle = time - 2.1499999f
            if (!(settle <= 0.0f)) {
                brightness = if (settle < 0.25f) {
                    lerp(
                        finalBrightness,
                        initialBrightness,
                        1.0f - Math.pow(
                            (1.0f - clamp01(clamp01(settle / 0.3f))).toDouble(),
                            3.0
                        ).toFloat()
                    )
                } else {
                    lerp(
                        initialBrightness,
                        splashParams.restRadius,
                        dampedOscillation((settle - 0.25f) / 0.8f, 0.5f, 6.5f)
                    )
                }
            }
            val cloudConfig = time - 2.1f
            val fadeIn = cloudConfig / 0.85f
            val t = easeInOutCubic(fadeIn)
            // Glow opacity eases up to 0.55, or 0.385 when colors are not light, over 0.85 s; the
            // gradient reaches 3.1 times the radius.
            val fade = 0.55f * t * (if (splashColors.light) 1.0f else 0.7f)
            if (fade > 0.003f) {
                val brightness2 = 3.1f * brightness
                val glowCenter = Offset(Float.fromBits((buckets shr 32).toInt()), Float.fromBits((buckets and 0xffffffffL).toInt()))
                drawScope.drawCircle(
                    Brush.radialGradient(
                        0.0f to glowColor.copy(alpha = fade * 0.9f),
                        0.45f to glowColor.copy(alpha = fade * 0.25f),
                        1.0f to glowColor.copy(alpha = 0.0f),
                        center = glowCenter,
                        radius = brightness2
                    ),
                    brightness2,
                    glowCenter
                )
            }
            // Stagger index 0: clampTimes4 fades the logo in fully by 0.2 s.
            val coreBrightness = staggerProgress(time, 0)
            val spring = dampedOscillation(cloudConfig / 0.95f, 0.62f, 6.5f)
            // Until 2.1 s the spring is 0 and the logo bitmap is drawn; after that a five-point
            // polygon moving from outlineStart to outlineEnd replaces it.
            if (spring <= 0.0f) {
                drawScaledImage(
                    drawScope,
                    imageBundle.logo,
                    Float.fromBits((logoCenter shr 32).toInt()),
                    Float.fromBits((logoCenter and 0xffffffffL).toInt()) +
                        dampedRotation(unitSize, coreBrightness),
                    clampTimes4(coreBrightness),
                    bgColor
                )
            } else {
                val interpolatedPoints = ArrayList<Long>(5)
                for (i in 0 until 5) {
                    val packedA = splashParams.outlineStart[i]
                    val packedB = splashParams.outlineEnd[i]
                    val lerpX = lerp(
                        Float.fromBits((packedA shr 32).toInt()),
                        Float.fromBits((packedB shr 32).toInt()),
                        spring
                    )
                    val lerpY = lerp(
                        Float.fromBits((packedA and 0xffffffffL).toInt()),
                        Float.fromBits((packedB and 0xffffffffL).toInt()),
                        spring
                    )
                    interpolatedPoints += (lerpX.toRawBits().toLong() shl 32) or (lerpY.toRawBits().toLong() and 0xffffffffL)
                }
                val outlinePath = Path()
                val firstPoint = interpolatedPoints[0]
                outlinePath.moveTo(Float.fromBits((firstPoint shr 32).toInt()), Float.fromBits((firstPoint and 0xffffffffL).toInt()))
                for (i in 1 until interpolatedPoints.size) {
                    val point = interpolatedPoints[i]
                    outlinePath.lineTo(Float.fromBits((point shr 32).toInt()), Float.fromBits((point and 0xffffffffL).toInt()))
                }
                outlinePath.close()
                drawScope.drawPath(outlinePath, bgColor, style = Fill)
                // Stroke width follows the spring capped at 1.1; widths under 1 are skipped,
                // leaving only the fill.
                val markIntensity = splashParams.outlineStroke * spring.coerceIn(0.0f, 1.1f)
                if (markIntensity >= 1.0f) {
                    drawScope.drawPath(
                        outlinePath,
                        bgColor,
                        style = Stroke(markIntensity, cap = StrokeCap.Round, join = StrokeJoin.Round)
                    )
                }
            }
            // The shard shifts 8 units down from 1.15 s to 1.45 s, then moves up by shardTravel +
            // 8 over 0.65 s, ending shardTravel above its start, and fades out over the last 12%
            // of that move.
            val shardBrightness = staggerProgress(time, 1)
            val lift = easeInOutCubic((time - 1.15f) / 0.3f)
            val y = easeInOutCubic((time - 1.45f) / 0.65f)
            val shardOffset = lift * 8.0f - (splashParams.shardTravel + 8.0f) * y
            val alpha = clampTimes4(shardBrightness) * (if (y < 0.88f) 1.0f else clamp01(1.0f - (y - 0.88f) / 0.12f))
            if (alpha > 0.003f) {
                val saved2 = drawScope.drawContext
                val savedCount2 = saved2.size
                saved2.canvas.save()
                try {
                    val context = saved2.transform
                    context.translate(0.0f, dampedRotation(unitSize, shardBrightness))
                    // The clip follows the bounce but not the slide, so the shard vanishes as it
                    // leaves the clipTop..clipBottom band.
                    context.clipRect(-10000.0f, splashParams.clipTop, 10000.0f, splashParams.clipBottom)
                    context.translate(splashParams.shardX, shardOffset)
                    drawScaledImage(
                        drawScope,
                        imageBundle.shard,
                        Float.fromBits((logoCenter shr 32).toInt()),
                        Float.fromBits((logoCenter and 0xffffffffL).toInt()),
                        alpha,
                        bgColor
                    )
                } finally {
                    saved2.canvas.restore()
                    saved2.size = savedCount2
                }
            }
            drawWaveImage(drawScope, imageBundle.ringSmall, splashParams.ringSmallData, buckets, presetSmall, time, unitSize, bgColor, IntroYFunction(unitSize), IntroOpFunction.INTRO_OP)
            drawWaveImage(drawScope, imageBundle.ringMedium, splashParams.ringMediumData, buckets, presetMedium, time, unitSize, bgColor, IntroYFunction(unitSize), IntroOpFunctionAlt.INTRO_OP_ALT)
            drawWaveImage(drawScope, imageBundle.ringLarge, splashParams.ringLargeData, buckets, presetLarge, time, unitSize, bgColor, IntroYFunction(unitSize), IntroOpFunction.INTRO_OP)
            val zoomBrightness = staggerProgress(time, 5)
            var zoomSpring = 0.0f
            // Sums three decaying sine kicks starting at 2.0, 2.1 and 2.2 s; driftX is the radius
            // scaled by 1 plus that sum.
            for (k in 0 until 3) {
                val dt = time - stars[k]
                if (dt > 0.0f) {
                    zoomSpring = offsets[k] * exp(-9.0f * dt) * sin(20.106194f * dt) + zoomSpring
                }
            }
            val driftX = (zoomSpring + 1.0f) * brightness
            val before = splashParams.centerAt(time - 0.01f)
            // Vertical speed of the center, sampled around the current time
            val flutter = min(
                0.22f,
                abs(
                    (Float.fromBits((splashParams.centerAt(0.01f + time) and 0xffffffffL).toInt()) -
                        Float.fromBits((before and 0xffffffffL).toInt())) / 0.02f / unitSize
                ) / 3800.0f
            )
            // Starts at 1; three smoothstep dips of 0.25 s, each 0.12 s before a kick, take off a
            // third each, so it reaches 0 by about 2.33 s and the ring's hole closes.
            var bellCurve = 1.0f
            // flutter, capped at 0.22, stretches the ring's y radius by up to 22% over driftX and
            // also feeds the x radius through MiscUtils.interpolate.
            val pulseBrightness = MiscUtils.interpolate(flutter, 0.7f, 1.0f, driftX)
            val pulseOffset = (flutter + 1.0f) * driftX
            for (k in 0 until 3) {
                val y2 = clamp01((time - (stars[k] - 0.12f)) / 0.25f)
                bellCurve -= (3.0f - y2 * 2.0f) * (y2 * y2) / 3.0f
            }
            val dipMag = max(bellCurve, 0.0f) * splashParams.dipAmount
            val centerX = Float.fromBits((buckets shr 32).toInt())
            // Lowered by dampedRotation with stagger index 5, so the ring drops into place as the
            // logo and shard do.
            val centerY = Float.fromBits((buckets and 0xffffffffL).toInt()) + dampedRotation(unitSize, zoomBrightness)
            // bgColor fills the top of the ring and glowColor the bottom, and the switch rises as
            // the glow fade curve t grows.
            drawRingGlow(
                drawScope,
                (centerX.toRawBits().toLong() shl 32) or (centerY.toRawBits().toLong() and 0xffffffffL),
                pulseBrightness,
                pulseOffset,
                dipMag,
                t,
                bgColor,
                glowColor,
                clampTimes4(zoomBrightness)
            )
            // The second pulse starts 0.18 s later at 0.4 instead of 0.7 opacity; unitSize scales
            // both strokes.
            drawPulse(drawScope, splashParams, time, 0.0f, 0.7f, glowColor, unitSize)
            drawPulse(drawScope, splashParams, time, 0.18f, 0.4f, glowColor, unitSize)
        } finally {
            saved.canvas.restore()
            saved.size = savedCount
        }
    }
}
