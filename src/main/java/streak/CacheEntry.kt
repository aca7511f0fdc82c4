package streak

import screenstate.StateEvent

/** Published when the stored playback progress of one episode of an anime changed. */
data class CacheEntry(
    val animeId: String,
    val season: Int,
    val episode: Int,
) : StateEvent
