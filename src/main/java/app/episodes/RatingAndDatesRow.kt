/*
 * Lays out a detail row: an optional provider card for the watch status, then, for anything but
 * manga, a rating-mode item and a watch-dates item whose clicks go to their own callbacks. Both
 * item values are read from the tracking state's preferences, with the rating itself taken from
 * the entry. The localized flag switches labels between Russian and English, and compact is passed
 * through to every child.
 */
package app.episodes

import app.data.AnimeRowMapper
import app.helpers.EpisodeIndexHelper
import app.library.model.Anime
import app.library.model.WatchStatus
import app.playback.sync.TitleTrackingState
import app.theme.ThemeScope
import java.util.Locale

private class RatingAndDatesRow(
    private val media: WatchStatus?,
    private val localized: Boolean,
    private val compact: Boolean,
    private val onMediaClick: () -> Unit,
    private val entry: Anime,
    private val state: TitleTrackingState,
    private val onRatingClick: () -> Unit,
    private val onDatesClick: () -> Unit,
) : (ThemeScope) -> Unit {
    override fun invoke(scope: ThemeScope) {
        // The provider card appears only when a watch status is present.
        media?.let { ProviderCard(it, localized, compact, onMediaClick) }
        if (entry.mediaType != app.library.model.MediaType2.MANGA) {
            // Manual mode prints the rating with one decimal under the US locale, so a rating of 8
            // reads "Manual · 8.0" on any device locale.
            iconItem(
                value = if (state.preferences.ratingManual) "Manual · ${"%.1f".format(Locale.US, entry.rating)}" else "Auto",
                label = if (localized) "Режим рейтинга" else "Rating mode",
                icon = AnimeRowMapper.ratingIcon(),
                compact = compact,
                onClick = onRatingClick,
            )
            val preference = state.preferences
            iconItem(
                value = when {
                    // Without manual dates, the range is shown only once a finish date is known
                    !preference.datesManual && preference.finish == null -> "Auto"

                    // Reached with manual dates or once a finish is known; a missing end shows as
                    // an ellipsis, such as "start–…".
                    preference.start != null || preference.finish != null ->
                        "${preference.start?.format(Visibility) ?: "…"}–${preference.finish?.format(Visibility) ?: "…"}"

                    else -> "Manual"
                },
                label = if (localized) "Даты просмотра" else "Watch dates",
                icon = EpisodeIndexHelper.datesIcon(),
                compact = compact,
                onClick = onDatesClick,
            )
        }
    }
}
