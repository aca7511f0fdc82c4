/*
 * Draws six animated scenes from one class: the integer variant picks a branch in each overridden
 * hook. pose builds the figure's body values, and drawBackdrop, drawProps and drawForeground draw
 * the scenery layered around it. Each branch builds its motion from Anim tracks, fade-ins and
 * windows, mixes them with sine terms over time and period, and keeps no state in WaveStyle
 * between frames. Variants without their own backdrop or foreground fall back to DrawSpec. The
 * companion holds one preset per variant, plus the flicker and floor-glint helpers that variant 3
 * shares between its pose and its foreground.
 */
package app.drawing

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import curves.Curves
import motion.Breath
import render.RenderOps
import kotlin.math.exp
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.sin

/**
 * 六种动画场景共用一个类，由 [variant] 区分：姿态 [pose]、背景 [drawBackdrop]、
 * 道具与特效 [drawProps]、前景 [drawForeground]。
 */
class WaveStyle(
    period: Float,
    mode: Int,
    shift: Float,
    span: Float,
    @JvmField val variant: Int,
) : DrawSpec(period, shift, span, mode) {

    /**
     * Fixes period at 6.0 and shift at 0.0. Note that the primary constructor hands DrawSpec its
     * arguments as period, shift, span, mode, which is not the order of its own parameters.
     */
    constructor(span: Float, mode: Int, variant: Int) : this(6.0f, mode, 0.0f, span, variant)

    /**
     * Only variant 3 draws its own backdrop: a vertical line from y 0 to 38 and a filled, outlined
     * disc centred 64 below the origin. Every other variant defers to DrawSpec.
     */
    override fun DrawScope.drawBackdrop(time: Float, c: Palette) {
        when (variant) {
            3 -> {
                // Squaring the sine keeps glow between 0.4 and 1.0: sin = 0 gives alpha 0.4, and
                // sin = ±1 gives 1.0. The phase is divided by period, so the pulse repeats in step
                // with the scene loop.
                val glow = sin(25.132742f * time / period).pow(2) * 0.6f + 0.4f
                val ink = DrawKit.ink
                DrawKit.line(0.0f, 0.0f, 0.0f, 38.0f, 9.0f, ink, this)
                // Translating to (0, 64) lets the disc, glow path and ring below all be drawn
                // around the origin.
                withTransform({ translate(0.0f, 64.0f) }) {
                    // The fill is drawn before the ink stroke so the outline lies on top of it.
                    drawCircle(c.lampFill, 27.0f, Offset.Zero)
                    drawCircle(ink, 27.0f, Offset.Zero, style = Stroke(width = 7.5f))
                    val glowPath = Shapes.lampGlow
                    val white = Color.White
                    drawPath(glowPath, white.copy(alpha = glow), style = DrawKit.stroke(4.0f))
                    // A faint white ring, width 2 at alpha 0.35, is laid over the thick ink
                    // outline at the same radius.
                    drawCircle(white.copy(alpha = 0.35f), 27.0f, Offset.Zero, style = Stroke(width = 2.0f))
                }
                // This circle is outside the translate block, so it sits at y = 2 near the top of
                // the line, not at the disc.
                drawCircle(c.spotFill, 18.0f, Offset(0.0f, 2.0f))
            }
            else -> super.drawBackdrop(time, c)
        }
    }

    /**
     * Draws each variant's props from time alone. Each element is gated by its own visibility
     * value, and values at or below 0.001 are skipped rather than drawn transparent.
     */
    final override fun DrawScope.drawProps(time: Float, c: Palette) {
        when (variant) {
            0 -> {
                // Shake comes from the window opened between 0.8 and 1.6, times an amplitude of 4
                // and a fast sine.
                val shake = Anim.window(time, 0.8f, 1.6f, 0.1f) * 4 * sin(37.699112f * time)
                // (time - 0.8) / 0.8 reaches 1 at time 1.6, so the multiplier falls from 1 at 0.8
                // to 0.5 there, and the late part of the shake tilts half as far.
                val tilt = (1 - Anim.clamp01((time - 0.8f) / 0.8f) * 0.5f) * shake
                // The lid track is keyed at 1 until 1.55, dips to -1.3, and holds near -1 until
                // 5.9 before returning to 1 by 6.4. Negative values mirror the lid in the scale
                // below.
                val lidStretch = Anim.track(
                    time,
                    Anim.key(1.55f, 1.0f),
                    Key(1.75f, -1.3f, Anim.backEase),
                    Anim.key(1.95f, -0.95f),
                    Anim.key(2.1f, -1.0f),
                    Anim.key(5.9f, -1.0f),
                    Key(6.4f, 1.0f, Anim.outEase),
                )
                val burstIn = Anim.fadeIn(time, 1.6f, 0.3f)
                // The ray burst is the product of a fade-in from 1.6 and a track keyed from 1 at
                // 1.9 to 0 at 2.3, so it stays 0 before the fade-in starts.
                val burst = Anim.track(time, Anim.key(1.9f, 1.0f), Anim.key(2.3f, 0.0f)) * burstIn
                // Worked example: at time 1.88, popProgress is 0.3 / 0.6 = 0.5.
                val popProgress = Anim.clamp01((time - 1.58f) / 0.6f)
                // Puffs exist only strictly between 1.58 and 2.2. At time 1.88, puff = 0.9 × (1 -
                // 0.5) = 0.45.
                val puff = if (time > 1.58f && time < 2.2f) {
                    0.9f * (1 - popProgress)
                } else {
                    0.0f
                }
                // settle counts from 3.7. The marks fade in over 0.5 of it and fade out on the
                // keys from 5.9 to 6.4.
                val settle = time - 3.7f
                val settleIn = Anim.clamp01(settle / 0.5f)
                val marks = Anim.track(time, Anim.key(5.9f, 1.0f), Anim.key(6.4f, 0.0f)) * settleIn
                // The offset is -12 times one minus the eased progress of settle over 0.6, so the
                // marks slide toward their resting y as that progress grows.
                val markLift = (1 - Anim.backEase(Anim.clamp01(settle / 0.6f))) * -12
                // The box group is placed at (244, 266) and drawn at 0.55 scale, so the
                // coordinates inside are in box units.
                withTransform({
                    translate(244.0f, 266.0f)
                    scale(0.55f, 0.55f, Offset.Zero)
                }) {
                    withTransform({
                        translate(0.0f, 0.0f)
                        // The tilt rotates about the box origin, and the rotation is skipped when
                        // tilt is exactly zero.
                        if (tilt != 0.0f) rotate(tilt, Offset.Zero)
                    }) {
                        val body = Shapes.boxBody
                        val ink = DrawKit.ink
                        val outline = Twinkles.outline
                        drawPath(body, c.boxFill)
                        drawPath(Shapes.boxBody, ink, style = outline)
                        // The paper rectangle spans x -55 to 55 and y -62 to 0, drawn as a fill
                        // followed by an ink outline of the same shape.
                        drawRoundRect(c.paperFill, Offset(-55.0f, -62.0f), Size(110.0f, 62.0f), CornerRadius(5.0f, 5.0f))
                        drawRoundRect(
                            ink, Offset(-55.0f, -62.0f), Size(110.0f, 62.0f), CornerRadius(5.0f, 5.0f),
                            style = outline,
                        )
                        // 盖子：只在纵向拉伸不为 1 时缩放
                        withTransform({
                            // The lid pivots at y = -84 and only its y axis is scaled there. A
                            // stretch of -1 mirrors the lid across the horizontal line through the
                            // pivot.
                            translate(0.0f, -84.0f)
                            if (lidStretch != 1.0f) scale(1.0f, lidStretch, Offset.Zero)
                        }) {
                            drawPath(Shapes.boxLid, c.paperFill)
                            drawPath(Shapes.boxLid, ink, style = outline)
                        }
                    }
                    // The rays are drawn outside the tilt block, so they stay upright while the
                    // box rotates.
                    if (burst > 0.001f) {
                        // The ray alpha is burst run through clamp01, so the rays fade together
                        // with their growth.
                        val rayColor = DrawKit.ink.copy(alpha = Anim.clamp01(burst))
                        // Translate up, scale, then translate back: the rays scale about (0, -120)
                        // in box units, so they grow from that point instead of from the box
                        // origin.
                        withTransform({
                            translate(0.0f, -120.0f)
                            if (burst != 1.0f) scale(burst, burst, Offset.Zero)
                        }) {
                            withTransform({ translate(0.0f, 120.0f) }) {
                                DrawKit.line(0.0f, -124.0f, 0.0f, -146.0f, 5.0f, rayColor, this)
                                DrawKit.line(-32.0f, -114.0f, -46.0f, -132.0f, 5.0f, rayColor, this)
                                DrawKit.line(32.0f, -114.0f, 46.0f, -132.0f, 5.0f, rayColor, this)
                            }
                        }
                    }
                    if (puff > 0.0f) {
                        val flash = c.flashFill
                        // The palette's own flash alpha is multiplied by puff, so a translucent
                        // flash colour stays translucent.
                        val puffColor = flash.copy(alpha = flash.alpha * puff)
                        // At popProgress 0.5, grow is 1.1, so the big radius is 11 and bigShift is
                        // 7, which puts the left big puff at x -69.
                        val grow = popProgress + 0.6f
                        val bigRadius = 10 * grow
                        val bigShift = 14 * popProgress
                        // The four puffs mirror about x = 0: a big and a small one on each side,
                        // drifting outward as popProgress rises.
                        drawCircle(puffColor, bigRadius, Offset(-62 - bigShift, -6.0f))
                        val smallRadius = 6 * grow
                        val smallShift = 18 * popProgress
                        drawCircle(puffColor, smallRadius, Offset(-76 - smallShift, -16.0f))
                        drawCircle(puffColor, bigRadius, Offset(62 + bigShift, -6.0f))
                        drawCircle(puffColor, smallRadius, Offset(76 + smallShift, -16.0f))
                    }
                }
                // The marks are drawn after the box transform closes, so they use unscaled scene
                // coordinates at x 178, 190 and 202.
                if (marks > 0.001f) {
                    val markColor = DrawKit.ink.copy(alpha = marks)
                    withTransform({ translate(0.0f, markLift) }) {
                        DrawKit.line(178.0f, 40.0f, 178.0f, 64.0f, 4.0f, markColor, this)
                        DrawKit.line(190.0f, 34.0f, 190.0f, 66.0f, 4.0f, markColor, this)
                        DrawKit.line(202.0f, 42.0f, 202.0f, 62.0f, 4.0f, markColor, this)
                    }
                }
            }
            // Variant 1 draws one floating shape and a twinkle cluster, with no backdrop or
            // foreground of its own.
            1 -> {
                val appear = Anim.fadeIn(time, 0.6f, 0.45f)
                // The shape fades in from 0.6 and is removed by the track from 2.9 to 3.4, so
                // shown is 0 outside that span.
                val shown = Anim.track(time, Anim.key(2.9f, 1.0f), Key(3.4f, 0.0f, Anim.inEase)) * appear
                if (shown > 0.001f) {
                    // rise goes from 60 at time 0.6 to 46 at time 3.4, where (time - 0.6) / 2.8
                    // reaches 1, so the shape climbs 14 units.
                    val rise = 60 - Anim.clamp01((time - 0.6f) / 2.8f) * 14
                    val pulse = RenderOps.pulse(sin(15.707964f * time), 0.1f, 1, shown)
                    val sway = 6.0f * sin(7.539823f * time)
                    withTransform({
                        translate(240.0f, rise)
                        // Sway and pulse both act about the translated origin, so the shape turns
                        // and scales in place.
                        if (sway != 0.0f) rotate(sway, Offset.Zero)
                        if (pulse != 1.0f) scale(pulse, pulse, Offset.Zero)
                    }) {
                        // Alpha is 1.3 × shown, which reaches 1 at shown ≈ 0.77, so the shape is
                        // opaque before it is fully scaled.
                        drawPath(Shapes.floater, DrawKit.ink.copy(alpha = Anim.clamp01(shown * 1.3f)))
                    }
                }
                val sparkIn = Anim.fadeIn(time, 0.8f, 0.3f)
                // The twinkle scale is spark × 0.4 + 0.6, ranging from 0.6 at spark 0 to 1.0 at
                // spark 1.
                val spark = Anim.track(time, Anim.key(1.6f, 1.0f), Anim.key(1.9f, 0.0f)) * sparkIn
                Twinkles.draw(
                    this,
                    floatArrayOf(232.0f, 92.0f, 238.0f, 104.0f, 252.0f, 98.0f, 262.0f, 106.0f, 216.0f, 84.0f, 218.0f, 96.0f),
                    Anim.clamp01(spark), spark * 0.4f + 0.6f, 238.0f, 100.0f,
                )
            }
            // Variant 2 drops a tag that swings, then draws a twinkle cluster at the left.
            2 -> {
                val appear = Anim.fadeIn(time, 1.0f, 0.5f)
                val shown = Anim.track(time, Anim.key(3.5f, 1.0f), Key(3.9f, 0.0f, Anim.inEase)) * appear
                // 落下后衰减摆动
                val swing = if (time > 1.0f) {
                    // Before time 1 the swing is zero. Between 1 and 1.3 the exp factor is 1, and
                    // after that it decays: at 2.3 it is exp(-1.6) ≈ 0.2, so the amplitude of 7
                    // shrinks to about 1.4.
                    7.0f * sin((time - 1) * 9.424778f) * exp(max(0.0f, time - 1.3f) * -1.6f)
                } else {
                    0.0f
                }
                // At fade-in 0 the tag is tipped to -20. As the fade-in completes, only swing
                // remains.
                val angle = (1 - Anim.fadeIn(time, 1.0f, 0.5f)) * -20 + swing
                if (shown > 0.001f) {
                    // Alpha is 1.4 × shown, which reaches 1 at shown ≈ 0.71.
                    val tagColor = DrawKit.ink.copy(alpha = Anim.clamp01(1.4f * shown))
                    // The tag rises from y 70 when hidden to y 62 when fully shown.
                    val top = 70 - 8 * shown
                    withTransform({
                        translate(252.0f, top)
                        if (angle != 0.0f) rotate(angle, Offset.Zero)
                        if (shown != 1.0f) scale(shown, shown, Offset.Zero)
                    }) {
                        drawPath(Shapes.tag, tagColor, style = DrawKit.stroke(9.0f))
                        // The dot at (3, 31) shares the tag's transform and colour, so it swings
                        // and scales with the tag.
                        drawCircle(tagColor, 5.5f, Offset(3.0f, 31.0f))
                    }
                }
                val sparkIn = Anim.fadeIn(time, 1.05f, 0.35f)
                val spark = Anim.track(time, Anim.key(1.5f, 1.0f), Anim.key(1.8f, 0.0f)) * sparkIn
                Twinkles.draw(
                    this,
                    floatArrayOf(70.0f, 84.0f, 82.0f, 92.0f, 92.0f, 62.0f, 96.0f, 76.0f, 112.0f, 52.0f, 112.0f, 66.0f),
                    Anim.clamp01(spark), spark * 0.4f + 0.6f, 100.0f, 90.0f,
                )
            }
            3 -> {
                // Variant 3 props are only twinkles, faded in from 3.85 and keyed out between 4.4
                // and 4.7.
                val sparkIn = Anim.fadeIn(time, 3.85f, 0.3f)
                val spark = Anim.track(time, Anim.key(4.4f, 1.0f), Anim.key(4.7f, 0.0f)) * sparkIn
                Twinkles.draw(
                    this,
                    floatArrayOf(240.0f, 62.0f, 246.0f, 76.0f, 262.0f, 56.0f, 262.0f, 70.0f, 284.0f, 64.0f, 278.0f, 76.0f),
                    Anim.clamp01(spark), spark * 0.4f + 0.6f, 262.0f, 76.0f,
                )
            }
            4 -> {
                val firstIn = Anim.fadeIn(time, 1.0f, 0.35f)
                val first = Anim.track(time, Anim.key(1.7f, 1.0f), Anim.key(2.0f, 0.0f)) * firstIn
                val secondIn = Anim.fadeIn(time, 2.55f, 0.3f)
                // Taking the max of two pulses gives two separate bursts, near 1.7 and near 3.0,
                // without their values adding.
                val spark = max(first, Anim.track(time, Anim.key(3.0f, 1.0f), Anim.key(3.3f, 0.0f)) * secondIn)
                val right = floatArrayOf(246.0f, 76.0f, 254.0f, 90.0f, 260.0f, 96.0f, 276.0f, 104.0f, 248.0f, 114.0f, 264.0f, 116.0f)
                val alpha = Anim.clamp01(spark)
                // One alpha and one scale drive both clusters, so they flash together.
                val sparkScale = 0.4f * spark + 0.6f
                Twinkles.draw(this, right, alpha, sparkScale, 246.0f, 110.0f)
                // The left coordinates mirror the right set about x = 150 (246 becomes 54, 276
                // becomes 24), and the y values are unchanged.
                Twinkles.draw(
                    this,
                    floatArrayOf(54.0f, 76.0f, 46.0f, 90.0f, 40.0f, 96.0f, 24.0f, 104.0f, 52.0f, 114.0f, 36.0f, 116.0f),
                    Anim.clamp01(spark), sparkScale, 54.0f, 110.0f,
                )
            }
            else -> {
                // The track overshoots to 1.12 at 4.5 and drops to 0 by 4.75. Because every bubble
                // is multiplied by it, all three vanish together.
                val shown = Anim.track(
                    time,
                    Anim.key(4.35f, 1.0f),
                    Key(4.5f, 1.12f, Anim.backEase),
                    Key(4.75f, 0.0f, Anim.inEase),
                )
                // The fade-ins start at 0.95, 1.1 and 1.25, so the upper, lower and big bubbles
                // appear one after another.
                val upper = Anim.fadeIn(time, 0.95f, 0.3f) * shown
                val lower = Anim.fadeIn(time, 1.1f, 0.3f) * shown
                val big = Anim.fadeIn(time, 1.25f, 0.5f) * shown
                // The bob has amplitude 2. The small circles use 0.6 and 0.8 of it and the big
                // bubble uses all of it, so they drift by different amounts.
                val bob = 2.0f * sin(18.849556f * time / period)
                if (lower > 0.001f) {
                    // The lower circle has radius 3.6 × lower and a thinner ink stroke than the
                    // upper circle, which has radius 6.4 × upper.
                    val center = Offset(193.0f, bob * 0.6f + 93.0f)
                    val fill = c.bubbleFill
                    val radius = lower * 3.6f
                    drawCircle(fill, radius, center)
                    drawCircle(DrawKit.ink, radius, center, style = Stroke(width = 2.8f))
                }
                if (upper > 0.001f) {
                    val center = Offset(201.0f, bob * 0.8f + 80.0f)
                    val fill = c.bubbleFill
                    val radius = upper * 6.4f
                    drawCircle(fill, radius, center)
                    drawCircle(DrawKit.ink, radius, center, style = Stroke(width = 3.2f))
                }
                if (big > 0.001f) {
                    val top = bob + 56.0f
                    // bubbleScale peaks at 0.8, or 0.896 during the 1.12 overshoot, once the
                    // fade-in is complete.
                    val bubbleScale = big * 0.8f
                    withTransform({
                        translate(222.0f, top)
                        if (bubbleScale != 1.0f) scale(bubbleScale, bubbleScale, Offset.Zero)
                    }) {
                        val bubble = Shapes.bubble
                        drawPath(bubble, c.bubbleFill)
                        drawPath(Shapes.bubble, DrawKit.ink, style = DrawKit.stroke(5.0f))
                        // 三个依次闪烁的点
                        for (i in 0 until 3) {
                            val index = i.toFloat()
                            // Each dot starts 0.25 later than the one before it, so the dots pulse
                            // in sequence.
                            val local = time - 1.6f - index * 0.25f
                            // The squared sine keeps level between 0.25 and 1.0.
                            val level = sin(Anim.clamp01(Anim.wrap(local, 1.1f) / 1.1f * 1.6f) * 3.1415927f).pow(2) * 0.75f + 0.25f
                            val dotColor = DrawKit.ink.copy(alpha = level)
                            // Only levels above 0.6 lift a dot: at level 1, dotY is -12 - 1.2 =
                            // -13.2.
                            val dotY = -12 - 3 * max(0.0f, level - 0.6f)
                            // The dots sit at x -22, 0 and 22.
                            drawCircle(dotColor, 5.5f, Offset(index * 22.0f + -22.0f, dotY))
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns this variant's Pose for a given time. Each branch derives envelopes from Anim
     * tracks, adds the Breath sway and rise, and folds them into Pose's positional arguments,
     * ending with an integer that differs per variant.
     */
    final override fun pose(time: Float): Pose {
        when (variant) {
            0 -> {
                // Breath gives the baseline sway and rise, and the tracks below add offsets to
                // them.
                val breath = Breath(time, period)
                val g1 = Anim.track(time, Anim.key(0.8f, 0.0f), Anim.key(1.4f, 1.0f), Anim.key(3.2f, 1.0f), Anim.key(3.6f, 0.0f))
                val g2 = Anim.track(time, Anim.key(1.9f, 0.0f), Anim.key(2.5f, 1.0f), Anim.key(3.2f, 1.0f), Anim.key(3.6f, 0.0f))
                val g3 = Anim.track(time, Anim.key(1.6f, 0.0f), Key(1.78f, 1.0f, Anim.backEase), Key(2.0f, 0.0f, Anim.inEase))
                val g4 = Anim.track(time, Anim.key(3.3f, 0.0f), Anim.key(3.9f, 1.0f), Anim.key(5.9f, 1.0f), Anim.key(6.6f, 0.0f))
                val shake = Anim.window(time, 4.1f, 5.6f, 0.5f) * sin(Anim.clamp01((time - 4.1f) / 1.5f) * 3.1415927f)
                val g5 = Anim.track(time, Anim.key(1.0f, 0.0f), Anim.key(1.3f, 1.0f), Anim.key(2.8f, 1.0f), Anim.key(3.1f, 0.0f))
                // The idle sine has amplitude 4. With g1 and g2 at 1 and g4 at 0 (around time 3),
                // lift is 36 plus that sine.
                val lift = sin(time * 6.2831855f / period) * 4 + (10 * g2 + 26 * g1 - 16 * g4)
                val hop = 6 * g3
                val reach = 20 * g4 + 14 * g2 - hop
                val lean = 4 * g1
                val nod = 5 * g2
                val rest = 1 - g4
                val drop = 5 * g4
                // stretch is 1.12 when its track is 1 and g4 is 0, and 0.92 when the track is 0
                // and g4 is 1.
                val stretch = Anim.track(time, Anim.key(1.5f, 0.0f), Key(1.75f, 1.0f, Anim.outEase), Anim.key(2.6f, 1.0f), Anim.key(2.9f, 0.0f)) *
                    0.12f + 1 - 0.08f * g4
                val sway = shake * 0.03f + (breath.sway - 0.05f * g4)
                val rise = 0.03f * g4 + breath.rise
                // spread is 10 at rest and falls to -16 when g4 is 1. The same value fills two
                // consecutive Pose slots.
                val spread = 10 - 26 * g4
                val blink = Anim.blink(time, 0.4f, 2.98f, 3.2f, 7.2f)
                // Several slots reuse one local value, such as lean, nod and drop, so one envelope
                // moves related parts together.
                return Pose(
                    6 * g2 + lean, -10 * g3, g1 * 6 + nod, 6 * g4 - 2 * shake, rise, sway, lift, reach,
                    4 * g2 + lean - 2 * g4, 7 - drop + hop, -7 + drop - hop, spread, spread, 0.0f, 0.0f,
                    3 * g2 + 6 * rest, 4 + nod + drop, stretch, blink, 0.0f, (1 - g5) * rest, g4, g5, 0.0f, 0.0f,
                    0.0f, 0.0f, 0.0f, -15441920,
                )
            }
            1 -> {
                val breath = Breath(time, period)
                // g1 and g2 are short back-eased pops. g2 has a second, smaller bump of 0.25
                // between 0.98 and 1.08.
                val g1 = Anim.track(time, Anim.key(0.2f, 0.0f), Key(0.42f, 1.0f, Anim.backEase), Key(0.55f, 0.0f, Anim.inEase))
                val g2 = Anim.track(
                    time, Anim.key(0.42f, 0.0f), Key(0.62f, 1.0f, Anim.backEase), Key(0.86f, 0.0f, Anim.inEase),
                    Key(0.98f, 0.25f, Anim.backEase), Key(1.08f, 0.0f, Anim.inEase),
                )
                val g3 = Anim.track(time, Anim.key(0.35f, 0.0f), Key(0.75f, 1.0f, Anim.outEase), Anim.key(3.3f, 1.0f), Anim.key(4.0f, 0.0f))
                // The wobble only runs inside the window from 0.75 to 3.3, and it feeds lift,
                // shift and two arm-like terms.
                val wobble = Anim.window(time, 0.75f, 3.3f, 0.25f) * sin((time - 0.75f) * 15.079646f)
                val g4 = Anim.track(time, Anim.key(0.45f, 0.0f), Anim.key(0.6f, 1.0f), Anim.key(3.7f, 1.0f), Anim.key(3.95f, 0.0f))
                // As g3 reaches 1, lift drops by 16 from the idle sine.
                val lift = sin(time * 6.2831855f / period) * 4 + (5 * wobble + -16 * g3)
                val shift = 2 * wobble
                val sway = g2 * 0.04f + (breath.sway - 0.06f * g1)
                val rise = g1 * 0.04f + breath.rise - 0.02f * g2
                val bend = 2 * g3
                val blink = Anim.blink(time, 4.6f)
                return Pose(
                    0.0f, -16 * g2, 4 * g3 + shift, 4 * g1, rise, sway, lift, 6 * g1 + -8 * g3, -3 * g3 + shift,
                    10 * g2 + 7 - bend, 6 * wobble + (-7 - 140 * g3), 0.0f, 38 * wobble + (20 * g3 + 10), -5 * g2,
                    5 * g2, bend, 0.0f, 0.0f, blink, g4, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, -1636351,
                )
            }
            2 -> {
                val breath = Breath(time, period)
                val g1 = Anim.track(time, Anim.key(0.6f, 0.0f), Key(1.1f, 1.0f, Anim.outEase), Anim.key(3.2f, 1.0f), Anim.key(3.8f, 0.0f))
                // The fast wobble is confined to the window from 1.15 to 2.4.
                val wobble = Anim.window(time, 1.15f, 2.4f, 0.15f) * sin(31.415928f * time)
                val g2 = Anim.track(time, Anim.key(2.3f, 0.0f), Key(2.6f, 1.0f, Anim.backEase), Anim.key(3.2f, 1.0f), Anim.key(3.7f, 0.0f))
                val g3 = Anim.track(time, Anim.key(4.3f, 0.0f), Key(4.6f, 1.0f, Anim.backEase), Anim.key(5.2f, 1.0f), Anim.key(5.6f, 0.0f))
                val lift = sin(time * 6.2831855f / period) * 4 + (20 * g1 - 26 * g2 - 16 * g3)
                val reach = 8 * g2
                val tuck = -4 * g1
                val raise = 3 * g1
                // The base blink is passed through Curves.damp together with g2.
                val blink = Curves.damp(g2, 0.18f, 1, Anim.blink(time, 0.3f, 4.95f))
                val sway = breath.sway
                val rise = breath.rise
                return Pose(
                    0.0f, 0.0f, 0.8f * wobble + (7 * g2 + tuck), -2 * g1, rise, sway, lift, -10 * g1 + reach,
                    4 * g2 + -3 * g1, 7 + raise, 3 * wobble + (-7 - 150 * g1), 0.0f, 24 * wobble + (55 * g1 + 10), 0.0f,
                    0.0f, raise - reach - 5 * g3, 2 * g2 + tuck, 0.0f, blink, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f,
                    0.0f, 0.0f, -628733,
                )
            }
            3 -> {
                val breath = Breath(time, period)
                // beat runs relative to period, and every beat term is multiplied by flicker, so
                // that motion stops while flicker is 0.
                val beat = sin(31.415928f * time / period)
                // This is the same flicker that drawForeground feeds to the floor glints, so pose
                // and glints stay in step.
                val flicker = lampFlicker(time)
                val g2 = Anim.track(time, Anim.key(3.5f, 0.0f), Key(4.0f, 1.0f, Anim.outEase), Anim.key(5.3f, 1.0f), Anim.key(5.9f, 0.0f))
                val g3 = Anim.track(time, Anim.key(4.6f, 0.0f), Key(4.9f, 1.0f, Anim.backEase), Anim.key(5.7f, 1.0f), Anim.key(6.0f, 0.0f))
                val g4 = Anim.track(time, Anim.key(5.3f, 0.0f), Key(5.6f, 1.0f, Anim.outEase), Anim.key(6.2f, 1.0f), Anim.key(6.6f, 0.0f))
                val before = 1 - g2
                val notG3 = 1 - g3
                // Before g2 rises, lift is 26 plus the flickering beat. As g2 takes over, it
                // becomes 22 × (1 - g3), and g4 lowers it by 10.
                val lift = 22 * g2 * notG3 + (9 * beat * flicker + 26) * before - 10 * g4
                val reach = 8 * g2
                val arm = 6 * g4 + (16 * before - reach)
                val tip = 2 * g4
                val tilt = (2 * beat * flicker + 3) * before - tip
                val notG4 = 1 - g4
                val swing = 14 * beat * flicker
                val stretchIn = Anim.fadeIn(time, 3.75f, 0.35f) * 0.16f
                val stretch = Anim.track(time, Anim.key(4.3f, 1.0f), Anim.key(4.7f, 0.0f)) * stretchIn + 1
                // mix is g3 × (1 - g4). It is passed as mix and 1 - mix, so those two slots always
                // sum to 1.
                val mix = g3 * notG4
                // up uses only the positive half of beat and down only the negative half, each
                // scaled by flicker.
                val up = max(0.0f, beat) * 2.5f * flicker + -3 * before
                val down = 4 * before - max(0.0f, -beat) * 2.5f * flicker
                val blink = Anim.blink(time, 4.45f, 7.4f)
                val sway = breath.sway
                val rise = breath.rise
                return Pose(
                    5 * beat * flicker, 0.0f, 1.5f * beat * flicker + 3 * before * notG4 - 4 * g4, tip, rise, sway,
                    lift, arm, tilt, 44 * g4 + (14 * before + reach), -46 * before - 118 * g2 + swing, 35 * g4 + 10,
                    25 * g2 + (22 * before + 10 + swing), up, down, 9 * g2 * notG3 + (3 * beat * flicker + 6) * before,
                    8 * before - 3 * g2 * notG3, stretch, blink, 0.0f, 1 - mix, 0.0f, mix, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f,
                    -11272190,
                )
            }
            4 -> {
                val breath = Breath(time, period)
                val g1 = Anim.track(time, Anim.key(0.6f, 0.0f), Key(0.85f, 1.0f, Anim.backEase), Key(1.0f, 0.0f, Anim.inEase))
                val g2 = Anim.track(time, Anim.key(0.85f, 0.0f), Key(1.3f, 1.0f, Anim.inOutEase), Anim.key(3.2f, 1.0f), Anim.key(3.9f, 0.0f))
                val g3 = Anim.track(time, Anim.key(2.4f, 0.0f), Key(2.6f, 1.0f, Anim.backEase), Key(2.95f, 0.0f, Anim.outEase))
                // g4 swings from 1 through -1 back to 0 between 5.2 and 5.8, so lift and the g4
                // slot overshoot below rest.
                val g4 = Anim.track(
                    time, Anim.key(4.6f, 0.0f), Key(4.9f, 1.0f, Anim.backEase), Anim.key(5.2f, 1.0f),
                    Anim.key(5.5f, -1.0f), Anim.key(5.8f, 0.0f),
                )
                val lift = sin(time * 6.2831855f / period) * 4 + (14 * g4 - 6 * g3)
                val sway = g3 * 0.03f + (breath.sway - 0.05f * g1 - g2 * 0.03f)
                val rise = 0.02f * g2 + (0.03f * g1 + breath.rise)
                val flap = 5 * g1
                val spreadUp = 67 * g2
                val spreadDown = 14 * g3
                // With g2 = 1 and g3 = 0, spread is 65. With g3 also at 1, it is 30.
                val spread = 55 * g2 + 10 - 35 * g3
                // Like variant 2, the base blink goes through Curves.damp, here with g2 and 0.12.
                val blink = Curves.damp(g2, 0.12f, 1, Anim.blink(time, 0.3f, 4.2f))
                return Pose(
                    0.0f, 0.0f, -3 * g2, 3 * g2 + 4 * g1 - 3 * g3, rise, sway, lift, 12 * g3 + (10 * g1 - 5 * g2),
                    -2 * g2, 7 - flap + spreadUp - spreadDown, -7 + flap - spreadUp + spreadDown, spread, spread,
                    0.0f, 0.0f, 6 * g4, 2 * g2, 0.0f, blink, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f,
                    -630781,
                )
            }
            else -> {
                val breath = Breath(time, period)
                val g1 = Anim.track(time, Anim.key(0.5f, 0.0f), Anim.key(1.1f, 1.0f), Anim.key(4.4f, 1.0f), Anim.key(5.0f, 0.0f))
                // The shiver envelope spans 1.1 to 4.4, the same stretch over which g1 holds at 1.
                val envelope = Anim.window(time, 1.1f, 4.4f, 0.4f)
                val shiver = envelope * sin(12.566371f * time / period * 3)
                val kickEnvelope = Anim.window(time, 1.3f, 4.3f, 0.2f)
                // The kick keeps only the positive half of its sine, inside a window from 1.3 to
                // 4.3.
                val kick = max(0.0f, sin(9.424778f * time)) * kickEnvelope
                val idle = sin(time * 6.2831855f / period) * 4
                // rest is 1 - g1, which fades the idle sine out as g1 rises and is also passed as
                // its own slot.
                val rest = 1 - g1
                val g2 = Anim.track(time, Anim.key(0.75f, 0.0f), Anim.key(1.0f, 1.0f), Anim.key(4.4f, 1.0f), Anim.key(4.65f, 0.0f))
                val blink = Anim.blink(time, 0.25f, 2.7f, 5.6f)
                val sway = breath.sway
                val rise = breath.rise
                return Pose(
                    0.0f, 0.0f, shiver * 1.2f + 9 * g1, 0.0f, rise, sway, idle * rest + (3 * shiver + 24 * g1),
                    -12 * g1, 4 * g1, 7 - 2 * g1, 5 * kick + (72 * g1 + -7), 0.0f, 10 - 80 * g1, 0.0f, 0.0f,
                    7 * g1, -6 * g1, 0.0f, blink, 0.0f, rest, 0.0f, g1, 0.0f, 0.0f, g2, 0.0f, 0.0f, -78223349,
                )
            }
        }
    }

    /**
     * Only variant 3 draws a foreground: four floor glints.
     */
    override fun DrawScope.drawForeground(time: Float, c: Palette) {
        when (variant) {
            3 -> {
                // Flicker is computed once and shared by all four glints, so they brighten and dim
                // together.
                val flicker = lampFlicker(time)
                drawFloorGlint(time, this, flicker, 0, 196.0f, 270.0f, 13.6f, 4.4f, 1.0f)
                drawFloorGlint(time, this, flicker, 1, 230.0f, 263.0f, 10.4f, 3.6f, 1.0f)
                drawFloorGlint(time, this, flicker, 2, 260.0f, 273.0f, 8.0f, 3.0f, 1.0f)
                // The fourth glint is smaller and has its alpha scaled by 0.7.
                drawFloorGlint(time, this, flicker, 3, 172.0f, 265.0f, 6.4f, 2.4f, 0.7f)
            }
            else -> super.drawForeground(time, c)
        }
    }

    /**
     * Holds one preset per variant, plus helpers shared by variant 3's pose and foreground.
     */
    companion object {
        /**
         * BOX uses the primary constructor: period 8, mode 2, shift -30, span 4.6, variant 0.
         */
        @JvmField
        val BOX = WaveStyle(8.0f, 2, -30.0f, 4.6f, 0)

        /**
         * FLOATER, TAG, SPARKLE and BUBBLE use the secondary constructor, so their period is 6 and
         * their shift is 0.
         */
        @JvmField
        val FLOATER = WaveStyle(1.5f, 0, 1)

        @JvmField
        val TAG = WaveStyle(2.0f, 1, 2)

        /**
         * LAMP's period of 8 matches the fixed 8 inside drawFloorGlint's wave.
         */
        @JvmField
        val LAMP = WaveStyle(8.0f, 1, -24.0f, 1.0f, 3)

        @JvmField
        val SPARKLE = WaveStyle(2.0f, 0, 4)

        @JvmField
        val BUBBLE = WaveStyle(2.5f, 2, 5)

        /**
         * Keyed at 1 from 0 to 3.3, at 0 from 3.7 to 6.4, and back at 1 from 7.0 to 8.0.
         */
        @JvmStatic
        fun lampFlicker(time: Float): Float =
            Anim.track(
                time, Anim.key(0.0f, 1.0f), Anim.key(3.3f, 1.0f), Anim.key(3.7f, 0.0f), Anim.key(6.4f, 0.0f),
                Anim.key(7.0f, 1.0f), Anim.key(8.0f, 1.0f),
            )

        // 地面光斑：亮度随灯光强弱和各自相位起伏
        @JvmStatic
        fun drawFloorGlint(
            time: Float,
            scope: DrawScope,
            level: Float,
            index: Int,
            x: Float,
            y: Float,
            width: Float,
            height: Float,
            alpha: Float,
        ) {
            // The phase is divided by a fixed 8 rather than period, and each index shifts it by
            // 1.1, so the glints pulse out of step.
            val wave = sin(time * 31.415928f / 8.0f - index * 1.1f)
            // The brightness before clamp01 is ((1 - level) × 0.45 + (wave + 1) / 2 × 0.45 × level
            // + 0.55) × alpha. At level 1 it ranges from 0.55 (wave -1) to 1.0 (wave 1). At level
            // 0 it is always 1.0.
            DrawKit.ellipse(
                scope,
                DrawKit.ink.copy(alpha = Anim.clamp01(((1 - level) * 0.45f + ((wave + 1) / 2 * 0.45f * level + 0.55f)) * alpha)),
                x, y, width, height, Fill,
            )
        }
    }
}
