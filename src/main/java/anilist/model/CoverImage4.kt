package anilist.model

/**
 * Cover of a media in the search page: only the large image URL.
 */
data class CoverImage4(
    val large: String?,
)
