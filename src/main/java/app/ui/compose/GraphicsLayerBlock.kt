/*
 * Holds many small transform blocks in one Function1 class, chosen by kind, and each one reads the
 * shared state value whenever it is invoked. Most kinds take a GraphicsLayerScope and set alpha,
 * translation, scale, shape, clipping or a blur render effect from a Float, Number or Dp value.
 * Kind 2 takes a Density and returns a packed offset instead. Any kind outside 0 to 21 takes a
 * SemanticsReceiver and writes a rating content description. Because the value is read inside
 * invoke rather than captured at construction, every call sees the current value of state. A state
 * holding a type other than the one its kind casts to makes invoke throw ClassCastException.
 */
package app.ui.compose

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.RenderEffect
import android.os.Build
import effects.RenderEffects
import graphics.ColorKt
import graphics.GraphicsLayerScope
import graphics.PlatformRenderEffect
import face.ui.RatingLabels
import runtime.State
import semantics.SemanticsProperties
import semantics.SemanticsReceiver
import app.settings.ui.SettingsComponents
import shape.Corners
import unit.Density
import unit.Dp
import unit.DpOffset
import util.ListUtils

class GraphicsLayerBlock(
    val state: State<*>,
    val kind: Int
) : Function1<Any?, Any> {
    /**
     * Kinds 0, 1, 6, 12, 13 and 19 set alpha in the same way. Kinds 3, 4, 8 and 9 set
     * translationY, and kinds 5, 10, 18, 20 and 21 set equal X and Y scale.
     */
    override fun invoke(p1: Any?): Any {
        when (kind) {
            0 -> {
                val `$this$graphicsLayer` = p1 as GraphicsLayerScope
                `$this$graphicsLayer`.setAlpha(((state.getValue() as Number).toFloat()))
                return Unit
            }

            1 -> {
                val `$this$graphicsLayer` = p1 as GraphicsLayerScope
                `$this$graphicsLayer`.setAlpha(((state.getValue() as Number).toFloat()))
                return Unit
            }

            2 -> {
                val `$this$offset` = p1 as Density
                // The Dp value is rounded to whole pixels; for example, 10 dp at density 2 gives
                // 20.
                val offsetY = `$this$offset`.roundToPx(((state.getValue() as Dp).value))
                // x stays 0 in the high 32 bits, y goes into the low 32 bits
                return DpOffset(
                    (0L shl 32) or (offsetY.toLong() and 0xffffffffL)
                )
            }

            3 -> {
                val `$this$graphicsLayer` = p1 as GraphicsLayerScope
                `$this$graphicsLayer`.setTranslationY(((state.getValue() as Number).toFloat()))
                return Unit
            }

            4 -> {
                val `$this$graphicsLayer` = p1 as GraphicsLayerScope
                `$this$graphicsLayer`.setTranslationY(((state.getValue() as Number).toFloat()))
                return Unit
            }

            5 -> {
                val `$this$graphicsLayer` = p1 as GraphicsLayerScope
                `$this$graphicsLayer`.setScaleX(((state.getValue() as Number).toFloat()))
                `$this$graphicsLayer`.setScaleY(((state.getValue() as Number).toFloat()))
                return Unit
            }

            6 -> {
                val `$this$graphicsLayer` = p1 as GraphicsLayerScope
                `$this$graphicsLayer`.setAlpha(((state.getValue() as Number).toFloat()))
                return Unit
            }

            7 -> {
                val `$this$graphicsLayer` = p1 as GraphicsLayerScope
                // The transform origin is (1, 0) instead of the centre, so the scale below grows
                // from that point.
                `$this$graphicsLayer`.setTransformOrigin(
                    ColorKt.transformOrigin(1f, 0f)
                )
                // The scale maps the value onto 0.82 to 1. A value of 0 gives 0.82, 0.5 gives 0.91
                // and 1 gives 1.0. Values outside 0 to 1 are not clamped here.
                val scale =
                    ((state.getValue() as Number).toFloat()) * 0.18f + 0.82f
                `$this$graphicsLayer`.setScaleX(scale)
                `$this$graphicsLayer`.setScaleY(scale)
                // Only alpha is clamped. A value of 1.1 therefore gives a scale of 1.018 but an
                // alpha of 1, and a value of -0.2 gives an alpha of 0.
                `$this$graphicsLayer`.setAlpha(
                    ((state.getValue() as Number).toFloat()).coerceIn(
                        minimumValue = 0f,
                        maximumValue = 1f
                    )
                )
                return Unit
            }

            8 -> {
                val `$this$graphicsLayer` = p1 as GraphicsLayerScope
                `$this$graphicsLayer`.setTranslationY(((state.getValue() as Number).toFloat()))
                return Unit
            }

            9 -> {
                val `$this$graphicsLayer` = p1 as GraphicsLayerScope
                `$this$graphicsLayer`.setTranslationY(((state.getValue() as Number).toFloat()))
                return Unit
            }

            10 -> {
                val `$this$graphicsLayer` = p1 as GraphicsLayerScope
                `$this$graphicsLayer`.setScaleX(((state.getValue() as Number).toFloat()))
                `$this$graphicsLayer`.setScaleY(((state.getValue() as Number).toFloat()))
                return Unit
            }

            11 -> {
                val `$this$graphicsLayer` = p1 as GraphicsLayerScope
                val shine = (state.getValue() as Number).toFloat()
                // The scale moves from 1 toward 0.94 as shine rises, and is 1 when shine is 0.
                val s = ListUtils.lerp(1f, 0.94f, shine)
                `$this$graphicsLayer`.setScaleX(s)
                `$this$graphicsLayer`.setScaleY(s)
                `$this$graphicsLayer`.setTransformOrigin(
                    ColorKt.transformOrigin(0.5f, 0f)
                )
                // Clipping is off while shine is effectively zero (0.001 or less), so at rest the
                // content is not clipped.
                `$this$graphicsLayer`.setClip(shine > 0.001f)
                // The corner radius is 16 times shine, never negative. For example, shine 0.5
                // gives 8. The first two corner arguments stay at 0 and only the last two get this
                // radius.
                val r = Dp(16 * shine)
                    .coerceAtLeast(Dp(0f))
                val rr = r.value
                `$this$graphicsLayer`.setShape(
                    Corners.roundedCorners(0f, 0f, rr, rr)
                )
                return Unit
            }

            12 -> {
                val `$this$graphicsLayer` = p1 as GraphicsLayerScope
                `$this$graphicsLayer`.setAlpha(((state.getValue() as Number).toFloat()))
                return Unit
            }

            13 -> {
                val `$this$graphicsLayer` = p1 as GraphicsLayerScope
                `$this$graphicsLayer`.setAlpha(((state.getValue() as Number).toFloat()))
                return Unit
            }

            14 -> {
                val `$this$graphicsLayer` = p1 as GraphicsLayerScope
                // Kinds 14 and 15 are identical: a rounded shape whose radius comes from the Dp
                // state, always clipped.
                `$this$graphicsLayer`.setShape(
                    Corners.rounded(((state.getValue() as Dp).value))
                )
                `$this$graphicsLayer`.setClip(true)
                return Unit
            }

            15 -> {
                val `$this$graphicsLayer` = p1 as GraphicsLayerScope
                `$this$graphicsLayer`.setShape(
                    Corners.rounded(((state.getValue() as Dp).value))
                )
                `$this$graphicsLayer`.setClip(true)
                return Unit
            }

            16 -> {
                val `$this$graphicsLayer` = p1 as GraphicsLayerScope
                // width is packed in the high 32 bits of the size
                val maxWidth = Float.fromBits(
                    (`$this$graphicsLayer`.getSize() shr 32).toInt()
                )
                // A value of 1 moves the layer left by its full width, 0.5 moves it by half the
                // width, and 0 leaves it in place.
                `$this$graphicsLayer`.setTranslationX(
                    -maxWidth * (state.getValue() as Number).toFloat()
                )
                return Unit
            }

            17 -> {
                val `$this$graphicsLayer` = p1 as GraphicsLayerScope
                val blur = (state.getValue() as Number).toFloat()
                // The radius is scaled by the layer density to turn the stored radius into pixels.
                val radius = SettingsComponents.blurRadius *
                        `$this$graphicsLayer`.getDensity()
                val blurEffect: PlatformRenderEffect? =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !(blur <= 0.01f) && !(radius <= 0f)) {
                        val effect = RenderEffects.createBlurEffect(radius, radius)
                        // From 0.99 upward the plain blur is used without any fading.
                        if (blur >= 0.99f) {
                            PlatformRenderEffect(effect)
                        } else {
                            // The colour matrix scales only the alpha channel by blur; for
                            // example, 0.5 halves the alpha of the blurred image.
                            val matrix = ColorMatrix().apply {
                                setScale(1f, 1f, 1f, blur)
                            }
                            val faded = RenderEffect.createColorFilterEffect(
                                ColorMatrixColorFilter(matrix),
                                effect
                            )
                            // The faded blur is combined with the offset effect through a
                            // blend-mode effect.
                            val offset = RenderEffects.createOffsetEffect()
                            PlatformRenderEffect(
                                RenderEffects.createBlendModeEffect(offset, faded)
                            )
                        }
                    } else null
                `$this$graphicsLayer`.setRenderEffect(
                    blurEffect
                )
                // Clipping follows the blur value even below Android S, where the render effect
                // stays null.
                `$this$graphicsLayer`.setClip(blur > 0.01f)
                return Unit
            }

            18 -> {
                val `$this$graphicsLayer` = p1 as GraphicsLayerScope
                `$this$graphicsLayer`.setScaleX(((state.getValue() as Number).toFloat()))
                `$this$graphicsLayer`.setScaleY(((state.getValue() as Number).toFloat()))
                return Unit
            }

            19 -> {
                val `$this$graphicsLayer` = p1 as GraphicsLayerScope
                `$this$graphicsLayer`.setAlpha(((state.getValue() as Number).toFloat()))
                return Unit
            }

            20 -> {
                val `$this$graphicsLayer` = p1 as GraphicsLayerScope
                `$this$graphicsLayer`.setScaleX(((state.getValue() as Number).toFloat()))
                `$this$graphicsLayer`.setScaleY(((state.getValue() as Number).toFloat()))
                return Unit
            }

            21 -> {
                val `$this$graphicsLayer` = p1 as GraphicsLayerScope
                `$this$graphicsLayer`.setScaleX(((state.getValue() as Number).toFloat()))
                `$this$graphicsLayer`.setScaleY(((state.getValue() as Number).toFloat()))
                return Unit
            }

            else -> {
                val `$this$semantics` = p1 as SemanticsReceiver
                // State is read twice to build the description. For example, rating 8 with label
                // Good gives "Rating: 8, Good".
                SemanticsProperties.setContentDescription(
                    `$this$semantics`,
                    "Rating: " + (state.getValue() as RatingLabels).rating + ", " + (state.getValue() as RatingLabels).label
                )
                return Unit
            }
        }
    }
}
