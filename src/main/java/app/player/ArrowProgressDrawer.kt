/*
 * Draws a square progress control into a draw scope: first a background square, built one of two
 * ways depending on whether the track and fill colors match, then an arrow path cut to the current
 * progress. Every color, progress and morph state is read inside invoke, so a change to any of
 * them shows on the next draw. The path, measure and segment come from the shared ArrowDrawParts
 * and are reused on every call rather than created per draw.
 */
package app.player

import app.compose.lambdas.ArrowDrawParts
import app.compose.lambdas.ArrowMetrics

/**
 * Used as the draw lambda itself; nothing is computed at construction, only the state holders and
 * strokes are kept.
 */
class ArrowProgressDrawer(
    private val trackColorState: o1.c3_2<l2.w_2>,
    private val fillColorState: o1.c3_2<l2.w_2>,
    private val frameStroke: n2.h_2,
    private val arrowColorState: o1.c3_2<l2.w_2>,
    private val progressState: o1.c3_2<Float>,
    private val morphState: o1.c3_2<Float>,
    private val arrowStroke: n2.h_2,
    private val parts: ArrowDrawParts,
) : (n2.d_2) -> Unit {
    override operator fun invoke(drawScope: n2.d_2) {
        val trackColor = trackColorState.value.a
        val fillColor = fillColorState.value.a
        val barHeight = drawScope.f0(ArrowMetrics.barHeight)
        val strokeWidth = frameStroke.a
        val halfStroke = strokeWidth / 2.0f
        // Only the high 32 bits of e() are read as a float, and that one value is used for both
        // sides of every square below; e.g. a packed (300f, 200f) gives width 300 and squares of
        // 300×300.
        val width = Float.fromBits((drawScope.e() shr 32).toInt())
        val fill = n2.g_2.a
        // Equal colors need only one shape: offset 0, sides width×width, radius barHeight, in the
        // fill style with the track color.
        if (trackColor == fillColor) {
            n2.d_2.D0(drawScope, trackColor, 0L, packFloats(width, width), packFloats(barHeight, barHeight), fill, 226)
        } else {
            // Worked example with width 100, stroke 4 and barHeight 10: the inner square sits at
            // offset 4 with sides 92 and radius 6; the radius is held at 0 whenever barHeight is
            // below the stroke width.
            val innerSize = width - 2 * strokeWidth
            val innerRadius = maxOf(0.0f, barHeight - strokeWidth)
            n2.d_2.D0(
                drawScope,
                trackColor,
                packFloats(strokeWidth, strokeWidth),
                packFloats(innerSize, innerSize),
                packFloats(innerRadius, innerRadius),
                fill,
                224,
            )
            // Same example: the outline sits at offset 2 with sides 96 and radius 8, so offset,
            // size and half the stroke add up to the full width of 100.
            val frameSize = width - strokeWidth
            val frameRadius = barHeight - halfStroke
            n2.d_2.D0(
                drawScope,
                fillColor,
                packFloats(halfStroke, halfStroke),
                packFloats(frameSize, frameSize),
                packFloats(frameRadius, frameRadius),
                frameStroke,
                224,
            )
        }
        val arrowColor = arrowColorState.value.a
        val progress = progressState.value
        val morph = morphState.value
        // Read the same way as width, so it equals width.
        val size = Float.fromBits((drawScope.e() shr 32).toInt())
        val midX = ga.t_2.C(0.4f, 0.5f, morph)
        val midY = ga.t_2.C(0.7f, 0.5f, morph)
        val startY = ga.t_2.C(0.5f, 0.5f, morph)
        val endY = ga.t_2.C(0.3f, 0.5f, morph)
        parts.path.l()
        val path = parts.path
        // The points are fractions of size: the start's x is fixed at 0.2 and the end's at 0.8 (20
        // and 80 for size 100), while the y values and the middle x come from the pairs above and
        // morph.
        path.h(0.2f * size, startY * size)
        path.g(midX * size, midY * size)
        path.g(0.8f * size, size * endY)
        val measure = parts.measure
        measure.c(path)
        val segment = parts.segment
        segment.l()
        // Only the part of the arrow covered by the current progress is drawn.
        measure.b(0.0f, measure.a.length * progress, segment)
        n2.d_2.n0(drawScope, parts.segment, arrowColor, 0.0f, arrowStroke, 52)
    }
}

/** Packs two floats into one long, the first into the high 32 bits. */
private fun packFloats(first: Float, second: Float): Long =
    (first.toRawBits().toLong() shl 32) or (second.toRawBits().toLong() and 0xffffffffL)

