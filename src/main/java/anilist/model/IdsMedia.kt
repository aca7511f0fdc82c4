package anilist.model

/**
 * The Page of the franchise-links-by-ids query: its media list.
 */
data class IdsMedia(
    val media: List<FranchiseMedium?>?,
)
