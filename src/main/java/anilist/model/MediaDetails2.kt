/*
 * Holds one media record with title, type, format, status, season fields, studios, cover image,
 * score and genres; every field except id may be null.
 */
package anilist.model

import app.empty.Genre
import app.empty.Level
import app.empty.MediaFormat2
import app.empty.MediaStatus
import app.empty.MediaType2

public data class MediaDetails2(
    public val id: Int,
    public val title: TitleRomajiEnglish2?,
    public val description: String?,
    public val type: MediaType2?,
    public val format: MediaFormat2?,
    public val source: Genre?,
    public val status: MediaStatus?,
    public val episodes: Int?,
    public val season: Level?,
    public val seasonYear: Int?,
    public val startDate: StartDate2?,
    public val studios: NodesWrapper?,
    public val coverImage: CoverData?,
    public val averageScore: Int?,
    public val genres: List<String?>?
) {
    /**
     * Labels the output Media rather than the class name a data class would print; equals and
     * hashCode still come from the data class.
     */
    public override fun toString(): String =
            "Media(id=$id, title=$title, description=$description, type=$type, format=$format, " +
                    "source=$source, status=$status, episodes=$episodes, season=$season, " +
                    "seasonYear=$seasonYear, startDate=$startDate, studios=$studios, " +
                    "coverImage=$coverImage, averageScore=$averageScore, genres=$genres)"
}
