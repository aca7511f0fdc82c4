/*
 * One Function1 serves three Compose callbacks, selected by kind. Kind 0 takes an IntSize and
 * passes width then height to onPointerMoved, so pointerY holds the width. Kind 1 takes a
 * DrawScope and strokes a soft shadow along the wave path. Any other kind takes a
 * GraphicsLayerScope and slides and clips the content by indicatorOffset. All of them read the
 * float states of PullRefreshState, so Compose reruns them when those change.
 */
package ui2

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.IntSize
import app.helpers.FeedbackFactory

internal class PullRefreshLambda(
    private val state: PullRefreshState,
    private val kind: Int,
) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                val size = value as IntSize
                state.onPointerMoved(
                    size.width.toFloat(),
                    size.height.toFloat(),
                )
            }
            1 -> {
                val drawScope = value as DrawScope
                val radius = state.indicatorOffset.floatValue
                // Nothing is drawn when the edge is within half a pixel of zero or within one
                // pixel of the right side.
                if (!(radius <= 0.5f) &&
                    !(radius >= drawScope.size.width - 1f)
                ) {
                    val center = FeedbackFactory.wavePath(
                        state.centerXState.floatValue,
                        radius,
                        drawScope.size.width,
                        drawScope.size.height,
                    )
                    // Alpha ramps with the edge position: at width 1000 and radius 110 the factor
                    // is 0.5, so the three strokes get alpha 0.025, 0.035 and 0.05; it stays 1
                    // from 220 up.
                    val visibility = (radius / (drawScope.size.width * 0.22f))
                        .coerceIn(0f, 1f)
                    val base = Color.Black
                    // Widest and faintest first, so the narrower darker strokes lie on top. Each
                    // width is the pixel count converted to dp, so at density 2 this stroke is 48
                    // wide.
                    drawScope.drawPath(
                        center,
                        base.copy(alpha = 0.05f * visibility),
                        style = Stroke(
                            width = with(drawScope) { 96.toDp() }.value,
                        ),
                    )
                    drawScope.drawPath(
                        center,
                        base.copy(alpha = 0.07f * visibility),
                        style = Stroke(
                            width = with(drawScope) { 56.toDp() }.value,
                        ),
                    )
                    drawScope.drawPath(
                        center,
                        base.copy(alpha = visibility * 0.10f),
                        style = Stroke(
                            width = with(drawScope) { 24.toDp() }.value,
                        ),
                    )
                }
            }
            else -> {
                val layerScope = value as GraphicsLayerScope
                val snapBase = state.pointerY.floatValue
                val radius = state.indicatorOffset.floatValue
                // Radius 0 moves the layer a full width left, out of view, and radius equal to the
                // width leaves it in place.
                layerScope.translationX = radius - snapBase
                // Near the full width the wave clip is dropped and the content shows as a plain
                // rectangle.
                if (radius >= snapBase - 0.5f) {
                    layerScope.clip = false
                    layerScope.shape = RectangleShape
                } else {
                    layerScope.clip = true
                    layerScope.shape =
                        WaveShape(
                            state.centerXState.floatValue,
                            radius,
                        )
                }
            }
        }
        // The result is ignored by the callers, so Unit stands in for every kind.
        return Unit
    }
}
