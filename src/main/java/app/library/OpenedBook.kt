package app.library

/**
 * A book stored in the library and ready to play: its work, the narration chosen and the variant
 * (source copy) that plays it.
 */
data class OpenedBook(
    val workId: String,
    val narrationId: String,
    val variantId: String,
)
