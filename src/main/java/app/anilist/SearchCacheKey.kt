package app.anilist

/**
 * Key of the search cache: the query lower-cased with the root locale, the content type and the
 * language it was searched with.
 */
data class SearchCacheKey(
    val query: String,
    val type: ContentType,
    val language: Language,
)
