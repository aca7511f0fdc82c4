/*
 * Composable content for one episode row inside a FlowRow that emits text pieces in a fixed order:
 * the episode label, an optional star rating, optional played and total time, an optional site,
 * and then the overview.
 */
package app.episodes

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import app.ui.TextUtils2
import com.example.myapplication.media.progress.EpisodePlaybackProgress
import prompts.StringFormatter
import ratings.RatingColors
import app.compose.lambdas.LocalColors
import java.util.Locale

// ══════════════════════════════════════════════════════════════════════════════
// Episode card
// ══════════════════════════════════════════════════════════════════════════════
class EpisodeRowContent(
    private val episodeNumber: Int,
    private val rating: Float?,
    private val progress: EpisodePlaybackProgress?,
    private val textColor: Long,
    private val episodeInfo: EpisodeVisual?,
    private val overview: String,
) {
    @Composable
    operator fun invoke(scope: FlowRowScope) {
        // The number is zero-padded to three digits before formatting, so 7 becomes "007".
        val label = StringFormatter.format("E", episodeNumber.toString().padStart(3, '0'))
        renderText(label, LocalColors.current.primaryColor)
        // The rating uses one decimal and a US locale, so the separator is always a dot, for
        // example 8.0 gives "★ 8.0".
        if (rating != null) {
            renderText(
                text = "★ ${"%.1f".format(Locale.US, rating)}",
                color = RatingColors.colorForElevation(rating),
            )
        }
        // The time is shown only when the duration is positive. Null progress counts as 0, so it
        // is skipped.
        if ((progress?.durationMs ?: 0L) > 0L) {
            val time = TextUtils2.joinParts(
                formatDuration(progress?.positionMs ?: 0L),
                " / ",
                formatDuration(progress?.durationMs ?: 0L),
            )
            renderText(time, textColor)
        }
        // A null, empty or blank site adds no text.
        val site = episodeInfo?.site?.takeIf(String::isNotBlank)
        site?.let { renderText(it, LocalColors.current.secondaryColor) }
        renderText(overview, textColor)
    }
}
