package app.splash

import android.graphics.Path
import android.graphics.RectF
import app.di.modules.SingleDefinitions
import com.phnem.vetro.R
import i0.q2_2
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.ranges.coerceIn
import x.j0_2

object SplashDrawing {

    val introPainter = y1.n(SingleDefinitions(11), false, -87306976)

    val outroPainter = y1.n(SingleDefinitions(12), false, 1874637441)

    val scales = floatArrayOf(2.0F, 2.1F, 2.1999998F)

    val offsets = floatArrayOf(0.12F, 0.14F, 0.2F)

    val presetSmall = SplashPreset(1.45F, 22.0F, 4)

    val presetMedium = SplashPreset(1.55F, -28.0F, 3)

    val presetLarge = SplashPreset(1.65F, 26.0F, 2)

    fun drawSplash(timeSec: () -> Float, colors: SplashColors, modifier: e2.o_2, composer: o1.j0_2, changed: Int) {
        composer.c0(-682450307)
        // Bit flags record which parameters changed since the last composition.
        val dirty = changed or (if (composer.h(timeSec)) 4 else 2) or (if (composer.f(colors)) 32 else 16) or
            (if (composer.f(modifier)) 256 else 128)
        // 0x93 masks the three parameter flags and the force bit. When no parameter changed and
        // skipping is allowed, the body is skipped.
        if (composer.S(dirty and 1, (dirty and 0x93) != 146)) {
            val richGlow = oa.f_2.N(R.drawable.vetro_splash_v_left, composer)
            val bluegill = oa.f_2.N(R.drawable.vetro_splash_v_right, composer)
            val glowBg = oa.f_2.N(R.drawable.vetro_splash_e, composer)
            val pink = oa.f_2.N(R.drawable.vetro_splash_t, composer)
            val orb = oa.f_2.N(R.drawable.vetro_splash_r, composer)
            val imagesChanged = composer.f(richGlow) or composer.f(bluegill) or composer.f(glowBg) or
                composer.f(pink) or composer.f(orb)
            var bundleSlot = composer.P()
            val empty = o1.m.a
            // The image bundle is rebuilt only when a painter changes or the slot is still empty.
            if (imagesChanged || bundleSlot === empty) {
                bundleSlot = ImageBundle(richGlow, bluegill, glowBg, pink, orb)
                composer.l0(bundleSlot)
            }
            val vImages = bundleSlot as ImageBundle
            var cacheSlot = composer.P()
            // The cache is created once and then kept across recompositions.
            if (cacheSlot === empty) {
                cacheSlot = SplashCache()
                composer.l0(cacheSlot)
            }
            val cachedState = cacheSlot as SplashCache
            val effectiveModifier = modifier.e(q2_2.c)
            // The draw lambda is rebuilt when timeSec or colors changed, as (dirty and 0xe)==4 and
            // (dirty and 0x70)==32 test, or when the bundle or cache changed.
            val drawChanged = ((dirty and 0xe) == 4) or composer.h(vImages) or ((dirty and 0x70) == 32) or
                composer.h(cachedState)
            var drawSlot = composer.P()
            if (drawChanged || drawSlot === empty) {
                val drawBlock = MultiActionLambda(0, timeSec, vImages, colors, cachedState)
                composer.l0(drawBlock)
                drawSlot = drawBlock
            }
            c0.p_2.b(effectiveModifier, drawSlot as Function1<Any?, Unit>, composer, 0)
        } else {
            composer.V()
        }
        // The restart lambda re-runs drawSplash with the original changed flags when this scope
        // recomposes.
        val restartScope = composer.t()
        if (restartScope != null) {
            restartScope.d = SplashRestartLambda(timeSec, colors, modifier, changed, 0)
        }
    }

    fun clamp01(f: Float): Float = f.coerceIn(0.0f, 1.0f)

    fun drawScaledImage(
        scope: n2.d_2,
        image: l2.f_2,
        x: Float,
        y: Float,
        alpha: Float,
        time: Long
    ) {
        // Alpha at or below 0.003 is treated as invisible and draws nothing.
        if (!(alpha <= 0.003f)) {
            val callback = scope.j0()
            val drawWidth = callback.f()
            // The canvas is saved here, and the finally block restores it even if drawing throws.
            callback.c().h()
            try {
                with(callback.a as l3.i_2) {
                    x(x, y)
                    s(0.5718608f, 0.5718608f, 0.toLong())
                }
                drawCenteredImage(scope, image, alpha, time)
            } finally {
                j0_2.m(callback, drawWidth)
            }
        }
    }

