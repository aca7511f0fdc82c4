package app.alignment

import com.example.myapplication.audiobooks.text.TextMiss

/**
 * Sync status of a book's text: [Ready], [Syncing] or [Paused] while its narration is recognised,
 * [Searching] for the book's text, [Missed] when the text was not found or does not match, and
 * [ModelUnavailable] or [DownloadCancelled] when recognition can't run (no speech model; no known
 * length to split the audio by).
 */
sealed interface SyncStatus

data object Searching : SyncStatus

data class Missed(val miss: TextMiss) : SyncStatus

data object ModelUnavailable : SyncStatus

data object DownloadCancelled : SyncStatus
