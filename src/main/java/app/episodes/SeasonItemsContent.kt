package app.episodes

import android.view.View
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import app.graphics.ItemLayerBlock
import com.example.myapplication.domain.seasons.SeasonInfo

/**
 * Lazy list item content for one season: the item index selects the episode row.
 */
internal class SeasonItemsContent(
    private val season: SeasonInfo,
    private val seasonCount: Int,
    private val isSelected: Boolean,
    private val seasonStates: LinkedHashMap<Int, SeasonExpansionState>,
    private val title: String,
    private val isExpanded: Boolean,
    private val actions: SeasonViewModel,
    private val anchorView: View,
    private val onClick: (EpisodeMenuState) -> Unit,
    private val visibility: State<EpisodeMenuUiState>
) {
    @Composable
    internal fun LazyItemScope.Content(index: Int) {
        // The lazy index is zero-based while episode numbers start at 1, so index 0 is episode 1.
        val episode = index + 1
        val episodeKey = EpisodeKey(season.seasonNumber, episode)

        // Check if this is the last item
        val isLast = index == seasonCount - 1

        // Holder for this season
        val holder = seasonStates.getValue(season.seasonNumber)

        // Graphics layer built from the item index and the season holder
        val layerBlock = ItemLayerBlock(index, holder, 3)
        val modifier = Modifier.graphicsLayer(layerBlock)

        EpisodeRow(
            isLast = isLast,
            isSelected = isSelected,
            modifier = modifier
        ) {
            EpisodeItemContent(episodeKey, season, title, episode, isExpanded, isSelected, actions, anchorView, onClick, visibility)
        }
    }
}