    fun lerp(start: Float, stop: Float, progress: Float): Float =
        j0_2.a(stop, start, progress, start)

    fun drawRingGlow(
        scope: n2.d_2,
        center: Long,
        radiusX: Float,
        radiusY: Float,
        spread: Float,
        glow: Float,
        glowColorA: Long,
        glowColorB: Long,
        alpha: Float
    ) {
        if (!(alpha <= 0.003f)) {
            val brush = l2.l_2.a()
            val mPath: Path = brush.a
            brush.m(1)
            // The center is packed as the bits of two floats: x in the high half, y in the low half.
            val centerXInt = (center shr 32).toInt()
            val centerYInt = (0xFFFFFFFFL and center).toInt()
            val outerLeft = Float.fromBits(centerXInt) - radiusX
            val outerTop = Float.fromBits(centerYInt) - radiusY
            val outerRight = Float.fromBits(centerXInt) + radiusX
            val outerBottom = Float.fromBits(centerYInt) + radiusY
            val direction = l2.m0_2.CounterClockwise
            (brush.b ?: RectF().also { brush.b = it }).set(outerLeft, outerTop, outerRight, outerBottom)
            mPath.addOval(brush.b!!, l2.l_2.b(direction))
            val innerRadiusX = spread * radiusX
            // An inner oval is added only when its x-radius exceeds half a pixel. Opposite winding
            // does not cut a hole here, because both ovals use the same direction.
            if (innerRadiusX > 0.5f) {
                val innerLeft = Float.fromBits(centerXInt) - innerRadiusX
                val innerTop = Float.fromBits(centerYInt) - spread * radiusY
                val innerRight = Float.fromBits(centerXInt) + innerRadiusX
                val innerBottom = Float.fromBits(centerYInt) + spread * radiusY
                (brush.b ?: RectF().also { brush.b = it }).set(innerLeft, innerTop, innerRight, innerBottom)
                mPath.addOval(brush.b!!, l2.l_2.b(direction))
            }
            // The band edge moves with glow. At glow 0.5 the band is 0.51, so the solid stops fall
            // at 0.45 and 0.53.
            val bandWidth = -0.05f + 1.12f * glow
            val solidStart = (1.0f - bandWidth - 0.04f).coerceIn(0.0f, 1.0f)
            val solidEnd = (1.0f - bandWidth + 0.04f).coerceIn(0.0f, 1.0f)
            val ringStops = arrayOf(
                Pair(0.0f, l2.w_2(glowColorA)),
                Pair(solidStart, l2.w_2(glowColorA)),
                Pair(solidEnd, l2.w_2(glowColorB)),
                Pair(1.0f, l2.w_2(glowColorB))
            )
            n2.d_2.v(
                scope, brush,
                io.ktor.websocket.a_2.s(ringStops, Float.fromBits(centerYInt) - radiusY, Float.fromBits(centerYInt) + radiusY, 8),
                alpha, null, 56
            )
        }
    }

    fun clampTimes4(f: Float): Float = clamp01(f * 4.0f)

    fun easeInOutCubic(f: Float): Float {
        val t = clamp01(f)
        // Cubic ease-in-out, symmetric about t = 0.5, where both halves give 0.5.
        return if (t < 0.5f) 4.0f * t * t * t else 1.0f - (-2.0f * t + 2.0f).pow(3) / 2.0f
    }

    fun dampedOscillation(f: Float, zeta: Float, omega: Float): Float {
        // The ends are pinned so the curve is exactly 0 before the start and 1 after it.
        if (f <= 0.0f) return 0.0f
        if (f >= 1.0f) return 1.0f
        // zeta must lie in (0, 1). Otherwise sqrt returns NaN or the frequency is infinite.
        val dampedFreq = omega / zeta * sqrt(1.0f - zeta * zeta)
        val decay = exp(-omega * f)
        return 1.0f - decay * (cos(dampedFreq * f) + omega / dampedFreq * sin(dampedFreq * f))
    }

    fun dampedRotation(f: Float, t: Float): Float =
        (1.0f - dampedOscillation(t, 0.7f, 6.0f)) * 45.0f * f

