package skip

/** One episode played by one player: a new player or episode starts a new skip session. */
data class SkipSessionKey(
    val playerId: Int,
    val episodeNumber: Int?,
    val mediaId: String,
)
