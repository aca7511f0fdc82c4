package app.wikidata

/**
 * Fully resolved title assembled from multiple sources.
 */
data class ResolvedTitle(
    val ids: CrossIds,
    val titleRu:         String?,
    val titleEn:         String?,
    val altTitles:       List<String>,
    val descriptionRu:   String?,
    val descriptionEn:   String?,
    val posterUrl:       String?,
    val ratingKp:        Double?,
    val ratingImdb:      Double?,
    val sources:         Set<String>
)
