package app.media2

/** One logo or backdrop image of a title: its size when known, its language, its votes and who gave it. */
data class ImageRef(
    val url: String,
    val width: Int?,
    val height: Int?,
    val language: String?,
    val score: Double,
    val source: String,
)
