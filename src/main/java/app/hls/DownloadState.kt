package app.hls

/** State of one episode download job as published through [DownloadStateRegistry]. */
data class DownloadState(
    val jobId: String,
    val status: String,
    val progress: Int = 0,
    val error: String? = null,
    val filePath: String? = null,
)
