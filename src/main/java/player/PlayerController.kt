package player

import app.player2.PlayerViewModel

/**
 * What screens outside the player ask about the audiobook playing now, read from the player's
 * state (which the playback binding keeps up to date).
 */
class PlayerController(private val playerState: PlayerViewModel) {
    /** The book playing now: its library work id (null for a book outside the library) and whether it plays. */
    data class Playback(val bookId: String?, val isPlaying: Boolean)

    /** Null while nothing is loaded in the player. */
    fun currentPlayback(): Playback? {
        val item = playerState.getItemState() ?: return null
        return Playback(item.workId?.value, item.isPlaying)
    }
}
