package anilist.model

/**
 * The Page of the enrichment title search: its media list.
 */
data class EnrichSearchPayload(
    val media: List<MediumSummary?>?,
)
