/*
 * Resolves the variant of the given track through the service's resolver, then seeks the service's
 * player to the given window and offset and prepares it. Playback is started only when requested.
 */
package playback

import com.example.myapplication.audiobooks.playback.AudiobookPlaybackService
import media.TrackRef

/** Resolves the track's variant, then seeks the player. */
class SeekJob(
    service: AudiobookPlaybackService,
    chapter: TrackRef,
    windowIndex: Int,
    positionMs: Long,
    playWhenReady: Boolean,
) {
    private val chapter: TrackRef = chapter
    private val windowIndex: Int = windowIndex
    private val positionMs: Long = positionMs
    private val playWhenReady: Boolean = playWhenReady
    private val service: AudiobookPlaybackService = service
    suspend fun run() {
        val resolver = service.resolver
        resolver.resolve(chapter.variant.value)
        val player = service.player
        player.seekTo(windowIndex, positionMs)
        player.prepare()
        if (playWhenReady) player.setPlayWhenReady(true)
    }
}
