/*
 * Holds a media entry's required id with its nullable MyAnimeList id and titles.
 */
package anilist.model

data class MediaIdentity(
    val id: Int,
    val idMal: Int?,
    val title: TitleWithNative?,
) {
    override fun toString() = "Media(id=$id, idMal=$idMal, title=$title)"
}
