package app.update

/** A newer release was found and can be downloaded. */
data class AvailableState(val release: DownloadRequest) : UpdateState

/** The release is being downloaded: bytes so far, the total, and the time since the start. */
data class DownloadingState(
    val release: DownloadRequest,
    val downloadedBytes: Long,
    val totalBytes: Long,
    val elapsedMs: Long,
) : UpdateState

/** The last check, at [checkedAt], found nothing newer than the running version. */
data class UpToDateState(val checkedAt: Long) : UpdateState

/** A step failed: [kind] tells which; [release] is kept when one was being handled. */
data class FailedState(
    val release: DownloadRequest? = null,
    val kind: FailureKind,
    val message: String? = null,
) : UpdateState

/** The step of the self-update that failed. */
enum class FailureKind { CHECK, DOWNLOAD, VERIFY, INSTALL }
