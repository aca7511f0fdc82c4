/*
 * GaugeDrawer bundles several unrelated callbacks into one function object: kind picks a branch in
 * invoke, and each branch reads target and s differently. Kind 0 forwards a scaled, negated float
 * to a function target. Kind 1 turns pull-refresh progress into a vertical pixel offset, and kind
 * 3 hands a density-scaled value to a back-preview drawer. Kinds 2 and 4 and the default branch
 * draw into a DrawScope: a gauge, a progress track with marks, and a level bar with ticks.
 * GaugeDrawer keeps no mutable state of its own, so every call recomputes all values from the
 * scope size and the constructor arguments.
 */
package app.animation2

import app.nav.transition.PredictiveBackPreview
import app.refresh.PullRefreshState
import colormath.ColorMath
import drawscope.DrawScope
import drawscope.StrokeStyle
import face.ui.FaceController
import face.ui.GradientPalette
import graphics.Color2
import graphics.GraphicsLayerScope
import io.ktor.websocket.a_2
import palette.ColorConverter
import theme.ColorTokens
import ui2.GaugeTheme
import unit.Density
import unit.DpOffset
import kotlin.math.roundToInt

// Offsets and sizes are packed values: x (or width) in the high 32 bits, y (or height) in the low 32 bits.
class GaugeDrawer(val target: Any?, val s: Float, val kind: Int) : (Any?) -> Any? {

