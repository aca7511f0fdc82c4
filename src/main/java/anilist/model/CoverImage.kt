/*
 * Holds the two nullable cover image strings returned for one media entry.
 */
package anilist.model

data class CoverImage(
    val extraLarge: String?,
    val large: String?,
)