    fun drawCenteredImage(scope: n2.d_2, image: l2.f_2, alpha: Float, time: Long) {
        n2.d_2.Z(
            scope, image,
            (image.a.width.toLong() shl 32) or (0xFFFFFFFFL and image.a.height.toLong()),
            (image.a.width.toLong() shl 32) or (image.a.height.toLong() and 0xFFFFFFFFL),
            alpha, l2.o_2(time, 5), 3, 320
        )
    }

    fun drawPulse(
        scope: n2.d_2,
        book: SplashParams,
        time: Float,
        offsetDelay: Float,
        progress: Float,
        widthFactor: Long,
        alpha: Float
    ) {
        // The pulse begins 2.9 s plus offsetDelay into the timeline and lasts 0.95 s.
        val expandProgress = clamp01((time - 2.8999999f - offsetDelay) / 0.95f)
        // Nothing is drawn at either end of the pulse, so the ring is not left showing.
        if (!(expandProgress <= 0.0f) && !(expandProgress >= 1.0f)) {
            val eased = 1.0f - (1.0f - clamp01(expandProgress)).pow(3)
            val strokeBase = 3.3f * book.radius
            n2.d_2.n(
                scope, widthFactor,
                lerp(book.radius, strokeBase, eased),
                book.center, (1.0f - expandProgress) * progress,
                n2.h_2(lerp(6.0f, 0.5f, eased) * alpha, 0.0f, 0, 0, null, 30), 96
            )
        }
    }

    fun staggerProgress(time: Float, index: Int): Float =
        clamp01((time - (0.05f + 0.07f * index.toFloat())) / 0.6f)

    fun drawWaveImage(
        scope: n2.d_2,
        image: l2.f_2,
        startEndSub: Long,
        endEndSub: Long,
        preset: SplashPreset,
        time: Float,
        yLiftScale: Float,
        waveTimeOffset: Long,
        dirXGetter: (Float) -> Float,
        fadeGetter: (Float) -> Float
    ) {
        val tMinusDelay = staggerProgress(time, preset.order)
        val t01Phase = clamp01((time - preset.startTime) / 0.55f)
        // The wave image is dropped once its 0.55 s phase has ended.
        if (t01Phase >= 1.0f) return
        // This curve dips below zero before rising. At t = 0.5 it gives −0.05, and at t = 1 it
        // gives 1.
        val interpolatedFloat = 2.4f * t01Phase * t01Phase * t01Phase - 1.4f * t01Phase * t01Phase
        val startXInt = lerp(Float.fromBits((startEndSub shr 32).toInt()), Float.fromBits((endEndSub shr 32).toInt()), interpolatedFloat)
        val startYInt = lerp(Float.fromBits((startEndSub and 0xFFFFFFFFL).toInt()), Float.fromBits((endEndSub and 0xFFFFFFFFL).toInt()), interpolatedFloat)
        val sinLiftY = startYInt - 26.0f * yLiftScale * sin(t01Phase * Math.PI.toFloat())
        val phaseY = sinLiftY + dirXGetter(tMinusDelay)
        val t01Final = clamp01(t01Phase)
        val foldFactor = 1.0f - (3.0f - 2.0f * t01Final) * (t01Final * t01Final) * 0.92f
        val sinPhase = sin(t01Phase * Math.PI.toFloat())
        val phaseCos = j0_2.n(sinPhase, 0.45f, 1.0f, foldFactor)
        val phaseSin = k0.n.c(sinPhase, 0.3f, 1.0f, foldFactor)
        val baseAlpha = fadeGetter(tMinusDelay)
        // Alpha stays full until 55% of the phase, then fades linearly to 0 at the end.
        val alphaMax = (1.0f - clamp01((t01Phase - 0.55f) / 0.45f)) * baseAlpha
        if (!(alphaMax <= 0.003f)) {
            val callback = scope.j0()
            val drawWidth = callback.f()
            callback.c().h()
            try {
                with(callback.a as l3.i_2) {
                    x(startXInt, phaseY)
                    q(0L, preset.rotation * t01Phase)
                    s(phaseCos * 0.5718608f, phaseSin * 0.5718608f, 0L)
                    // After scaling, the origin moves back by half the image size so it scales and
                    // rotates around its center.
                    x(-image.a.width / 2.0f, -image.a.height / 2.0f)
                }
                drawCenteredImage(scope, image, alphaMax, waveTimeOffset)
            } finally {
                j0_2.m(callback, drawWidth)
            }
        }
    }
}
