package app.library.model

/**
 * Persisted result of the last update check; the latest fields stay null when no release was
 * found. The prompt and reminder times are 0 until one has been shown.
 */
data class AppUpdateSnapshot(
    val persistedKind: PersistedUpdateKind,
    val latestTag: String?,
    val latestDownloadUrl: String?,
    val latestHtmlUrl: String?,
    val latestApkSizeBytes: Long?,
    val latestSha256: String?,
    val updateChangelogMarkdown: String?,
    val lastSuccessfulCheckEpochMs: Long,
    val startupDismissedTag: String?,
    val promptShownAtEpochMs: Long = 0L,
    val reminderShownAtEpochMs: Long = 0L,
)
