package anilist.model

/**
 * Cover of a searched media: only the large image URL.
 */
data class CoverData(
    val large: String?,
)
