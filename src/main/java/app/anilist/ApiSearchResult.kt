/*
 * Immutable value describing one media search result. Title, episode count, description, type,
 * genres, rating, source, category type and external id must be supplied. Every other field
 * defaults to null, or to an empty ExternalIds, so callers can build it from the core fields
 * alone.
 */
package app.anilist

data class ApiSearchResult(
    val title: String,
    val altTitle: String?,
    val posterUrl: String?,
    val episodes: Int,
    val description: String,
    val type: String,
    val genres: List<String>,
    val rating: Int?,
    val source: String,

    val categoryType: String,
    val externalId: String?,
    val malId: Int? = null,

    val isOngoing: Boolean? = null,
    val airedEpisodes: Int? = null,
    val totalEpisodes: Int? = null,
    val statusRaw: String? = null,
    val format: String? = null,
    val sourceMaterial: String? = null,
    val studio: String? = null,
    val season: String? = null,
    val seasonYear: Int? = null,
    val originalTitle: String? = null,
    val titleEn: String? = null,
    val titleRu: String? = null,

    val externalIds: ExternalIds = ExternalIds(),
    val linkWeight: Int? = null,
    val voteCount: Int? = null
)
