package app.chapters

import app.library2.AudiobookStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import media.Chapter
import media.MediaManifest

/**
 * Finds the chapters a book's tracks don't tell: those of the CUE sheet beside a local book's one
 * audio file.
 */
class ChapterAnalyzer(private val storage: AudiobookStorage) {

    /** The chapters found for [manifest]'s book; null when there are none to find. */
    suspend fun chapters(manifest: MediaManifest): List<Chapter>? {
        val variant = manifest.variant.value
        if (manifest.tracks.size != 1 || !storage.has(variant)) return null
        val cue = withContext(Dispatchers.IO) { storage.readCueSheet(variant) } ?: return null
        val found = parseCueChapters(cue)
        if (found.size < 2) return null
        val total = manifest.tracks.single().durationMs
        // Each chapter lasts until the next one starts; the last one until the file ends, when that is known.
        return found.mapIndexed { i, chapter ->
            val end = found.getOrNull(i + 1)?.startMs ?: total
            chapter.copy(index = i, durationMs = end?.let { it - chapter.startMs })
        }
    }

    /** Reads a CUE sheet: each TRACK's TITLE and INDEX 01 (mm:ss:ff, 75 frames per second) give a chapter. */
    private fun parseCueChapters(text: String): List<Chapter> {
        var title: String? = null
        var inTrack = false
        val out = mutableListOf<Chapter>()
        for (raw in text.lineSequence()) {
            val l = raw.trim()
            if (l.startsWith("TRACK ")) { title = null; inTrack = true; continue }
            if (inTrack && l.startsWith("TITLE ")) {
                title = l.substringAfter(' ').trim().trim('"'); continue
            }
            if (inTrack && l.startsWith("INDEX 01 ")) {
                val time = l.substringAfter("INDEX 01 ").trim().split(':')
                if (time.size == 3) {
                    val ms = runCatching {
                        time[0].toLong() * 60_000 + time[1].toLong() * 1000 + time[2].toLong() * 1000 / 75
                    }.getOrNull() ?: continue
                    out += Chapter(out.size, title?.takeIf { it.isNotBlank() } ?: (out.size + 1).toString(), ms, null)
                }
            }
        }
        return out.distinctBy { it.startMs }.sortedBy { it.startMs }
    }
}
