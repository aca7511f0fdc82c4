/*
 * Groups an optional cover image URL with a mutable list of per-episode artwork.
 */
package app.anilist

data class EpisodeArtworkBundle(
    val coverImageUrl: String?,
    val episodes: ArrayList<EpisodeArtwork>
)
