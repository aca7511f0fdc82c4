/*
 * Holds one media summary; every field but id may be null, and the hand-written toString labels
 * the output Medium rather than Media2.
 */
package anilist.model

import app.empty.MediaStatus
import app.empty.MediaType2

/** Media summary. */
data class Media2(
    val id: Int,
    val title: MediaTitle?,
    val description: String?,
    val type: MediaType2?,
    val status: MediaStatus?,
    val episodes: Int?,
    val coverImage: CoverImage4?,
    val averageScore: Int?,
    val genres: List<String>?,
) {
    override fun toString(): String {
        return "Medium(id=$id, title=$title, description=$description, type=$type, status=$status, episodes=$episodes, coverImage=$coverImage, averageScore=$averageScore, genres=$genres)"
    }
}
