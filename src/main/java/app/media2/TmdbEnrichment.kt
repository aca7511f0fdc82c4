/*
 * Extra TMDB data for a title: image and video lists, external ids, status and episode references.
 */
package app.media2

data class TmdbEnrichment(
    val logos: ArrayList<TmdbImage>,
    val backdrops: ArrayList<TmdbImage>,
    val videos: ArrayList<TmdbVideo>,
    val imdbId: String?,
    val tvdbId: Int?,
    val status: String?,
    val nextEpisode: TmdbEpisodeRef?,
    val lastEpisode: TmdbEpisodeRef?,
    val originalLanguage: String?,
)
