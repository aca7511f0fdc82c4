/*
 * Holds one episode's number and image URL, with an optional title, source and site.
 */
package app.anilist

data class EpisodeArtwork(
    val episodeNumber: Int,
    val title: String?,
    val imageUrl: String,
    val sourceUrl: String?,
    val site: String?
)
