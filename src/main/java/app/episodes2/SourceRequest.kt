package app.episodes2

import app.anilist.Language
import app.library.model.Anime
import com.example.myapplication.domain.seasons.SeasonInfo

/**
 * What a video source is asked for: [episode] of [anime] (in the season [seasonInfo] names, when
 * known), with the audio [language] the user prefers.
 */
data class SourceRequest(
    val anime: Anime,
    val episode: Int,
    val seasonInfo: SeasonInfo?,
    val language: Language,
) {
    /** The season number; a title without season information counts as season 1. */
    fun season(): Int = seasonInfo?.seasonNumber ?: 1
}
