/*
 * Holds a media entry's required id and its optional pair of titles.
 */
package anilist.model

data class MediaSummary(
    val id: Int,
    val title: TitlePair?,
) {
    override fun toString() = "Media(id=$id, title=$title)"
}
