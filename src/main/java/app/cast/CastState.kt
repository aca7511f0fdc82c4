package app.cast

/** Where the player's cast stands; null while nothing was cast. */
sealed interface CastState

/** A session with [device] is on: the renderer plays what the phone handed it (the player's code names it so). */
data class ErrorState(val device: ItemRecord) : CastState

/** The session with [device] ended for [reason]: the link dropped, or the renderer broke the protocol. */
data class CastDisconnected(val device: ItemRecord?, val reason: ErrorReason) : CastState
