/*
 * Draws a swaying blade whose sway comes from irLength through a sine term. The tail tip and tip
 * angle come from rotated unit vectors. A centre curve from SkyScene.bezierPoint over five packed
 * points is sampled 27 times and pushed sideways into two edge polylines. These edges become a
 * filled hull and an open outline. The draw order is: icon fill and zigzag stroke, an outlined tip
 * ellipse, then hull, outline and a full-bounds rect in a separate layer, and finally a filled tip
 * ellipse on top.
 */
package app.drawing

import k2.Vector2
import l2.Color2
import l2.PaintBuilder
import l2.PathFactory
import app.motion.MotionDelegate
import n2.DrawScope
import n2.StrokeStyles
import x.HashHelper
import kotlin.math.atan2
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

class MascotTrailDraw(
    val irLength: Float
) : Function3<DrawScope, Color2, Color2, Unit> {
    override fun invoke(drawScope: DrawScope, keyColor: Color2, irLongColor: Color2) {
        val sliderLongColor = irLongColor.packedValue
        val sliderShortColor = keyColor.packedValue
        val phase = irLength
        // sin keeps tailWave within −7..7, and irLength 0 gives 0.
        val tailWave = 7.0f * sin(phase * 37.699112f / 9.0f)
        // Offsets are packed as x in the high 32 bits and y in the low 32 bits
        val tailBase = (78.0f.toRawBits().toLong() shl 32) or ((-66.0f).toRawBits().toLong() and 0xffffffffL)
        // The tip is tailBase (78, −66) moved 40 units along the vector rotatePoint returns for
        // −14 − tailWave.
        val tailTip = Vector2.add(
            tailBase,
            Vector2.scale(
                GaugeRenderer.rotatePoint(0.0f, 1.0f, -14f - tailWave), 40.0f
            )
        )
        // The lift direction sways at 0.6 of the tail's amount.
        val tailLift = GaugeRenderer.rotatePoint(0.0f, 1.0f, -102f - tailWave * 0.6f)
        val bladeTip = Vector2.add(
            tailTip,
            Vector2.scale(tailLift, 10.0f)
        )
        // atan2 takes y from the low 32 bits and x from the high bits, and the result is converted
        // to degrees for the rotate calls below.
        val bladeAngle = atan2(
            Float.fromBits((tailLift and 0xffffffffL).toInt()),
            Float.fromBits((tailLift shr 32).toInt())
        ) * 180.0f / 3.1415927f
        val bladeLeft = ((-52.0f).toRawBits().toLong() shl 32) or ((-60.0f).toRawBits().toLong() and 0xffffffffL)
        val bladeRight = ((-6.0f).toRawBits().toLong() shl 32) or ((-86.0f).toRawBits().toLong() and 0xffffffffL)
        // tailBase shifted by (+8, −24), which gives (86, −90).
        val tailStart = ((Float.fromBits((tailBase shr 32).toInt()) + 8.0f).toRawBits().toLong() shl 32) or
            ((Float.fromBits((tailBase and 0xffffffffL).toInt()) - 24.0f).toRawBits().toLong() and 0xffffffffL)
        val outerPoints = ArrayList<Vector2>(27)
        val innerPoints = ArrayList<Vector2>(27)
        // Samples t = 0, 1/26, …, 1.
        for (i in 0..26) {
            val t = i / 26.0f
            // from and to sit 0.02 either side of t, clamped to 0..1, so their difference
            // approximates the tangent; at the ends one side collapses onto t.
            val from = SkyScene.bezierPoint(
                bladeLeft, bladeRight, tailStart, tailBase, tailTip,
                max(0.0f, t - 0.02f)
            )
            val to = SkyScene.bezierPoint(
                bladeLeft, bladeRight, tailStart, tailBase, tailTip,
                min(1.0f, t + 0.02f)
            )
            val mid = SkyScene.bezierPoint(
                bladeLeft, bladeRight, tailStart, tailBase, tailTip,
                t
            )
            // A zero-length difference falls back to 1 to avoid dividing by zero.
            val deltaLength = Vector2.length(Vector2.subtract(to, from)).takeIf { it > 0.0f } ?: 1.0f
            // Half-width tapers from 16.5 at t=0 to 12.5 at t=1.
            val offsetScale = (33.0f - t * 8.0f) / 2.0f
            // The normal is the tangent turned 90° as (−dy, dx), normalised and scaled. Example:
            // tangent (1, 0) yields (0, offsetScale).
            val normalX = -(Float.fromBits((to and 0xffffffffL).toInt()) -
                Float.fromBits((from and 0xffffffffL).toInt())) / deltaLength * offsetScale
            val normalY = (Float.fromBits((to shr 32).toInt()) -
                Float.fromBits((from shr 32).toInt())) / deltaLength * offsetScale
            val bladeNormal = (normalX.toRawBits().toLong() shl 32) or (normalY.toRawBits().toLong() and 0xffffffffL)
            outerPoints.add(Vector2(Vector2.add(mid, bladeNormal)))
            innerPoints.add(Vector2(Vector2.subtract(mid, bladeNormal)))
        }
        // The inner edge is reversed and then followed by the outer edge, so the points run round
        // the blade as one loop.
        val bladeHullPath = GaugeRenderer.toPath(innerPoints.asReversed() + outerPoints)

        // Open outline along both edges of the blade, trimmed at its ends
        val contourPath = PathFactory.create()
        // subList(2, 26) keeps indices 2..25, trimming two samples at the start and one at the end
        // of each edge.
        val outer = outerPoints.subList(2, 26)
        GaugeRenderer.appendPolyline(outer, false, contourPath)
        val inner = innerPoints.subList(2, 26)
        GaugeRenderer.appendPolyline(inner, false, contourPath)

        // Flat fill + stroked outline
        drawScope.drawPath(
            PathIcons.waveIcon.value,
            sliderShortColor
        )
        drawScope.drawPath(
            PathIcons.zigzagIcon.value,
            sliderLongColor,
            style = GaugeRenderer.strokeStyle(2.6f)
        )

        // Outlined ellipse at the blade tip
        val tipX = Float.fromBits((bladeTip shr 32).toInt())
        val tipY = Float.fromBits((bladeTip and 0xffffffffL).toInt())
        val outlineContext = drawScope.drawContext
        val outlineSize = outlineContext.size
        // After the translate and rotate, an ellipse drawn at the origin appears centred on the
        // blade tip and aligned with bladeAngle.
        outlineContext.canvas.save()
        try {
            val transform = outlineContext.transform as MotionDelegate
            transform.translate(tipX, tipY)
            if (bladeAngle != 0.0f) {
                transform.rotate(0L, bladeAngle)
            }
            GaugeRenderer.drawCircle(
                drawScope,
                sliderLongColor,
                0.0f,
                0.0f,
                21.0f,
                11.0f,
                GaugeRenderer.strokeStyle(5.0f)
            )
        } finally {
            // This runs in finally, so the transform does not leak into the layer drawing below.
            HashHelper.restoreDrawContext(outlineContext, outlineSize)
        }

        // Blade body with a gradient overlay, drawn into its own layer
        val fringeLeft = Vector2.add(
            bladeLeft,
            (62.0f.toRawBits().toLong() shl 32) or ((-14.0f).toRawBits().toLong() and 0xffffffffL)
        )
        val canvas = drawScope.drawContext.canvas
        val bounds = GaugeRenderer.bounds
        val layerPaint = PaintBuilder.create()
        layerPaint.alpha = 1.0f
        // Hull, contour and the rect below are drawn into this layer. They are composited together
        // when the restore call ends it.
        canvas.saveLayer(bounds, layerPaint)
        drawScope.drawPath(bladeHullPath, sliderShortColor)
        drawScope.drawPath(
            contourPath,
            sliderLongColor,
            style = GaugeRenderer.strokeStyle(2.6f)
        )
        // Fills the whole layer bounds with the value a_2.l builds from white at 0.1, black at 1.0
        // and the two endpoints.
        drawScope.drawRect(
            io.ktor.websocket.a_2.l(
                arrayOf(
                    0.1f to Color2(Color2.white),
                    1.0f to Color2(Color2.black)
                ),
                bladeLeft,
                fringeLeft
            ),
            bounds.topLeft,
            bounds.size
        )
        // Pairs with saveLayer above and closes the layer.
        drawScope.drawContext.canvas.restore()

        // Filled ellipse on top at the blade tip
        val fillContext = drawScope.drawContext
        val fillSize = fillContext.size
        fillContext.canvas.save()
        try {
            val transform = fillContext.transform as MotionDelegate
            transform.translate(tipX, tipY)
            if (bladeAngle != 0.0f) {
                transform.rotate(0L, bladeAngle)
            }
            // Uses the same centre, radii and angle as the outlined ellipse. It is drawn after the
            // layer, so it sits on top.
            GaugeRenderer.drawCircle(
                drawScope,
                sliderShortColor,
                0.0f,
                0.0f,
                21.0f,
                11.0f,
                StrokeStyles.default
            )
        } finally {
            HashHelper.restoreDrawContext(fillContext, fillSize)
        }
    }
}
