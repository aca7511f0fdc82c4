package app.library

/**
 * Outcome of changing a book's cover: [CoverChanged] (stored as a synced attachment) or
 * [ChangedOnDevice] (kept as a local file).
 */
sealed interface BookChangeEvent
