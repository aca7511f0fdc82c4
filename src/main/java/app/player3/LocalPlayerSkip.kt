package app.player3

import android.util.Log
import app.skip.SkipSegment
import app.skip.SkipSegmentResolution
import com.example.myapplication.media.download.DownloadSkipFiles
import com.example.myapplication.media.download.DownloadedEpisodeSkip
import java.io.File
import java.net.URI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** How long the undo button stays after an automatic skip of this segment, in seconds. */
val SkipSegment.countdownSeconds: Int
    get() = 5

/** What the skip controls last saw of an episode, logged when the episode leaves the player. */
class SkipSnapshot {
    var timeline: SkipSegmentResolution? = null
    var durationMs: Long = 0L

    fun report(episodeKey: String) = AutoskipLogger.logAutoskip(episodeKey, timeline, durationMs, null, "none")
}

/** Reads the skip markers stored beside the downloaded episode [mediaId] (a file: URI or a path). */
suspend fun loadDownloadedEpisodeSkip(mediaId: String): DownloadedEpisodeSkip? = withContext(Dispatchers.IO) {
    mediaId.run {
        val root = when {
            // A malformed file: URI gives null instead of throwing.
            startsWith("file:") -> runCatching { File(URI(this)) }.getOrNull()
            startsWith("/")     -> File(this)
            else                -> null
        }
        // The result is null for relative paths, a missing file, unreadable JSON, or a
        // record with no timestamps and no reference.
        if (root == null) null
        else DownloadSkipFiles.skipFileFor(root).takeIf { it.isFile }
            ?.let { file ->
                runCatching { DownloadSkipFiles.json.decodeFromString(DownloadedEpisodeSkip.serializer(), file.readText()) }
                    .onFailure { Log.w("DownloadedSkip", "Could not read " + file.name + ": " + it.message) }
                    .getOrNull()
                    ?.takeIf { it.timestamps.isNotEmpty() || it.reference != null }
            }
    }
}
