/*
 * Loads a narration into the service's player. It refreshes the book's source report, resolves a
 * manifest for the narration, builds one media item per track, picks a start track and offset,
 * then publishes the active source to the service. The service's set of tried variants gains the
 * chosen variant on each successful resolve. The start comes from the resume position if it lies
 * inside the book, else from the progress fraction of the total length, else from the start of the
 * requested chapter clamped to the last item.
 */
package playback

import chapters.ChapterIndex
import com.example.myapplication.audiobooks.playback.AudiobookPlaybackService
import androidx.media3.common.MediaMetadata
import media.NarrationId
import media.VariantId
import media.WorkId

/** Creates the media items for a chapter load and positions/plays the player. */
class ChapterLoadJob(
    service: AudiobookPlaybackService,
    bookId: String,
    narrationId: String,
    workId: String,
    metadata: MediaMetadata,
    resumePositionMs: Long?,
    progressFraction: Float?,
    chapterIndex: Int,
    playWhenReady: Boolean,
) {
    private val narrationId: String = narrationId
    private val workId: String = workId
    private val metadata: MediaMetadata = metadata
    private val chapterIndex: Int = chapterIndex
    private val playWhenReady: Boolean = playWhenReady
    private val service: AudiobookPlaybackService = service
    private val resumePositionMs: Long? = resumePositionMs
    private val progressFraction: Float? = progressFraction
    private val bookId: String = bookId
    suspend fun load() {
        val triedVariants = service.triedVariants

        val sourcesReport = service.sourceSync.value
        sourcesReport.refresh(bookId)
        NarrationId(narrationId)
        // The shared set of already tried variants is passed in together with the narration id.
        val resolved = sourcesReport.resolveAll(narrationId, triedVariants)

        // With nothing resolved the player is left untouched, but the active source id is still
        // cleared and a change is counted and published.
        if (resolved == null) {
            service.activeSourceId = ""
            service.sourceChangeCount = service.sourceChangeCount + 1
            service.publishSourceChange()
            return
        }

        val manifest = resolved.manifest
        val narration = resolved.link
        // The set belongs to the service, so the variant stays recorded after this job ends.
        triedVariants.add(narration.variant)
        WorkId(workId)
        NarrationId(narrationId)

        val mediaItems = PlaybackTracker.Companion.buildMediaItems(
            manifest = manifest,
            workId = workId,
            narrationId = narrationId,
            workTitle = metadata.albumTitle?.toString() ?: "",
            author = metadata.extras?.getString("author") ?: metadata.artist?.toString() ?: "",
            narrator = metadata.albumArtist?.toString() ?: "",
            artworkUrl = metadata.artworkUri?.toString()
        )

        // A manifest whose tracks and chapters don't form a valid index falls back to the chapter start.
        val chapters: ChapterIndex? = runCatching {
            ChapterIndex(manifest.tracks, manifest.chapters)
        }.getOrNull()

        val totalMs: Long? = chapters?.totalDurationMs
        var number: Long? = resumePositionMs

        // A resume position is kept only when the total is known and the position is below it; for
        // example 90000 ms against a 60000 ms book is dropped.
        if (number != null) {
            if (totalMs != null && number < totalMs) {
                number = resumePositionMs
            } else {
                number = null
            }
        }


        // Worked example: a fraction of 0.25 of a 3600000 ms book gives 900000 ms.
        if (number == null) {
            number = progressFraction?.let {
                if (totalMs != null) {
                    (totalMs * it).toLong()
                } else {
                    null
                }
            }
        }

        val pair = if (number != null) {
            val seekTarget = number

            // With no valid chapter index the pair stays null and the chapter fallback applies.
            chapters?.locate(seekTarget)  // returns Pair(trackIndex: Int, positionMs: Long)
        } else {
            null
        }

        // The chapter index is used as a track index and clamped, so 7 with five items starts at
        // item 4, offset 0.
        val (startTrack, startPositionMs) = pair
            ?: Pair(chapterIndex.coerceAtMost(mediaItems.lastIndex), 0L)

        val player = service.player

        // The items and start position are set before prepare, and play is requested only
        // afterwards.
        player.setMediaItems(mediaItems, startTrack, startPositionMs)
        player.prepare()
        if (playWhenReady) {
            player.setPlayWhenReady(true)
        }

        val sourceKey = narration.source.name
        // The name of the narration's source is matched against the report's sources, and the name
        // itself is used when no source matches.
        val userVariantId = sourcesReport.sources
            .firstOrNull { source -> source.name == sourceKey }
            ?.id ?: sourceKey

        service.activeSourceId = userVariantId
        // The counter rises on both the failure and the success paths, so each load publishes
        // exactly one change.
        service.sourceChangeCount = service.sourceChangeCount + 1
        service.publishSourceChange()
    }

}
