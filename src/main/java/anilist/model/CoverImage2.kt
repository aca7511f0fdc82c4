package anilist.model

/**
 * Cover of a recommended media: only the large image URL.
 */
data class CoverImage2(
    val large: String?,
)
