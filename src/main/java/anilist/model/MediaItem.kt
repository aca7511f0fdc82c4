/*
 * Mirrors the mediaRecommendation fields that RecommendationsBatchQuery requests, from id through
 * genres, with only id required.
 */
package anilist.model

import app.empty.MediaStatus
import app.empty.MediaType2

public data class MediaItem(
    public val id: Int,
    public val title: TitleRomajiEnglishCopy?,
    public val description: String?,
    public val type: MediaType2?,
    public val status: MediaStatus?,
    public val episodes: Int?,
    public val coverImage: CoverImageLarge?,
    public val averageScore: Int?,
    public val genres: List<String?>?
) {
    /**
     * Prints under the label Medium instead of MediaItem; genres may show null entries.
     */
    public override fun toString(): String =
            "Medium(id=$id, title=$title, description=$description, type=$type, status=$status, " +
                    "episodes=$episodes, coverImage=$coverImage, averageScore=$averageScore, " +
                    "genres=$genres)"
}