    /**
     * Puts the marks list in target and selects kind 4, where s is the progress drawn along the
     * track.
     */
    constructor(s: Float, marks: List<*>?) : this(marks, s, 4)

    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(other: Any?): Any? {
        // Each branch casts target and other to the types it needs, so a kind paired with the
        // wrong argument types fails with ClassCastException.
        when (kind) {
            // Passes -other/s to the target function, e.g. other 12 and s 4 give -3; with s at
            // zero the float division yields an infinity or NaN rather than throwing.
            0 -> {
                (target as (Any?) -> Any?).invoke(-(other as Float) / s)
                return Unit
            }
            1 -> {
                // Vertical offset scaled by the refresh progress
                val state = target as PullRefreshState
                val density = other as Density
                val fraction = state.progress
                // x is 0 and y is the rounded pixel count in the low 32 bits, packed as an integer
                // rather than float bits; e.g. s converting to 80 px at progress 0.25 gives y 20.
                val packed = (0L shl 32) or
                    ((density.toPx(s) * fraction).roundToInt().toLong() and 0xffffffffL)
                return DpOffset(packed)
            }
            2 -> {
                // Background, two outlined end caps, the bar and its knob
                val theme = target as GaugeTheme
                val scope = other as DrawScope
                val strokeWidth = scope.toPx(3f)
                // The low 32 bits of size hold the height as float bits, so this is the vertical
                // middle that every shape below is centred on.
                val centerY = Float.fromBits((scope.size and 0xffffffffL).toInt()) / 2f
                val backgroundColor = Color2.withAlpha(theme.accentColor, 0.06f)
                val backgroundRadius = scope.toPx(28f)
                // The same 28 dp value is packed into both halves of the corner radius, so the
                // corners are circular.
                scope.drawRoundRect(
                    color = backgroundColor,
                    cornerRadius = (backgroundRadius.toRawBits().toLong() shl 32) or
                        (backgroundRadius.toRawBits().toLong() and 0xffffffffL)
                )
                val capWidthDp = 34f
                val capWidth = scope.toPx(capWidthDp)
                val capHeight = scope.toPx(52f)
                val sideInsetDp = 30f
                val leftX = scope.toPx(sideInsetDp)
                // The right cap mirrors the left one: its left edge is the width minus the 30 dp
                // inset minus the cap width, e.g. at density 2 and width 400 px that is 400 - 60 -
                // 68 = 272.
                val rightX = Float.fromBits((scope.size shr 32).toInt()) - scope.toPx(sideInsetDp) - capWidth
                val outlineColor = Color2.withAlpha(theme.accentColor, 0.38f)
                // Both caps are 3 dp stroked outlines, centred vertically on centerY.
                for (x in listOf(leftX, rightX)) {
                    val topLeft = (x.toRawBits().toLong() shl 32) or
                        ((centerY - capHeight / 2f).toRawBits().toLong() and 0xffffffffL)
                    val capSize = (capWidth.toRawBits().toLong() shl 32) or
                        (capHeight.toRawBits().toLong() and 0xffffffffL)
                    val capRadius = scope.toPx(10f)
                    scope.drawRoundRect(
                        outlineColor,
                        topLeft,
                        capSize,
                        (capRadius.toRawBits().toLong() shl 32) or (capRadius.toRawBits().toLong() and 0xffffffffL),
                        StrokeStyle(width = strokeWidth)
                    )
                }
                val barHeight = scope.toPx(18f)
                val barWidth = scope.toPx(150f)
                val travel = scope.toPx(46f)
                // The bar starts 10 dp inside the left cap and moves left by 46 dp per unit of s;
                // at density 2 with s 0.5 that is 20 + 60 - 46 = 34 px.
                val barX = scope.toPx(10f) + leftX - travel * s
                val fillColor = theme.fillColor
                val halfBarHeight = barHeight / 2f
                val barTopLeft = (barX.toRawBits().toLong() shl 32) or
                    ((centerY - halfBarHeight).toRawBits().toLong() and 0xffffffffL)
                val barWidthBits = barWidth.toRawBits().toLong()
                // Width goes in the high bits and height in the low bits; only the operand order
                // differs from the other packings.
                val barSize = (barHeight.toRawBits().toLong() and 0xffffffffL) or (barWidthBits shl 32)
                val halfBarHeightBits = halfBarHeight.toRawBits().toLong()
                // A corner radius of half the bar height on both axes gives the bar fully rounded
                // ends.
                scope.drawRoundRect(
                    fillColor,
                    barTopLeft,
                    barSize,
                    (halfBarHeight.toRawBits().toLong() and 0xffffffffL) or (halfBarHeightBits shl 32)
                )
                // The knob sits at the bar's start plus one cap width, so it moves with the bar;
                // in the example above that is 34 + 68 = 102 px.
                val knobCenter = ((scope.toPx(capWidthDp) + barX).toRawBits().toLong() shl 32) or
                    (centerY.toRawBits().toLong() and 0xffffffffL)
                // The 11 dp knob and its 5 dp accent dot are drawn after the bar, so they cover
                // it.
                scope.drawCircle(theme.knobColor, scope.toPx(11f), knobCenter)
                scope.drawCircle(theme.accentColor, scope.toPx(5f), knobCenter)
                return Unit
            }
            3 -> {
                val preview = target as PredictiveBackPreview
                val scope = other as GraphicsLayerScope
                // s is multiplied by the layer's density before the preview is drawn.
                preview.drawPreview(scope, scope.density * s)
                return Unit
            }
            4 -> {
                // Track, progress, mark dots and the progress knob
                val marks = target as List<*>
                val scope = other as DrawScope
                val trackHeight = scope.toPx(6f)
                val centerY = Float.fromBits((scope.size and 0xffffffffL).toInt()) / 2f
                val halfTrack = trackHeight / 2f
                // A radius of half the track height turns both the track and the progress bar into
                // pills.
                val corner = (halfTrack.toRawBits().toLong() shl 32) or (halfTrack.toRawBits().toLong() and 0xffffffffL)
                val trackColor = Color2.withAlpha(Color2.White, 0.2f)
                val top = centerY - trackHeight / 2
                // The full-width background track is drawn at 20% white.
                scope.drawRoundRect(
                    trackColor,
                    (0f.toRawBits().toLong() shl 32) or (top.toRawBits().toLong() and 0xffffffffL),
                    (Float.fromBits((scope.size shr 32).toInt()).toRawBits().toLong() shl 32) or
                        (trackHeight.toRawBits().toLong() and 0xffffffffL),
                    corner
                )
                val width = Float.fromBits((scope.size shr 32).toInt())
                // s is clamped to 0..1, so values outside that range draw an empty or a full bar;
                // e.g. width 300 px and s 0.4 give 120 px.
                val progressWidth = s.coerceIn(0f, 1f) * width
                // The progress bar is never narrower than the track height, so at low progress it
                // stays a round dot; at density 2 a 6 px width is raised to 12 px.
                scope.drawRoundRect(
                    ColorTokens.primary,
                    (0f.toRawBits().toLong() shl 32) or (top.toRawBits().toLong() and 0xffffffffL),
                    ((if (progressWidth < trackHeight) trackHeight else progressWidth).toRawBits().toLong() shl 32) or
                        (trackHeight.toRawBits().toLong() and 0xffffffffL),
                    corner
                )
                val dotRadius = scope.toPx(3f)
                // Each mark must be a Number giving a fraction of the width, and null or other
                // elements throw ClassCastException. Dot centres are clamped to
                // dotRadius..width-dotRadius, so marks at 0 or 1 stay fully inside.
                for (mark in marks) {
                    val fraction = (mark as Number).toFloat()
                    scope.drawCircle(
                        Color2.White,
                        dotRadius,
                        ((Float.fromBits((scope.size shr 32).toInt()) * fraction)
                            .coerceIn(dotRadius, Float.fromBits((scope.size shr 32).toInt()) - dotRadius)
                            .toRawBits().toLong() shl 32) or (centerY.toRawBits().toLong() and 0xffffffffL)
                    )
                }
                val knobColor = ColorTokens.primary
                val knobRadiusDp = 9f
                // The knob is drawn last, over the dots, at progressWidth held one knob radius
                // from each edge; coerceIn throws IllegalArgumentException when the width is less
                // than two knob radii.
                scope.drawCircle(
                    knobColor,
                    scope.toPx(knobRadiusDp),
                    (progressWidth.coerceIn(
                        scope.toPx(knobRadiusDp),
                        Float.fromBits((scope.size shr 32).toInt()) - scope.toPx(knobRadiusDp)
                    ).toRawBits().toLong() shl 32) or (centerY.toRawBits().toLong() and 0xffffffffL)
                )
                return Unit
            }
            else -> {
                // Level bar with gradient fill and eleven ticks
                val controller = target as FaceController
                val scope = other as DrawScope
                // fillEnd divides level by 10, so level 10 reaches the last tick and level 0 the
                // first.
                val level = (controller.level.value as Number).toFloat()
                val width = Float.fromBits((scope.size shr 32).toInt())
                val height = Float.fromBits((scope.size and 0xffffffffL).toInt())
                val halfHeight = height / 2f
                val levelColor = ColorConverter.forLevel(level)
                // s is the thickness reserved at the ends: half of it is inset on each side,
                // keeping the ticks and the fill edge off the rounded ends.
                val thickness = s
                val halfThickness = thickness / 2f
                var usable = width - thickness
                // Clamping usable to at least 1 keeps tick positions ordered when the bar is
                // narrower than the thickness.
                if (usable < 1f) {
                    usable = 1f
                }
                // E.g. width 220, s 20 and level 5 give usable 200 and fillEnd 5/10*200 + 10 =
                // 110, the same x as the sixth tick.
                val fillEnd = level / 10f * usable + halfThickness
                val trackColor = ColorMath.blend(0.6f, levelColor, Color2.Black)
                val halfHeightBits = halfHeight.toRawBits().toLong()
                val corner = (halfHeight.toRawBits().toLong() and 0xffffffffL) or (halfHeightBits shl 32)
                // The track is a darkened blend of the level colour and fills the whole scope with
                // pill-shaped corners.
                scope.drawRoundRect(color = trackColor, cornerRadius = corner)
                val startColor = GradientPalette.keyframes.first().color
                // The result is passed as the fill's brush; it receives the first keyframe colour,
                // the level colour, 0 and the fill width.
                val brush = a_2.i(
                    listOf(Color2(startColor), Color2(levelColor)),
                    0f,
                    if (fillEnd < height) height else fillEnd
                )
                // The fill is at least as wide as it is tall, so its half-height corners always
                // fit and level 0 still shows a round cap.
                val fillWidthBits = (if (fillEnd < height) height else fillEnd).toRawBits().toLong()
                val fillSize = (height.toRawBits().toLong() and 0xffffffffL) or (fillWidthBits shl 32)
                scope.drawRoundRect(
                    brush = brush,
                    size = fillSize,
                    cornerRadius = (halfHeight.toRawBits().toLong() and 0xffffffffL) or (halfHeightBits shl 32)
                )
                val tickHalfLength = height * 0.21f
                val tickWidth = height * 0.055f
                // Eleven ticks are spaced usable/10 apart, from halfThickness to halfThickness
                // plus usable.
                for (i in 0 until 11) {
                    val x = i / 10f * usable + halfThickness
                    // Ticks at or left of fillEnd lie on the fill and get a dark tint, and the
                    // rest get a light one; with fillEnd 110 the ticks at 10 through 110 are dark.
                    val tickColor = if (x <= fillEnd) {
                        Color2.withAlpha(Color2.Black, 0.22f)
                    } else {
                        Color2.withAlpha(Color2.White, 0.16f)
                    }
                    // Each tick spans 42% of the height, centred vertically, with a stroke width
                    // of 5.5% of the height.
                    val tickTop = halfHeight - tickHalfLength
                    val start = (x.toRawBits().toLong() shl 32) or (tickTop.toRawBits().toLong() and 0xffffffffL)
                    val xBits = x.toRawBits().toLong()
                    scope.drawLine(
                        tickColor,
                        start,
                        ((halfHeight + tickHalfLength).toRawBits().toLong() and 0xffffffffL) or (xBits shl 32),
                        tickWidth,
                        1
                    )
                }
                return Unit
            }
        }
    }
}
