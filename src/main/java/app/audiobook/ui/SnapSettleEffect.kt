/*
 * Returns a fling handler that always resets index to 0 and calls onSettled only when
 * IndicatorMotion.exceedsThreshold accepts the position, 600dp in pixels and velocity divided by
 * density.
 */
package app.audiobook.ui

import theme.IndicatorMotion
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

fun SnapSettleEffect(
    density: Density,
    onSettled: () -> Unit,
    index: MutableState<Float>
): suspend CoroutineScope.(Float) -> Unit = { velocity ->
    val settle = IndicatorMotion.exceedsThreshold(index.value, with(density) { 600.dp.toPx() }, velocity / density.density)
    index.value = 0f
    if (settle) onSettled()
}
