/*
 * PlacementLambda applies one float to whatever scope invoke receives, and the kind code decides
 * how. Kinds 0, 1 and 3 set graphics layer alpha, translation or scale, and kind 2 publishes s as
 * progress in 0..1 for semantics. Any other kind draws a soft, flattened shadow. Each branch casts
 * its argument directly, so the argument must match the kind.
 */
package app.animation2

import drawscope.DrawScope
import graphics.Color2
import graphics.GraphicsLayerScope
import helpers.HashHelper
import io.ktor.websocket.a_2
import semantics.ProgressSemantics
import semantics.SemanticsScope
import semantics.SemanticsSetter
import transform.DrawTransform

class PlacementLambda(val s: Float, val kind: Int) : (Any?) -> Any? {
    override fun invoke(o: Any?): Any? {
        when (kind) {
            0 -> {
                // Fade in while sliding up from 28 units below
                val scope = o as GraphicsLayerScope
                val fraction = s
                scope.alpha = fraction
                // The slide shrinks to zero as s reaches 1; at s 0.5 and density 2 it is 28 px.
                scope.translationY = scope.density * 28 * (1f - fraction)
            }
            1 -> {
                val scope = o as GraphicsLayerScope
                scope.alpha = s
            }
            2 -> {
                val scope = o as SemanticsScope
                // The range is fixed at 0..1, and s is passed unchanged, without clamping.
                val range = 0f..1f
                val fraction = s
                SemanticsSetter.setProgressRangeInfo(scope, ProgressSemantics(fraction, range))
            }
            3 -> {
                val scope = o as GraphicsLayerScope
                val fraction = s
                scope.scaleX = fraction
                scope.scaleY = fraction
                scope.alpha = fraction
            }
            else -> {
                // Flattened, slightly tilted shadow below the content
                val alpha = s
                val scope = o as DrawScope
                // The radius is 57% of the width, so a scope with zero width draws nothing.
                val radius = Float.fromBits((scope.size shr 32).toInt()) * 0.57f
                if (radius > 0f) {
                    // The centre is 49% across and 95.7% down, close to the bottom edge.
                    val centerX = Float.fromBits((scope.size shr 32).toInt()) * 0.49f
                    val centerY = Float.fromBits((scope.size and 0xffffffffL).toInt()) * 0.957f
                    val center = (centerX.toRawBits().toLong() shl 32) or (centerY.toRawBits().toLong() and 0xffffffffL)
                    val outerContext = scope.drawContext
                    val outerSize = outerContext.size
                    // The saves are nested: the rotation is applied first and the vertical scale
                    // inside it, and the finally blocks undo them in reverse order even if drawing
                    // throws.
                    outerContext.canvas.save()
                    try {
                        (outerContext.transform as DrawTransform).rotate(center, -7f)
                        val innerContext = scope.drawContext
                        val innerSize = innerContext.size
                        innerContext.canvas.save()
                        try {
                            (innerContext.transform as DrawTransform).scale(1f, 0.14f, center)
                            val shadowColor = Color2.withAlpha(Color2.Black, alpha)
                            val transparent = Color2.Transparent
                            // The brush receives a colour list running from black at alpha s to
                            // transparent, plus the same centre and radius as the circle.
                            scope.drawCircle(
                                a_2.o(listOf(Color2(shadowColor), Color2(transparent)), center, radius),
                                radius,
                                center
                            )
                        } finally {
                            innerContext.canvas.restore()
                            innerContext.size = innerSize
                        }
                    } finally {
                        // The outer state is restored by passing the saved size back together with
                        // the context.
                        HashHelper.restore(outerContext, outerSize)
                    }
                }
            }
        }
        return Unit
    }
}
