package anime.save

import app.library.model.MediaType2

/**
 * Media type, titles and external ids of a search result.
 */
data class SearchIdentityProjection(
    val mediaType: MediaType2?,
    val titleEn: String?,
    val titleRu: String?,
    val anilistId: Int?,
    val malId: Int?,
    val shikimoriId: Int?,
    val tmdbId: Int?,
    val kinopoiskId: Int?
)
