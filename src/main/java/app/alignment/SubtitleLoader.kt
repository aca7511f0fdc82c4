/*
 * Transcribes an audiobook variant into subtitle cues on the device, three minutes of audio at a
 * time, saves progress to a JSON cache file and publishes it through two state flows keyed by
 * VariantId. generateSubtitles picks a model and resolves the tracks into a ChapterIndex. It
 * reloads cached cues when the audio fingerprint matches, then loops: it picks an uncovered block
 * near the playhead, decodes and transcribes each track segment inside it, merges the cues,
 * rewrites the cache and pushes the results. Status moves through ModelUnavailable,
 * DownloadCancelled, Paused, Syncing and Ready, and the loop pauses while the device reports
 * severe thermal status.
 */
package app.alignment

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import app.media.MediaRef
import app.media.TranscriptionRouter
import app.audio.codec.AudioDecoder
import app.audio.codec.ManifestFormatter
import app.helpers.AudioUrls
import chapters.ChapterIndex
import app.restriction.AudiobookResolver
import media.VariantId
import com.example.myapplication.audiobooks.text.DeviceCue
import com.example.myapplication.audiobooks.text.DeviceSubtitleFile
import com.example.myapplication.media.subtitles.whisper.SubtitleCue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import java.io.File
import java.security.MessageDigest

