package app.cast

/** A subtitle track for a sender item — see [RemoteMedia]. */
data class RemoteSubtitle(
    val url: String,
    val language: String,
    val label: String?,
    val mimeType: String,
    val selected: Boolean,
    val isLocalFile: Boolean,
)
