package anilist.model

/**
 * The Page of the franchise-links-by-MAL-ids query: its media list.
 */
data class MalMedia(
    val media: List<MediumFranchise?>?,
)
