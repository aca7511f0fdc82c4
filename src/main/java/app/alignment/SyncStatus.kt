package app.alignment

/**
 * Sync status of a text source: [Ready], [Syncing] or [Paused].
 */
sealed interface SyncStatus
