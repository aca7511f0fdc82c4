package app.episodes

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

/**
 * Сдвиг на округлённые x и y относительно базового смещения.
 */
class OffsetTransform(
    private val x: Float,
    private val y: Float,
    private val offset: IntOffset
) : (Density) -> IntOffset {
    /**
     * Each coordinate is rounded on its own and then added to the base offset; x 2.5 rounds to 3,
     * so with base x 10 the result is 13.
     */
    override fun invoke(density: Density): IntOffset = IntOffset(
        x = (x.roundToInt() + offset.x),
        y = (y.roundToInt() + offset.y)
    )
}
