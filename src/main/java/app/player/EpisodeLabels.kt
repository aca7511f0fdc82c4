/*
 * Builds a short label: a fixed word for movies, "S<season> E<episode>" when a season is known,
 * and otherwise a prefix plus the number, localized when the default language is "ru".
 */
package app.player

import java.util.Locale

fun episodeLabel(
    season: Int?,
    episode: Int?,
    movie: Boolean,
): String {
    val russian = Locale.getDefault().language == "ru"
    if (movie) {
        return if (russian) "\u0424\u0438\u043b\u044c\u043c" else "Movie"
    }
    // Calls that are not for a movie must pass an episode; a null episode here throws.
    val episodeNumber = episode!!
    return if (season != null) {
        "S$season E$episodeNumber"
    } else {
        val prefix = if (russian) "\u0421\u0435\u0440\u0438\u044f" else "Episode"
        "$prefix $episodeNumber"
    }
}
