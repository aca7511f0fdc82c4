/*
 * Groups a nullable title, image URL and site, with value-based equality.
 */
package app.episodes

data class EpisodeVisual(
    val title: String?,
    val imageUrl: String?,
    val site: String?,
)
