package app.selection

import androidx.compose.ui.graphics.GraphicsLayerScope
import app.layer.GroupLayerState

/**
 * The graphics layer of a chapter row (ChapterListItem): the row fades with its volume's [state] and slides up under
 * the volume's header while hidden, by its [index] in the volume. [kind] is the merged lambda's kind (3, the row's
 * layer, the only one a file makes).
 */
class ChapterSelector(private val index: Int, private val state: GroupLayerState, private val kind: Int) : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        val shown = state.fraction.value
        scope.alpha = shown
        scope.translationY = -(1f - shown) * scope.size.height * (index + 1)
    }
}
