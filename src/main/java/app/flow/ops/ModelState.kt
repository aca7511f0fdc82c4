package app.flow.ops

/** Readiness of the on-device translation models, published by [ModelRepository]. */
sealed interface ModelState {
    data object ModelsReady : ModelState

    data object ModelsMissing : ModelState

    data object DownloadCancelled : ModelState

    data class DownloadProgress(val bytesDownloaded: Long, val bytesTotal: Long, val filesDone: Long) : ModelState
}
