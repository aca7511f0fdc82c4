package anilist.model

/**
 * Paging state of a Page: whether another page follows.
 */
data class PageInfo(
    val hasNextPage: Boolean?,
)
