/*
 * Value type holding one rated title's kind, key, title, rating, tags and optional external ids.
 */
package app.recommend

data class RecSeed(
    val type: ContentType,
    val key: String,
    val title: String,
    @JvmField val rating: Float,
    val anilistId: Int?,
    val malId: Int?,
    val shikimoriId: Int?,
    val tmdbId: Int?,
    val imdbId: String?,
    val tags: Set<String>,
)
