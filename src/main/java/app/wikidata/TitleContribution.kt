package app.wikidata

/**
 * Partial metadata contribution from one source.
 */
data class TitleContribution(
    val ids:           CrossIds,
    val titleRu:       String?,
    val titleEn:       String?,
    val altTitles:     List<String>,
    val descriptionRu: String?,
    val descriptionEn: String?,
    val posterUrl:     String?
)
