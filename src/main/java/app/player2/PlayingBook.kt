package app.player2

import media.NarrationId
import media.WorkId

data class PlayingBook(
    val mediaId: String,
    val uri: String,
    val workId: WorkId?,
    val narrationId: NarrationId?,
    val title: String,
    val chapterTitle: String,
    val author: String,
    val narrator: String,
    val artworkUri: String?,
    val durationMs: Long?,
    val trackIndex: Int,
    val isPlaying: Boolean,
    val speed: Float,
) {
    /**
     * Changes only the artwork, leaving every other field of this book as it was.
     */
    fun withArtworkUri(s: String?) = copy(artworkUri = s)
}
