package app.flow.ops

/** A downloadable on-device model file.
 *
 * [sizeBytes] is the cheap presence check (see [ModelRepository]); [sha256] is verified
 * after every download from [url].
 */
data class ModelSpec(val fileName: String, val url: String, val sizeBytes: Long, val sha256: String)
