/*
 * Builds the clip outline for the sliding layer: full on the left, with a right edge drawn as a
 * polyline of 65 samples down the height. The edge bulges around centerX with a Gaussian profile,
 * and the bulge flattens as height nears the full width.
 */
package ui2

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import kotlin.math.exp

internal class WaveShape(private val centerX: Float, private val height: Float) : Shape {
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        val h = size.height
        val w = size.width

        // Full bulge while the edge is within 22% of the width, fading out towards the far side
        val maxW = w * 0.78f
        // Example at width 1000: height 220 gives 1, height 610 gives 0.5, height 1000 gives 0, a
        // straight edge.
        val stability = if (maxW <= 0f) 0f
        else {
            val t = (w - height) / maxW
            t.coerceIn(0f, 1f)
        }

        val path = Path()
        path.moveTo(0f, 0f)
        val samples = 64
        for (i in 0..samples) {
            val y = h * i / samples
            // Spread is 17% of the height, at least 1 so the division can't blow up.
            val sigma = (h * 0.17f).coerceAtLeast(1f)
            val dy = (y - centerX) / sigma
            val gaussian = exp(-dy * dy)
            val peak = 0.38f + 0.62f * gaussian
            // At centerX the peak is 1, so the edge reaches the right side; far away with
            // stability 1 it is 0.38 × height.
            val x = height * (1f - (1f - peak) * stability)
            path.lineTo(w - height + x, y)
        }
        // Closes back along the bottom and the left side so the outline covers everything left of
        // the edge.
        path.lineTo(0f, h)
        path.close()
        return Outline.Generic(path)
    }
}