class SubtitleLoader(
    private val context: Context,
    private val resolver: AudiobookResolver,
    private val reader: AudioDecoder,
    private val speech: TranscriptionRouter,
    private val scope: CoroutineScope,
    private val cacheDir: File?,
) {
    private val json = Json { ignoreUnknownKeys = true }

    private val _status = MutableStateFlow<Map<VariantId, SyncStatus>>(emptyMap())
    val status: StateFlow<Map<VariantId, SyncStatus>> = _status.asStateFlow()

    private val _results = MutableStateFlow<Map<VariantId, List<DeviceCue>>>(emptyMap())
    val results: StateFlow<Map<VariantId, List<DeviceCue>>> = _results.asStateFlow()

    private val jobs = HashMap<VariantId, Job>()

    suspend fun generateSubtitles(
        variant: String,
        language: String,
        durationProvider: () -> Long?,
    ) {

        // If no transcriber comes back for the listed references, the status becomes
        // ModelUnavailable and generation stops.
        val model = speech.chooseTranscriber(
            listOf(MediaRef.SMALL, MediaRef.BASE, MediaRef.TINY)
        ) ?: run {

            updateStatus(variant, ModelUnavailable)
            return
        }

        val raw = resolver.resolve(variant)
        val manifest = ChapterIndex(raw.tracks, raw.chapters)
        // A total duration of zero or less ends generation with DownloadCancelled.
        val totalMs = manifest.totalDurationMs.takeIf { it > 0L } ?: run {
            updateStatus(variant, DownloadCancelled)
            return
        }


        // The cached file is reused only when its stored fingerprint equals this one, so a changed
        // track list discards the old cues.
        val fp = ManifestFormatter.joinManifest(raw)
        // Cache file is named after the first 20 hex digits of the variant's SHA-1.
        val hash = MessageDigest.getInstance("SHA-1")
            .digest(variant.toByteArray())
            .joinToString("") { "%02x".format(it) }
            .take(20)
        val cacheFile = File(cacheDir, "$hash.json")

        // A cache file that can't be read or decoded gives null through runCatching and falls back
        // to an empty file carrying the current model id.
        var existing: DeviceSubtitleFile = withContext(Dispatchers.IO) {
            if (cacheFile.exists()) {
                runCatching { json.decodeFromString<DeviceSubtitleFile>(cacheFile.readText()) }.getOrNull()
            } else {
                null
            }
        }?.takeIf { it.audioFingerprint == fp } ?: DeviceSubtitleFile(
            audioFingerprint = fp,
            model            = model.id,
            blocks           = emptyList(),
            cues             = emptyList(),
        )

        fun flush() {
            _results.update { it + (VariantId(variant) to existing.cues) }
        }

        // Publishes the cached cues once before any transcription, so they appear at once.
        flush()

        // Audio is transcribed in three-minute blocks, preferring the ones just ahead of the playhead.
        val chunkLen = 3 * 60_000L
        // Rounds up, so 400,000 ms gives (400,000 + 179,999) / 180,000 = 3 blocks, the last one
        // shorter.
        val totalChunks = ((totalMs + chunkLen - 1) / chunkLen).toInt()


        val MAX_AHEAD = 10


        val delayMs = 10_000L

        while (true) {

            // Blocks store start times in milliseconds, and dividing by chunkLen recovers their
            // indices. With 1 of 3 blocks covered, percent is 33.
            val covered = existing.blocks.map { (it / chunkLen).toInt() }.toSet()
            val percent = (covered.size * 100 /
                    (if (totalChunks < 1) 1 else totalChunks))

            if (covered.size >= totalChunks) {
                updateStatus(variant, Ready(model.id))
                return
            }


            val playhead  = durationProvider() ?: 0L
            // A null playhead counts as 0, and coerceIn clamps positions past the end to the last
            // block. For example, 200,000 ms gives block 1.
            val startIdx  = (playhead / chunkLen).toInt().coerceIn(0, totalChunks - 1)

            // Only blocks from the playhead's block up to MAX_AHEAD after it are searched. Earlier
            // blocks are never chosen, so a fully covered window leads to a pause instead.
            val targetIdx = (startIdx..minOf(totalChunks - 1, startIdx + MAX_AHEAD))
                .firstOrNull { it !in covered }

            val hot = thermalThrottled()
            // Waits delayMs and re-checks, because the playhead or thermal state may have changed.
            if (targetIdx == null || hot) {
                updateStatus(variant, Paused(model.id, percent, hot))
                delay(delayMs)
                continue
            }


            updateStatus(variant, Syncing(model.id, percent))

            val startMs = targetIdx.toLong() * chunkLen
            // Clamping to totalMs makes the final block end at the audio's end.
            val endMs = minOf(totalMs, startMs + chunkLen)

            val newCues = ArrayList<DeviceCue>()
            var cursor = startMs

            while (true) {
                // A block can span track boundaries, so locate maps the cursor to a track index
                // and an offset within it. Each pass decodes one track's piece, and the loop ends
                // at the block end or when locate returns null.
                val located = (if (cursor < endMs) manifest.locate(cursor) else null) ?: break
                val (trackIndex, offsetMs) = located
                // An unknown track duration falls back to the remaining block length. The segment
                // is the shorter of the block remainder and what is left of the track.
                val trackLength = manifest.tracks[trackIndex].durationMs ?: (endMs - cursor)
                var lengthMs = minOf(endMs - cursor, trackLength - offsetMs)
                // Segments shorter than one second are stretched to 1000 ms, and the cursor
                // advances by that amount.
                if (lengthMs < 1000L) {
                    lengthMs = 1000L
                }

                val samples = reader.decode(
                    Uri.parse(AudioUrls.chapterUrl(trackIndex, VariantId(variant))),
                    offsetMs,
                    lengthMs,
                )
                if (samples.isNotEmpty()) {
                    // Keeps two cores free within 2 to 4 threads: 8 cores give 4, and 3 cores give
                    // 2.
                    val threads = (Runtime.getRuntime().availableProcessors() - 2).coerceIn(2, 4)
                    val transcription = model.transcribe(samples, language, threads)
                    transcription.cues
                        // Skip empty cues and sound annotations such as "[music]" or "(laughs)".
                        .filterNot { cue: SubtitleCue ->
                            val text = cue.text.trim()
                            text.isEmpty() ||
                                (text.startsWith("[") && text.endsWith("]")) ||
                                (text.startsWith("(") && text.endsWith(")"))
                        }
                        .forEach { cue ->
                            newCues.add(DeviceCue(cursor + cue.startMs, cursor + cue.endMs, cue.text.trim()))
                        }
                }
                // The cursor advances even when decoding returns no samples, so the inner loop
                // always moves toward endMs.
                cursor += lengthMs
            }

            // Records the block's start time without duplicates and keeps all cues ordered by
            // start time.
            existing = DeviceSubtitleFile(
                audioFingerprint = existing.audioFingerprint,
                model            = existing.model,
                blocks           = (existing.blocks + startMs).distinct().sorted(),
                cues             = (newCues + existing.cues).sortedWith(compareBy<DeviceCue> { it.startMs }),
            )
            // The cache is rewritten after every block, so finished blocks are kept across
            // restarts.
            withContext(Dispatchers.IO) {
                cacheFile.writeText(json.encodeToString(existing))
            }

            flush()
        }
    }

    private fun thermalThrottled(): Boolean {
        // Below API level 29 the thermal status is unavailable, so this never reports throttling
        // there. A missing PowerManager counts as status 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return false
        val pm = context.getSystemService(PowerManager::class.java)
        return (pm?.currentThermalStatus ?: 0) >= PowerManager.THERMAL_STATUS_SEVERE
    }

    /**
     * Replaces only this variant's entry and keeps the other variants' states.
     */
    fun updateStatus(variant: String, state: SyncStatus) =
        _status.update { it + (VariantId(variant) to state) }

    @Synchronized
    fun cancel(variant: String) {
        jobs.remove(VariantId(variant))?.cancel()
    }

    companion object
}
