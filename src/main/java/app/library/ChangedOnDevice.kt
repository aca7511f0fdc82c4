package app.library

/**
 * A [BookChangeEvent] carrying the new cover path.
 */
data class ChangedOnDevice(val coverUrl: String) : BookChangeEvent
