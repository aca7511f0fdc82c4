package app.wikidata

import app.media2.MediaKind

/**
 * Titles, overviews and external IDs of one TMDB item.
 */
public data class TmdbTitles(
    val kind: MediaKind,
    val id: Int,
    val titleRu: String?,
    val titleEn: String?,
    val titleOriginal: String?,
    val originalLanguage: String?,
    val altTitles: List<String>,
    val overviewRu: String?,
    val overviewEn: String?,
    val posterPath: String?,
    val imdbId: String?,
    val tvdbId: Int?,
    val year: Int?,
)
