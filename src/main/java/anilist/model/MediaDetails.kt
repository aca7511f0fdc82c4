/*
 * Carries the detailed fields of one media entry, and every field may be null. These are titles,
 * description, cover, type, format, source, status, episodes, season and year, studios, next
 * airing episode, average score, genres and start date.
 */
package anilist.model

import app.empty.Genre
import app.empty.Level
import app.empty.MediaFormat2
import app.empty.MediaStatus
import app.empty.MediaType2
import kotlin.collections.List

data class MediaDetails(
    val title: TitleNames?,
    val description: String?,
    val coverImage: CoverImage?,
    val type: MediaType2?,
    val format: MediaFormat2?,
    val source: Genre?,
    val status: MediaStatus?,
    val episodes: Int?,
    val season: Level?,
    val seasonYear: Int?,
    val studios: PageNodes?,
    val nextAiringEpisode: NextAiringEpisode?,
    val averageScore: Int?,
    val genres: List<String?>?,
    val startDate: StartDate?,
) {
    /**
     * Prints the label Media rather than MediaDetails and lists all fields in declaration order.
     */
    override fun toString() =
        "Media(title=$title, description=$description, coverImage=$coverImage, type=$type, format=$format" +
            ", source=$source, status=$status, episodes=$episodes, season=$season, seasonYear=$seasonYear" +
            ", studios=$studios, nextAiringEpisode=$nextAiringEpisode, averageScore=$averageScore, genres=$genres" +
            ", startDate=$startDate)"
}
