/*
 * Searcher input; season and episode are set only for series and anime.
 */
package app.di.modules

import app.library.model.MediaType2

data class VftSearchQuery(
    val query: String,
    val titleRu: String?,
    val titleEn: String?,
    val year: Int? = null,
    val season: Int?,
    val episode: Int?,
    val mediaType: MediaType2,
    val imdbId: String?,
    val kinopoiskId: Int?,
    val preferOriginalAudio: Boolean
)
