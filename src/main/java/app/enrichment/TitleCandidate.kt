package app.enrichment

/**
 * One title candidate, with its AniList/MAL/Shikimori ids and the sources
 * that reported it.
 *
 * @param key identifier of the candidate.
 */
data class TitleCandidate(
    val key: String,
    val titleEn: String,
    val titleRu: String?,
    val posterUrl: String?,
    val year: Int?,
    val format: String?,
    val episodes: Int,
    val anilistId: Int?,
    val malId: Int?,
    val shikimoriId: Int?,
    val sources: List<String>,
)
