package app.graphics

import androidx.compose.ui.graphics.GraphicsLayerScope
import app.episodes.SeasonExpansionState

/**
 * The layer of a season's episode row at [index] while the season unfolds or folds: the row fades with the season's
 * expansion and slides in from [step] pixels per row above its place.
 */
class ItemLayerBlock(
    private val index: Int,
    private val holder: SeasonExpansionState,
    private val step: Int,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        val progress = holder.progress.value
        scope.alpha = progress
        scope.translationY = (1f - progress) * -step * (index + 1)
    }
}
