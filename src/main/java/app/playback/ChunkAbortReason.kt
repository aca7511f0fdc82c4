package app.playback

/** Why a chunk load was cancelled; a slow chunk's transfer ends with the cancel reason "slow_chunk". */
internal enum class ChunkAbortReason {
    SLOW_CHUNK,
}
