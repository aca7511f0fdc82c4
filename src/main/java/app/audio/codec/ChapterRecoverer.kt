package app.audio.codec

import android.content.Context
import android.net.ConnectivityManager
import android.net.Uri
import android.os.BatteryManager
import android.os.Build
import android.os.PowerManager
import android.util.Log
import com.example.myapplication.audiobooks.chapters.ChapterCompanion
import com.example.myapplication.audiobooks.chapters.RecoveredChapter
import com.example.myapplication.audiobooks.chapters.RecoveredChapters
import envelope.EnvelopeSink
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.security.MessageDigest
import kotlin.math.abs
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import media.VariantId
import app.restriction.AudiobookResolver
import speech.ChapterAligner
import speech.SpeechModel
import app.library2.AudiobookStorage
import tracks.TrackUris

/**
 * Runs chapter recovery for each variant as a coroutine in the given scope, keeps at most one
 * tracked job per variant in jobs, and publishes each variant's progress, pause, block or idle
 * state through stateFlow. Working files live under a per-variant directory inside cacheDir.
 */
class ChapterRecoverer(
    private val context: Context,
    private val manifestRepo: AudiobookResolver,
    private val chapterRepo: ChapterCompanion,
    private val audioSource: AudioReader,
    private val localSource: AudiobookStorage,
    private val alignment: ChapterAligner,
    private val scope: CoroutineScope,
    private val cacheDir: File?,
) {
    /**
     * Each update replaces the whole map, so collectors always receive a new map; entries are only
     * overwritten (cancel and purge write idle) and never removed.
     */
    private val _state = MutableStateFlow<Map<VariantId, CountQuery>>(emptyMap())
    val stateFlow: StateFlow<Map<VariantId, CountQuery>> = _state.asStateFlow()

    /**
     * Finds chapter starts for a variant: from a CUE sheet for single-file local books, otherwise from
     * silence gaps in a loudness envelope of the audio, with spoken headings recognised right after the
     * longest gaps. Returns the state to publish when done.
     */
    private suspend fun recoverChapters(variantId: String, force: Boolean): CountQuery {
        val manifest = manifestRepo.resolve(variantId)
        val manifestTitle = ChapterCompanion.manifestTitle(manifest)
        val chapterWord = if (force) "" else "Chapter"

        // The CUE path is tried only for single-track books that local storage holds; a sheet with
        // fewer than two usable chapters falls through to audio analysis, and CUE results skip the
        // chapter-count check applied at the end.
        if (manifest.tracks.size == 1) {
            val cueChapters = localSource.takeIf { it.has(variantId) }
                ?.let { storage -> withContext(Dispatchers.IO) { storage.readCueSheet(variantId) } }
                ?.let { parseCueChapters(it) }
                .orEmpty()
            if (cueChapters.size >= 2) return saveChapters(variantId, manifestTitle, cueChapters)
        }

        val tracks = manifest.tracks
        // Any track whose URI scheme is not content or file needs the network; when no
        // ConnectivityManager is available, the metered state counts as true and the run is
        // blocked.
        val needsNetwork = tracks.any { Uri.parse(it.uri).scheme !in allowedSchemes }
        if (needsNetwork) {
            val connectivity = context.getSystemService(ConnectivityManager::class.java)
            if (connectivity?.isActiveNetworkMetered ?: true) return RecoveryBlocked(BlockReason.NEEDS_WIFI)
        }

        // The work directory outlives a cancelled or failed run, so envelopes already decoded are
        // reused; it is deleted only after a completed analysis or by clearCache, purge or
        // restartRecovery.
        val workDir = variantDir(variantId)
        workDir.mkdirs()
        val envelopes = ArrayList<ByteArray>(tracks.size)
        for (track in tracks) {
            val envelopeFile = File(workDir, "${track.index}.env")
            val doneFile = File(workDir, "${track.index}.done")
            // The .done marker is created only after decodeEnvelope returns normally, so a track
            // interrupted mid-decode is resumed on the next run instead of being read as complete.
            if (!doneFile.exists()) {
                // One envelope byte per 100 ms; a partly written file is continued where it stopped.
                val written = if (envelopeFile.exists()) envelopeFile.length().toInt() else 0
                FileOutputStream(envelopeFile, written > 0).use { out ->
                    audioSource.decodeEnvelope(
                        Uri.parse(TrackUris.build(track.index, variantId)),
                        100L * written,
                        EnvelopeSink(
                            written,
                            { bytes -> out.write(bytes) },
                            { fraction ->
                                setState(
                                    variantId,
                                    MediaRefProgress(
                                        AuthRepository.AUDIO,
                                        (manifest.tracks.indexOf(track) + fraction) / manifest.tracks.size,
                                    ),
                                )
                            },
                            { waitForConditions(variantId, AuthRepository.AUDIO) },
                        ),
                    )
                }
                doneFile.createNewFile()
            }
            // Envelopes of tracks finished in earlier runs are read back in full, so every track
            // contributes to the joined envelope.
            envelopes += envelopeFile.readBytes()
        }

        // Start of every track in ms, followed by the total length.
        val trackStarts = envelopes.runningFold(0L) { start, envelope -> start + envelope.size * 100L }
        val totalMs = trackStarts.last()
        val envelope = ByteArrayOutputStream(envelopes.sumOf { it.size })
            .apply { envelopes.forEach { write(it) } }
            .toByteArray()

        // Quiet stretches of at least 900 ms, measured against the 5th percentile and the median level.
        val gaps: List<SilenceGap> = if (envelope.isEmpty()) {
            emptyList()
        } else {
            // Bytes are read as unsigned levels from 0 to 255.
            val levels = IntArray(envelope.size) { envelope[it].toInt() and 0xff }
            val sorted = levels.sorted()
            val floor = sorted[(sorted.size * 0.05).toInt().coerceAtMost(sorted.lastIndex)]
            // Example: floor 10 and median 50 give max(3, 40 / 4) + 10 = 20; if the median is
            // close to the floor, the threshold is still at least floor + 3.
            val threshold = max(3, (sorted[sorted.size / 2] - floor) / 4) + floor
            val found = ArrayList<SilenceGap>()
            var start = -1
            for (i in levels.indices) {
                val quiet = levels[i] <= threshold
                if (quiet && start < 0) start = i
                // A run is closed by the first loud sample or by the last sample, which is then
                // counted as inclusive. Example: quiet samples 4 to 12 followed by a loud sample
                // 13 give end 13, nine samples, 900 ms, so the gap is kept.
                if ((!quiet || i == levels.size - 1) && start >= 0) {
                    val end = if (quiet) i + 1 else i
                    if ((end - start) * 100L >= 900L) found += SilenceGap(start * 100L, end * 100L)
                    start = -1
                }
            }
            found
        }

        val headings = HashMap<SilenceGap, ChapterHeading>()
        var openingHeading: ChapterHeading? = null
        // Without an engine no headings are found, and chapter selection later takes the gap-only
        // branch.
        val engine = alignment.engineFor(SpeechModel.preferred + listOf(SpeechModel.BASE))
        if (engine != null) {
            val speechLanguage = if (force) "" else ""
            val durations = gaps.map { it.durationMs }.sorted()
            val medianGap = if (durations.isEmpty()) null else durations[durations.size / 2]
            val candidates = if (medianGap != null) {
                // Example: a median gap of 1,000 ms gives 1,540 ms, while a median of 500 ms gives
                // 770 ms, raised to 1,200 ms. Gaps ending in the first or last minute are
                // excluded, and only the 80 longest are probed.
                val minGap = max(1200L, (medianGap * 2.2 * 0.7).toLong())
                gaps.filter { it.durationMs >= minGap && it.endMs > 60_000L && it.endMs < totalMs - 60_000L }
                    .sortedByDescending { it.durationMs }
                    .take(80)
            } else {
                emptyList()
            }
            // null stands for the start of the book.
            val probes: List<SilenceGap?> = candidates.sortedBy { it.startMs } + listOf(null)
            for ((index, probe) in probes.withIndex()) {
                setState(variantId, MediaRefProgress(AuthRepository.SPEECH, index.toFloat() / probes.size))
                waitForConditions(variantId, AuthRepository.SPEECH)
                // Listening begins 250 ms before the gap ends so the spoken heading is captured
                // from its start; the max keeps that point inside the gap.
                val at = if (probe != null) max(probe.endMs - 250L, probe.startMs) else 0L
                // Because trackStarts ends with the total, a point at or past the end would index
                // past the tracks, so the result is clamped to the last track; the read offset is
                // then relative to that track's start.
                val trackIndex = trackStarts.indexOfLast { it <= at }.coerceIn(0, tracks.lastIndex)
                val pcm = runCatching {
                    audioSource.readPcm(
                        Uri.parse(TrackUris.build(trackIndex, variantId)),
                        at - trackStarts[trackIndex],
                        7000L,
                    )
                }.getOrNull()
                // A failed or empty read, a failed transcription or text that HeadingParser does
                // not accept all skip the probe without stopping the run.
                if (pcm == null || pcm.isEmpty()) continue
                val text = runCatching {
                    engine.transcribe(pcm, speechLanguage, maxParallelism).segments.joinToString(" ") { it.text }
                }.getOrNull()
                val heading = text?.let { HeadingParser.parse(it) } ?: continue
                if (probe == null) openingHeading = heading else headings[probe] = heading
            }
        }

        // For multi-track books every track boundary becomes a fixed chapter start; distinct
        // merges equal starts produced by empty tracks.
        val fixedStarts = if (tracks.size > 1) trackStarts.distinct() else emptyList()
        val chapters: List<RecoveredChapter> = run {
            // Books shorter than 8 minutes get no recovered chapters.
            if (totalMs < 480_000L) return@run emptyList()
            // Chapter start -> (heading, confirmed)
            val marks = sortedMapOf<Long, Pair<ChapterHeading?, Boolean>>()
            marks[0L] = openingHeading to true
            for (start in fixedStarts.filter { it in 1L until totalMs }) marks[start] = null to true
            val headed = headings.entries.sortedBy { it.key.startMs }
            // With two or more recognised headings, only headed gaps are added, each skipped when
            // it falls within a minute of any mark already present, including track starts.
            if (headed.size >= 2) {
                for ((gap, heading) in headed) {
                    val at = max(gap.endMs - 250L, gap.startMs)
                    if (marks.keys.any { abs(it - at) < 60_000L }) continue
                    marks[at] = heading to true
                }
            } else {
                // In this branch there is at most one headed gap. Chapter starts come from
                // unusually long gaps, at least 1,800 ms or 2.2 times the median gap.
                val durations = gaps.map { it.durationMs }.sorted()
                val medianGap = (if (durations.isEmpty()) null else durations[durations.size / 2])
                    ?: return@run emptyList()
                val minGap = max(1800L, (medianGap * 2.2).toLong())
                // Example: a 60-minute book allows at most 15 marks, counting the opening mark and
                // track starts.
                val maxChapters = (totalMs / 240_000L).toInt()
                val candidates = gaps.filter { it.durationMs >= minGap || headings.containsKey(it) }
                // Headed gaps are taken first, then longer gaps before shorter ones, so the
                // strongest breaks claim their spacing before weaker ones.
                val byPriority = compareByDescending<SilenceGap> { headings.containsKey(it) }
                    .thenByDescending { it.durationMs }
                for (gap in candidates.sortedWith(byPriority)) {
                    if (marks.size < maxChapters) {
                        val at = max(gap.endMs - 250L, gap.startMs)
                        if (at < totalMs - 120_000L) {
                            // New starts must be at least 4 minutes from every existing mark and
                            // earlier than 2 minutes before the end.
                            if (marks.keys.any { abs(it - at) < 240_000L }) continue
                            marks[at] = headings[gap] to headings.containsKey(gap)
                        }
                    }
                }
            }
            if (marks.size < 2) {
                emptyList()
            } else {
                // The sorted map yields starts in ascending order; chapters without a heading are
                // named by their position, counting from 1.
                marks.entries.mapIndexed { i, (start, mark) ->
                    val (heading, confirmed) = mark
                    RecoveredChapter(start, heading?.title ?: "$chapterWord ${i + 1}", confirmed || heading != null)
                }
            }
        }

        // Reached only when analysis completed, so an exception thrown earlier leaves the
        // envelopes in place to be resumed.
        variantDir(variantId).deleteRecursively()
        // Recovered chapters are kept only when they outnumber the manifest's own chapters;
        // otherwise an empty list is saved.
        val accepted = chapters.size >= 2 && chapters.size > manifest.chapters.size
        return saveChapters(variantId, manifestTitle, if (accepted) chapters else emptyList())
    }

    /**
     * Removes stored chapters, the cached manifest and working files, but leaves any running job
     * and the published state untouched.
     */
    suspend fun clearCache(variantId: String) {
        chapterRepo.delete(variantId, true)
        manifestRepo.evict(variantId)
        variantDir(variantId).deleteRecursively()
    }

    /**
     * Read and written only inside the synchronized cancel and startRecovery; finished jobs stay
     * in the map until they are replaced or cancelled.
     */
    private val jobs = mutableMapOf<VariantId, Job>()

    @Synchronized
    fun cancel(variantId: String) { jobs.remove(VariantId(variantId))?.cancel(); setState(variantId, Composer.idle) }

    suspend fun purge(variantId: String) {
        chapterRepo.delete(variantId, false)
        manifestRepo.evict(variantId)
        variantDir(variantId).deleteRecursively(); setState(variantId, Composer.idle)
    }


    /**
     * Logs every chapter as title@start, saves the list with the current time and returns idle,
     * which the caller then publishes as the variant's state.
     */
    private suspend fun saveChapters(variantId: String, manifestTitle: String?, found: List<RecoveredChapter>): CountQuery {
        Log.i(
            "ChapterRecovery",
            "found ${found.size} chapters, ${found.count { it.confirmed }} confirmed: " +
                found.joinToString { "${it.title}@${it.startMs}" }
        )
        chapterRepo.save(
            variantId, RecoveredChapters(manifestTitle, found, false, System.currentTimeMillis(), false)
        )
        return Composer.idle
    }

    /**
     * The job is cancelled and removed first, so the startRecovery call at the end does not see it
     * as active and launches a new run on cleared data.
     */
    suspend fun restartRecovery(variantId: String, force: Boolean) {
        cancel(variantId)
        chapterRepo.clear(variantId)
        manifestRepo.evict(variantId)
        variantDir(variantId).deleteRecursively()
        startRecovery(variantId, force)
    }

    /**
     * The directory name is the first 20 hex characters of the SHA-1 of the id; with a null
     * cacheDir, java.io.File resolves the name as a relative path.
     */
    private fun variantDir(variantId: String) = File(cacheDir,
        MessageDigest.getInstance("SHA-1").digest(variantId.toByteArray())
            .joinToString("") { "%02x".format(it) }.take(20))

    /**
     * update applies the change atomically, so concurrent calls from the job and the caller do not
     * lose each other's entries.
     */
    fun setState(variantId: String, state: CountQuery) = _state.update { it + (VariantId(variantId) to state) }

    /**
     * Runs [recoverChapters] in [scope] on the IO dispatcher. One recovery per variant at a time;
     * a second request while one is still active does nothing.
     */
    @Synchronized
    fun startRecovery(variantId: String, force: Boolean) {
        // Only an active job blocks a new start; a completed or cancelled one is replaced.
        if (jobs[VariantId(variantId)]?.isActive == true) return
        setState(variantId, MediaRefProgress(AuthRepository.METADATA, 0f))
        jobs[VariantId(variantId)] = scope.launch(Dispatchers.IO) {
            // Whatever state recoverChapters returns (idle or blocked) becomes the variant's final
            // state.
            setState(variantId, recoverChapters(variantId, force))
        }
    }

    /**
     * Waits while the phone is too hot (severe thermal status, API 29+) or below 15% battery and not
     * charging, publishing a paused state with the reason and checking again every 30 seconds.
     * After such a pause the given stage is published again before returning.
     */
    private suspend fun waitForConditions(variantId: String, resumeStage: AuthRepository) {
        // A resumed stage is published only after at least one pause, so an uninterrupted call
        // changes no state.
        var announcedResume = false
        while (true) {
            var reason: BookInfo? = null
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val pm = context.getSystemService(PowerManager::class.java)
                // A missing PowerManager is treated as no thermal problem.
                if ((pm?.currentThermalStatus ?: PowerManager.THERMAL_STATUS_NONE) >= PowerManager.THERMAL_STATUS_SEVERE)
                    reason = BookInfo.HEAT
            }
            if (reason == null) {
                val bm = context.getSystemService(BatteryManager::class.java)
                // An unavailable battery manager gives -1, which lies outside 0..14, so it never
                // causes a pause.
                val level = bm?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) ?: -1
                val charging = bm?.isCharging == true
                if (level in 0..14 && !charging) reason = BookInfo.BATTERY
            }
            if (reason == null) {
                if (announcedResume) setState(variantId, MediaRefProgress(resumeStage, 0f))
                return
            }
            setState(variantId, ChaptersContinuation(reason))
            // delay is cancellable, so cancel ends a paused run during its wait.
            kotlinx.coroutines.delay(30_000)
            announcedResume = true
        }
    }

    /** Reads a CUE sheet: each TRACK's TITLE and INDEX 01 (mm:ss:ff, 75 frames per second) give a chapter. */
    private fun parseCueChapters(text: String): List<RecoveredChapter> {
        var title: String? = null
        var inTrack = false
        val out = mutableListOf<RecoveredChapter>()
        for (raw in text.lineSequence()) {
            val l = raw.trim()
            // Each TRACK clears the previous title; lines before the first TRACK, such as a
            // sheet-level TITLE, are ignored.
            if (l.startsWith("TRACK ")) { title = null; inTrack = true; continue }
            if (inTrack && l.startsWith("TITLE ")) {
                title = l.substringAfter(' ').trim().trim('"'); continue
            }
            if (inTrack && l.startsWith("INDEX 01 ")) {
                val time = l.substringAfter("INDEX 01 ").trim().split(':')
                if (time.size == 3) {
                    val ms = runCatching {
                        // Example: 01:02:30 gives 60,000 + 2,000 + 30 × 1000 / 75 = 62,400 ms; a
                        // non-numeric field skips that entry.
                        time[0].toLong() * 60_000 + time[1].toLong() * 1000 + time[2].toLong() * 1000 / 75
                    }.getOrNull() ?: continue
                    // An untitled or blank-titled track is named by its one-based position among
                    // the chapters parsed so far.
                    out += RecoveredChapter(ms, title?.takeIf { it.isNotBlank() } ?: (out.size + 1).toString(), true)
                }
            }
        }
        // The first entry for a repeated start time is kept, then chapters are ordered by start.
        return out.distinctBy { it.startMs }.sortedBy { it.startMs }
    }

    companion object {
        /** URI schemes that are read on the device; tracks with any other scheme are downloaded. */
        private val allowedSchemes = setOf("content", "file")

        /** Threads for speech recognition: half the processors, between 1 and 4. */
        private val maxParallelism = (Runtime.getRuntime().availableProcessors() / 2).coerceIn(1, 4)
    }
}
