/*
 * Turns a kind number and a value-producing block into a one-argument function whose branch is
 * picked by kind. Each branch calls block once per invocation, so a fresh value is read every time
 * it runs, and p1 is cast to the receiver that branch needs: LayerScope for alpha, translation and
 * scale, BackdropLayer or CanvasScope for drawing, SemanticsScope for progress state. Kinds 0 and
 * 12 return block's value as PackedPoint or Float, many kinds only run block and return Unit, and
 * kind 27 draws a face by blending two neighbouring GradientPalette frames.
 */
package app.animation

import colors.ColorMath
import draw.CanvasScope
import draw.StrokeStyle
import face.ui.GradientPalette
import geometry.PackedPoint
import graphics.Color2
import graphics.GraphicsMath
import graphics.LayerScope
import graphics.PathFactory
import helpers.HashHelper
import math.ColorConverter
import app.motion.MotionDelegate
import node.BackdropLayer
import semantics.ProgressSemantics
import semantics.SemanticsScope
import semantics.SemanticsSetter

/**
 * A p1 or block result of the wrong type for the chosen kind fails with ClassCastException at the
 * cast inside that branch.
 */
class IndexedLambda(private val kind: Int, private val block: () -> Any?) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (kind) {
            0 -> block() as PackedPoint
            1 -> { block(); Unit }
            2 -> with(p1 as LayerScope) {
                // Unclamped here, unlike kind 14: progress 0.5 at density 2 gives alpha 0.5 and
                // translationY 2 * 10 * 0.5 = 10, and progress 1 removes the offset.
                val progress = (block() as Number).toFloat()
                updateAlpha(progress)
                updateTranslationY(density() * 10 * (1f - progress))
            }
            3 -> with(p1 as LayerScope) {
                // Maps progress into 0.35..1, so 0 still shows at 0.35 and 0.5 gives 0.675.
                updateAlpha((block() as Number).toFloat() * 0.65f + 0.35f)
            }
            4 -> with(p1 as BackdropLayer) {
                // Content is drawn first so the rect lands on top, and the rect is skipped at
                // alpha 0 or below.
                drawContent()
                val alpha = (block() as Number).toFloat()
                if (alpha > 0f) {
                    // The colour stays plain Color2.dark and alpha goes in the fifth argument;
                    // kind 18 does the reverse, folding alpha into the colour and passing 0f
                    // there.
                    CanvasScope.drawRect(this, Color2.dark, 0L, 0L, alpha, null, 118)
                }
            }
            5 -> { block(); Unit }
            6 -> { block(); Unit }
            7 -> with(p1 as LayerScope) {
                // Clamped so an overshooting block, e.g. 1.2, yields alpha 1.
                val alpha = (block() as Number).toFloat().coerceIn(0f, 1f)
                updateAlpha(alpha)
            }
            8 -> { block(); Unit }
            9 -> { block(); Unit }
            10 -> with(p1 as SemanticsScope) {
                // A NaN progress is reported as 0; other values pass as they are, with range 0..1.
                SemanticsSetter.setProgressRange(this, ProgressSemantics((block() as Number).toFloat().takeUnless(Float::isNaN) ?: 0f, 0f..1f))
            }
            11 -> with(p1 as SemanticsScope) {
                SemanticsSetter.setProgressRange(this, ProgressSemantics((block() as Number).toFloat().takeUnless(Float::isNaN) ?: 0f, 0f..1f))
            }
            12 -> (block() as Number).toFloat()
            13 -> { block(); Unit }
            14 -> with(p1 as LayerScope) {
                // Same fade-and-slide as kind 2 but clamped, so progress -0.2 acts as 0 and gives
                // the full offset of density * 10.
                val progress = (block() as Number).toFloat().coerceIn(0f, 1f)
                updateAlpha(progress)
                updateTranslationY(density() * 10 * (1f - progress))
            }
            15 -> with(p1 as LayerScope) {
                val progress = (block() as Number).toFloat().coerceIn(0f, 1f)
                // Scales vertically about the pivot at fractions (0.5, 1) of the layer.
                updateScaleY(progress)
                updateTransformOrigin(GraphicsMath.transformOrigin(0.5f, 1f))
            }
            16 -> with(p1 as LayerScope) {
                val progress = (block() as Number).toFloat().coerceIn(0f, 1f)
                // Kinds 16 and 17 both scale horizontally about the pivot at fractions (0, 0.5).
                updateScaleX(progress)
                updateTransformOrigin(GraphicsMath.transformOrigin(0f, 0.5f))
            }
            17 -> with(p1 as LayerScope) {
                val progress = (block() as Number).toFloat().coerceIn(0f, 1f)
                updateScaleX(progress)
                updateTransformOrigin(GraphicsMath.transformOrigin(0f, 0.5f))
            }
            18 -> with(p1 as BackdropLayer) {
                drawContent()
                val alpha = (block() as Number).toFloat()
                if (alpha > 0f) {
                    CanvasScope.drawRect(this, Color2.withAlpha(Color2.dark, alpha), 0L, 0L, 0f, null, 126)
                }
            }
            19 -> with(p1 as LayerScope) {
                // No clamping: block's value is used as alpha unchanged.
                updateAlpha((block() as Number).toFloat())
            }
            20 -> with(p1 as CanvasScope) {
                val progress = (block() as Number).toFloat().coerceIn(0f, 1f)
                // Clamped progress is scaled to at most 0.42, e.g. 0.5 gives 0.21.
                CanvasScope.drawRect(this, Color2.dark, 0L, 0L, progress * 0.42f, null, 118)
            }
            21 -> { block(); Unit }
            22 -> { block(); Unit }
            23 -> { block(); Unit }
            24 -> { block(); Unit }
            25 -> { block(); Unit }
            26 -> { block(); Unit }
            27 -> with(p1 as CanvasScope) {
                val t = (block() as Number).toFloat()
                // frames needs at least two entries in ascending time: first() fails on an empty
                // list, coerceIn(0, size - 2) fails on a single frame, and the backward search
                // relies on the order.
                val s = GradientPalette.frames
                val l = t.coerceIn(s.first().timing.time, s.last().timing.time)
                // Index of the last frame whose time is at most l, or -1 if none matches.
                val i = s.indices.reversed().firstOrNull {
                    s[it].timing.time <= l
                } ?: -1
                // Keeps a + 1 in range: when l equals the last time, i is the last index, so a
                // drops to size - 2 and p becomes 1, the end of the final segment.
                val a = i.coerceIn(0, s.size - 2)
                val from = s[a]
                val to = s[a + 1]
                val ta = from.timing
                val fade = from.fade
                val start = ta.time
                val end = to.timing.time
                // Fraction through the segment: times 0 and 100 with l = 25 give p = 0.25.
                val p = (l - start) / (end - start)
                // Open-mouth opacity: ramps in near the end of a segment whose next frame is open,
                // ramps out at the start of a segment that begins open.
                val fadeOut = when {
                    to.fade.open -> ((p - 0.85f) / 0.15f).coerceIn(0f, 1f)
                    fade.open -> (1f - p / 0.15f).coerceIn(0f, 1f)
                    else -> 0f
                }
                val bg = ColorMath.lerp(p, from.backgroundColor, to.backgroundColor)
                val eyeFrom = from.eye
                val eyeTo = to.eye
                // Each local blends one field of from and to by p; below, width and height size
                // the eye box, spacing sets eye separation, tilt rotates brows, lift raises them,
                // opacity fades them and tint colours them.
                val spread = ColorConverter.interpolate(eyeFrom.roundness, eyeTo.roundness, p)
                val h = ColorConverter.interpolate(eyeFrom.width, eyeTo.width, p)
                val c = ColorConverter.interpolate(eyeFrom.height, eyeTo.height, p)
                val openness = ColorConverter.interpolate(eyeFrom.spacing, eyeTo.spacing, p)
                val eyebrowFrom = from.eyebrow
                val eyebrowTo = to.eyebrow
                val length = ColorConverter.interpolate(eyebrowFrom.tilt, eyebrowTo.tilt, p)
                val angle = ColorConverter.interpolate(eyebrowFrom.lift, eyebrowTo.lift, p)
                val weight = ColorConverter.interpolate(eyebrowFrom.opacity, eyebrowTo.opacity, p)
                val mood = ColorConverter.interpolate(eyebrowFrom.tint, eyebrowTo.tint, p)
                val gap = ColorConverter.interpolate(fade.offset, to.fade.offset, p)
                val amount = ColorConverter.interpolate(fade.curve, to.fade.curve, p)
                val valueStart = ColorConverter.interpolate(fade.width, to.fade.width, p)
                // size() packs two floats into a Long, the first in the high 32 bits and the
                // second in the low 32; co is the smaller, and every face measure below scales by
                // it.
                val co = minOf(
                    Float.fromBits((size() shr 32).toInt()),
                    Float.fromBits((size() and 0xffffffffL).toInt())
                )
                // The negated test also skips drawing when co is NaN, besides zero or negative.
                if (!(co <= 0f)) {
                    val cx = Float.fromBits((size() shr 32).toInt()) / 2f
                    // cy is the top of a co-sized square centred in the area: for 400 by 600, co =
                    // 400, cx = 200, cy = 300 - 200 = 100.
                    val cy = Float.fromBits((size() and 0xffffffffL).toInt()) / 2f - co / 2f
                    val sideGlow = ColorMath.lerp(0.82f, bg, Color2.dark)
                    // Continuing 400 by 600, eyeY = 160 + 100 = 260, and the eyes sit at cx ±
                    // openness * 92.
                    val eyeY = 0.4f * co + cy
                    val blendCurve = openness * (0.23f * co)
                    val faceWidth = h * co
                    val faceHeight = c * co
                    val dragCo = HashHelper.mapRange(spread, 0.15f, 0.85f, minOf(faceWidth, faceHeight) / 2f)
                    listOf(cx - blendCurve, cx + blendCurve).forEach { eyeCenterX ->
                        CanvasScope.drawRoundRect(
                            this,
                            sideGlow,
                            (eyeCenterX - faceWidth / 2f).toRawBits().toLong() shl 32 or
                                    ((eyeY - faceHeight / 2f).toRawBits().toLong() and 0xffffffffL),
                            faceWidth.toRawBits().toLong() shl 32 or
                                    (faceHeight.toRawBits().toLong() and 0xffffffffL),
                            dragCo.toRawBits().toLong() shl 32 or
                                    (dragCo.toRawBits().toLong() and 0xffffffffL),
                            null,
                            240
                        )
                    }
                    if (weight > 0.01f) {
                        val browThickness = faceWidth * 1.05f
                        val eH = co * 0.045f
                        // The brow baseline sits 0.11 * co above the eye tops, shifted by angle *
                        // co / 2.
                        val sx = angle * co * 0.5f + (eyeY - faceHeight / 2f - 0.11f * co)
                        val faceLineColor =
                            Color2.withAlpha(ColorMath.lerp(mood, sideGlow, GraphicsMath.color(4294115302L)), weight)
                        val h1 = Color2.withAlpha(Color2.light, 0.35f * mood * weight)
                        listOf(-1f, 1f).forEach { side ->
                            val peakX = side * blendCurve + cx
                            // Brows tilt in mirror: the left one (side -1) turns by +length and
                            // the right by -length, each around its own peak.
                            val rotation = -side * length
                            val peakY = peakX.toRawBits().toLong() shl 32 or
                                    (sx.toRawBits().toLong() and 0xffffffffL)
                            val eyesBrowsKt = drawContext()
                            val commonMode = eyesBrowsKt.size()
                            // Canvas state is saved before rotating and restored in finally, so
                            // one brow's rotation never reaches the next brow or the mouth, even
                            // when drawing throws.
                            eyesBrowsKt.canvas().save()
                            try {
                                (eyesBrowsKt.transform as MotionDelegate).rotate(peakY, rotation)
                                val noise = PathFactory.create()
                                val halfWidth = browThickness / 2f
                                val baseY = co * 0.02f + sx
                                noise.moveTo(peakX - halfWidth, baseY)
                                noise.quadraticTo(peakX, sx - 0.055f * co, halfWidth + peakX, baseY)
                                // A wider, paler stroke (2.4 * eH, alpha 0.35 * mood * weight) is
                                // drawn first beneath the main brow line and skipped when nearly
                                // invisible.
                                if (Color2.alphaOf(h1) > 0.01f) {
                                    CanvasScope.drawPath(this, noise, h1, 0f, StrokeStyle(eH * 2.4f, 0f, 1, 0, null, 26), 52)
                                }
                                CanvasScope.drawPath(this, noise, faceLineColor, 0f, StrokeStyle(eH, 0f, 1, 0, null, 26), 52)
                            } finally {
                                HashHelper.restore(eyesBrowsKt, commonMode)
                            }
                        }
                    }
                    val mouthY = cy + co * 0.72f
                    var mouthWidth = valueStart * co
                    // lineAlpha and fadeOut sum to 1, cross-fading the closed mouth line into the
                    // open oval; at fadeOut 0.5 both draw at half strength.
                    val lineAlpha = 1f - fadeOut
                    if (lineAlpha > 0.01f) {
                        val lipY = gap * co + mouthY
                        val blob = PathFactory.create()
                        val half = mouthWidth / 2f
                        blob.moveTo(cx - half, lipY)
                        // The control point sits 2 * amount * co below mouthY, so amount sets how
                        // far the line bends, while its ends sit gap * co from mouthY.
                        blob.quadraticTo(cx, amount * co * 2f + mouthY, half + cx, lipY)
                        CanvasScope.drawPath(
                            this,
                            blob,
                            Color2.withAlpha(sideGlow, lineAlpha),
                            0f,
                            StrokeStyle(co * 0.05f, 0f, 1, 0, null, 26),
                            52
                        )
                    }
                    if (fadeOut > 0.01f) {
                        val minWidth = 0.16f * co
                        // Enforces a minimum open width of 0.16 * co: with co = 400 a narrower
                        // mouth widens to 64 and the oval is 86.4 tall.
                        if (mouthWidth < minWidth) {
                            mouthWidth = minWidth
                        }
                        val ovalHeight = 1.35f * mouthWidth
                        CanvasScope.drawOval(
                            this,
                            Color2.withAlpha(sideGlow, fadeOut),
                            (cx - mouthWidth / 2f).toRawBits().toLong() shl 32 or
                                    ((co * 0.02f + (mouthY - ovalHeight / 2f)).toRawBits().toLong() and 0xffffffffL),
                            mouthWidth.toRawBits().toLong() shl 32 or
                                    (ovalHeight.toRawBits().toLong() and 0xffffffffL),
                            null,
                            120
                        )
                    }
                }
            }
            else -> { block(); Unit }
        }
}
