package app.update

/**
 * One release to download: its tag, release page, APK url and size, and the expected SHA-256
 * the downloaded file is verified against.
 */
data class DownloadRequest(
    val tag: String,
    val htmlUrl: String,
    val downloadUrl: String,
    val sizeBytes: Long,
    val sha256: String?,
    val changelogMarkdown: String?,
)
