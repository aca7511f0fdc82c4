/*
 * Shows one anime as a shared media card inside a Row. The anime is bound into the item-action
 * callback, so the card only has to supply the value.
 */
package app.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.library.model.Anime

internal class SwipeToDismissContent(
    val transitionScope: z.e2_2,
    val boundsState: BoundsState,
    val visibilityScope: z.g0_2,
    val primaryAction: () -> Unit,
    val secondaryAction: () -> Unit,
    val onItemAction: (Any?, Anime) -> Unit,
    val anime: Anime,
) {
    @Composable
    operator fun RowScope.invoke() {
        // This lambda is rebuilt only when onItemAction or anime changes. A card call with value v
        // becomes onItemAction(v, anime), which keeps the lambda stable across recompositions.
        val getReference = remember(onItemAction, anime) {
            { value: Any? -> onItemAction.invoke(value, anime) }
        }
        MediaItemViews.showSharedMediaCard(
            androidId = transitionScope,
            implementation = boundsState,
            request = visibilityScope,
            previewController = primaryAction,
            images = secondaryAction,
            channelId = getReference,
        )
    }
}
