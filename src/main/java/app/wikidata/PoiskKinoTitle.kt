/*
 * Holds one PoiskKino title. isSeries classifies it from the type string, and toCrossIds uses that
 * to put tmdbId into either the movie or the TV slot of CrossIds, so one of those two is always
 * null.
 */
package app.wikidata

/**
 * One title from PoiskKino.
 */
public data class PoiskKinoTitle(
    val kinopoiskId: Int,
    val nameRu: String?,
    val nameOriginal: String?,
    val nameEn: String?,
    val year: Int?,
    val type: String?,
    val description: String?,
    val shortDescription: String?,
    val posterUrl: String?,
    val backdropUrl: String?,
    val ratingKp: Double?,
    val ratingImdb: Double?,
    val imdbId: String?,
    val tmdbId: Int?,
    val genres: ArrayList<String>,
    val countries: ArrayList<String>,
) {
    /**
     * Only these three type strings count as a series; a null or any other value, such as "movie",
     * is treated as a film.
     */
    public fun isSeries(): Boolean = type == "tv-series" || type == "animated-series" || type == "tv-show"

    /** Convert to [CrossIds] for cross-ID mapping. */
    public fun toCrossIds(): CrossIds = CrossIds(
        kinopoisk = kinopoiskId,
        imdb = imdbId,
        tmdbMovie = tmdbId.takeUnless { isSeries() },
        tmdbTv = tmdbId.takeIf { isSeries() },
    )
}
