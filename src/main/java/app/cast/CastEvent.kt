package app.cast

/** A command a cast session sends to its renderer. */
sealed interface CastEvent {
    /** Load [media] and start it at its start position. */
    data class Load(val media: RemoteMedia) : CastEvent

    data object Play : CastEvent

    data object Pause : CastEvent

    data object Stop : CastEvent

    /** Jump to [positionMs] from the start of the current item. */
    data class Seek(val positionMs: Long) : CastEvent
}
