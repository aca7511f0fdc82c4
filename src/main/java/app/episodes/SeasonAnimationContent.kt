package app.episodes

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import app.actions.ReaderAction
import theme.SizeTokens
import theme.UniformCornerShape
import app.ui.PlaybackController

/**
 * Animated content of the quality picker: a column of options separated by dividers,
 * with a swatch above the options when [expanded] is true and below them otherwise.
 */
internal class SeasonAnimationContent(
    private val expanded: Boolean,
    private val strokeWidth: Float,
    private val color: Color,
    private val details: UniformCornerShape,
    private val seasonList: EpisodeQualityPickerState,
    private val dividerColor: Color,
    private val selectedSeason: Int?,
    private val selectionState: MutableState<Boolean>,
    private val expandedState: MutableState<Boolean>,
    private val callbacks: PlaybackController
) {
    @Composable
    internal fun AnimatedVisibilityScope.Content() {
        Column(modifier = Modifier.width(PICKER_WIDTH)) {
            // Show top swatch if expanded
            if (expanded) {
                // The swatch sits on the side facing the anchor: above the options when expanded,
                // below them when collapsed.
                showSwatch(strokeWidth, 6, color, true)
            }

            // Options clipped to the shape on the swatch color
            Column(modifier = Modifier.clip(details).background(color, RectangleShape)) {
                seasonList.options.forEachIndexed { index, option ->
                    // Divider between items (except before first item)
                    if (index > 0) {
                        Divider(
                            thickness = SizeTokens.hairline,
                            color = dividerColor,
                            modifier = Modifier.padding(start = PADDING),
                        )
                    }

                    showAccountCard(
                        details = option,
                        isSelected = selectedSeason == option.resolution,
                        isExpanded = !selectionState.value,
                        onClick = remember(selectionState, expandedState, callbacks, option) {
                            // Remembered per option and state holders so the click action is not
                            // rebuilt on every recomposition.
                            ReaderAction(4, option, callbacks, selectionState, expandedState)
                        }
                    )
                }
            }

            // Show bottom swatch if collapsed
            if (!expanded) {
                showSwatch(strokeWidth, 6, color, false)
            }
        }
    }
}
