package app.audiobook.ui

/**
 * One shelf as shown in the list; key identifies it in the transition cache.
 */
internal data class OpenShelf(
    val key: String,
    val title: String,
    val subtitle: String?,
    val books: List<Any?>,
    val fetchedAt: Long?,
    val library: Boolean,
)
