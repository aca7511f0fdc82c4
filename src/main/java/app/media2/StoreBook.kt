package app.media2

/** A book as listed in the store. [trackCount], [releaseDate] and the URLs may be missing. */
data class StoreBook(
    val id: Long,
    val title: String,
    val author: String,
    val artworkUrl: String?,
    val previewUrl: String?,
    val trackCount: Int?,
    val releaseDate: String?,
    val description: String?,
    val storeUrl: String?,
)
