/*
 * Lays out the chips for an episode row: a localized season count, an episode number chip, and a
 * quality chip row that fades whenever the quality changes. The russian flag switches both the
 * wording and which plural rule is applied.
 */
package app.episodes

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.PlayCircle
import androidx.compose.material.icons.rounded.VideoLibrary
import androidx.compose.runtime.Composable

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun FlowRowScope.QualityChipsContent(
    russian: Boolean,
    seasonCount: Int,
    episodeNumber: Int,
    quality: Int,
    qualityLabel: Int?,
    selected: Boolean,
    onClick: () -> Unit,
    onSelected: (Int) -> Unit
) {
    // Russian picks the suffix form from the last two digits: 11 to 14 always take "сезонов",
    // otherwise the last digit decides. 21 gives "сезон", 22 gives "сезона", 12 and 25 give
    // "сезонов".
    if (russian) {
        val lastTwoDigits = seasonCount % 100
        val lastDigit = seasonCount % 10
        // The upper bound is exclusive, so 11, 12, 13 and 14 match and 15 does not. The range
        // check runs before the last-digit check, so 111 gives "сезонов", not "сезон".
        val suffix = if (11 <= lastTwoDigits && lastTwoDigits < 15) {
            "сезонов"
        } else {
            if (lastDigit == 1) {
                "сезон"
            } else if (2 <= lastDigit && lastDigit < 5) {
                "сезона"
            } else {
                "сезонов"
            }
        }
        val string = seasonCount.toString() + " " + suffix
        SeasonCountLabel(text = string, icon = Icons.Rounded.VideoLibrary, highlighted = false)
    } else {
        // English takes the singular only for exactly 1, so 0 gives "0 seasons".
        val suffix = if (seasonCount == 1) "season" else "seasons"
        val string = seasonCount.toString() + " " + suffix
        SeasonCountLabel(text = string, icon = Icons.Rounded.VideoLibrary, highlighted = false)
    }
    // The episode chip is always highlighted and the season chip never is, so the episode count
    // stands out.
    SeasonCountLabel(
        text = episodeNumber.toString() + (if (russian) " эп." else " ep."),
        icon = Icons.Rounded.PlayCircle,
        highlighted = true
    )
    // A Pair compares both of its values, so a change to either the quality or its label starts a
    // new fade. Equal pairs keep the current content.
    var args: Pair<Int, Int?> = Pair(quality, qualityLabel)
    AnimatedContent(
        targetState = args,
        transitionSpec = { fadeIn() togetherWith fadeOut() },
        label = "qualityChipMorph"
    ) {
        // The row is built from this composable's own parameters rather than from the animated
        // state value.
        QualityChipRow(russian, selected, onClick, onSelected)
    }
}
