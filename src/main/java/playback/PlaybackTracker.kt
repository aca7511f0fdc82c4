package playback

import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import app.helpers.AudioUrls
import app.media.util.formatAuthorLine
import chapters.ChapterIndex
import media.MediaManifest
import kotlin.math.min

/**
 * Tracks the playback position. While playing, the position is
 * extrapolated from an anchor: anchor + elapsed time × speed.
 */
class PlaybackTracker {
    /** Clears the base position, the seek state and both anchors. */
    @Synchronized
    fun reset() {
        // All of this state lives in the companion, so every PlaybackTracker instance shares it
        // and this resets it for all of them.
        basePositionUs = 0
        seekCount = 0
        lastSeekUs = Long.MIN_VALUE
        seekTargetUs = 0
        anchorUs = VALUE_UNSET
        pendingSeekUs = VALUE_UNSET
    }

    @Synchronized
    fun currentPositionUs(): Long {
        // With no anchor, callers get the unset marker rather than a position.
        if (anchorUs == VALUE_UNSET) return VALUE_UNSET
        // Elapsed wall time since the anchor is capped at 1.5 s.
        val elapsed = min(SystemClock.elapsedRealtime() - anchorRealtimeMs, 1500L)
        return anchorUs + (elapsed * 1000 * playbackSpeed).toLong()
    }

    companion object {
        /** Size of the sample rings. */
        private const val RING = 1024
        private const val VALUE_UNSET = -9223372036854775807L
        private var basePositionUs: Long = 0L
        
        // Seek tracking
        var seekCount = 0
        var lastSeekUs: Long = Long.MIN_VALUE
        var seekTargetUs: Long = 0L
        private val timestampRing = LongArray(RING)
        private val valueRing = FloatArray(RING)
        private var anchorUs: Long = VALUE_UNSET
        private var anchorRealtimeMs = 0L
        private var playbackSpeed = 1.0
        private var pendingSeekUs: Long = VALUE_UNSET
        private var lastUpdateUs: Long = 0L
        
        /** Single source of truth for position tracking. */
        val instance = PlaybackTracker()
        
        /**
         * Maps a value onto the 1024-slot ring. For example, 2050 maps to slot 2.
         */
        private fun ringIndex(t: Long) = (t % RING).toInt()

        private fun sampleAt(t: Long): Long {
            return timestampRing.get(ringIndex(t))
        }
        /**
         * Builds one media item per track of the manifest. The book details
         * ride in the item metadata and in its extras.
         */
        fun buildMediaItems(
            manifest: MediaManifest,
            workId: String,
            narrationId: String,
            workTitle: String,
            author: String,
            narrator: String,
            artworkUrl: String?,
        ): ArrayList<MediaItem> {
            val tracks = manifest.tracks
            // Unlike the chapter load, this builds the index unguarded, so a manifest that cannot
            // form one throws out of this method.
            val global = ChapterIndex(tracks, manifest.chapters)
            val mediaItems = ArrayList<MediaItem>(tracks.size)
            for (track in tracks) {
                val chapter = global
                    .globalPositionOf(track.index, 0L)
                    ?.let(global::chapterAt)
                val extras = Bundle().apply {
                    putString("workId", workId)
                    putString("narrationId", narrationId)
                    // -1 marks a track whose start falls in no chapter.
                    putInt("chapterIndex", chapter?.index ?: -1)
                    putString("author", author)
                }
                // Untitled tracks are numbered from 1, so track index 0 becomes part 1.
                val itemTitle = chapter?.title ?: "Part ${track.index + 1}"
                val metadata = MediaMetadata.Builder()
                    .setTitle(itemTitle)
                    // The display title falls back to the item title when the work title is
                    // blank.
                    .setDisplayTitle(workTitle.ifBlank { itemTitle })
                    .setAlbumTitle(workTitle)
                    .setArtist(formatAuthorLine(itemTitle, author, narrator))
                    .setAlbumArtist(narrator)
                    .setExtras(extras)
                    .apply { if (artworkUrl != null) setArtworkUri(Uri.parse(artworkUrl)) }
                    .build()
                // Ids take the form "<narrationId>#<trackIndex>", so they are unique per track
                // within a narration.
                val mediaId = "$narrationId#${track.index}"
                val uriString = AudioUrls.chapterUrl(track.index, manifest.variant)
                val image = MediaItem.Builder()
                    .setMediaId(mediaId)
                    .setUri(Uri.parse(uriString))
                    .setMimeType(track.mimeType)
                    .setMediaMetadata(metadata)
                    .build()
                mediaItems.add(image)
            }

            return mediaItems
        }

        // Weighted combination of two estimates x0 and x1 with weights w0 and w1;
        // returns 0 when the weights are not both positive or both negative.
        private fun interpolate(x0: Double, w0: Double, x1: Double, w1: Double): Double {
            // A product of zero or less means the weights differ in sign or one is zero, so the
            // result is 0. With x0 = x1 = 1 and w0 = w1 = 1, the result is 6 / (3 + 3) = 1.
            if (w0 * w1 <= 0) return 0.0
            val huygens = 2 * x1 + x0
            val legendre = 2 * x0 + x1
            return (huygens + legendre) / (legendre / w1 + huygens / w0)
        }
    }
}
