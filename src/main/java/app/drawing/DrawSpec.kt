/*
 * Describes one animated figure by period, horizontal offset, radius and index, with hooks that
 * drawSpec calls each frame to measure it and paint its layers.
 */
package app.drawing

import androidx.compose.ui.graphics.drawscope.DrawScope

abstract class DrawSpec(
    val period: Float,
    val offsetX: Float,
    val radius: Float,
    val index: Int,
) {
    open fun createDecor(time: Float, c: ColorScheme): Placement? = null
    open val scale: Float = 1f

    abstract fun measure(time: Float): ApiClient3

    abstract fun DrawScope.draw(time: Float, c: ColorScheme)

    open fun DrawScope.drawUnder(time: Float, c: ColorScheme) {}

    open fun DrawScope.drawOver(time: Float, c: ColorScheme) {}
}
