package app.wikidata

/**
 * Input for resolving a title.
 * - [known]: cross-IDs already known.
 */
public data class ResolveQuery(
    val kind: MediaType,
    val titleRu: String?,
    val title: String?,
    val titleEn: String?,
    val year: Int? = null,
    val known: CrossIds = CrossIds(),
)
