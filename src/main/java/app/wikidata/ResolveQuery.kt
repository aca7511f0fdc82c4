package app.wikidata

/**
 * Input for resolving a title.
 * - [known]: cross-IDs already known.
 */
public data class ResolveQuery(
    val kind: ResolveQuery.MediaType,
    val titleRu: String?,
    val title: String?,
    val titleEn: String?,
    val year: Int? = null,
    val known: CrossIds = CrossIds(),
) {
    /** Kind of title being resolved; it picks the TMDB endpoint and the Wikidata filter. */
    enum class MediaType { MOVIE, SERIES, ANIME }
}
