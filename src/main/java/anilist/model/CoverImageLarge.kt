package anilist.model

/**
 * Cover of a trending media: only the large image URL.
 */
data class CoverImageLarge(
    val large: String?,
)
