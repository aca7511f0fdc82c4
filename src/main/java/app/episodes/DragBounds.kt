package app.episodes

import androidx.compose.ui.graphics.Shape

/**
 * Границы перетаскивания и callbacks значения.
 */
class DragBounds(
    val bounds: DragAnchors, val dragSlop: Float, val shape: Shape?, val onValueChange: ((Float) -> Unit)?,
    val onValueChangeFinished: ((Float) -> Unit)?
)
