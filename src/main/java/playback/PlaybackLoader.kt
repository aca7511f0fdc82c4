package playback

import android.content.ComponentName
import android.content.Context
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import app.library.AudiobookRepository
import app.library.OpenedBook
import app.library.SourceSync
import app.restriction.AudiobookResolver
import app.restriction.BookSource
import app.restriction.FetchSuccess
import app.restriction.Failed
import app.restriction.Restricted
import app.restriction.SourceAggregator
import app.restriction.SourceBook
import app.restriction.SourceBookDetails
import app.player2.PlayerViewModel
import chapters.ChapterIndex
import media.MediaManifest
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.example.myapplication.audiobooks.playback.AudiobookPlaybackService

class PlaybackLoader(
    private val context: Context,
    private val sources: List<@JvmSuppressWildcards BookSource>,
    private val resolver: AudiobookResolver,
    private val repository: AudiobookRepository,
    private val playerState: PlayerViewModel,
    // Finds related books on other sources when the owning source fails.
    private val search: SourceAggregator,
    private val chain: SourceSync,
) {
    /**
     * SupervisorJob keeps one failed background discovery from cancelling the others launched on
     * this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Fetch [item] from its source, persist it and start playback. Returns
     * [PlayOutcome.Started] on success, [PlayOutcome.Locked] when the source
     * reports the book as restricted, and [PlayOutcome.Unplayable] for any
     * other failure. When the owning source fails, up to four related books
     * from other sources are tried.
     *
     * Pass [volume] to start at (volume * totalDurationMs) when neither a
     * chapter index nor unfinished saved progress gives a start position.
     */
    suspend fun playItem(
        item: SourceBook,
        volume: Float? = null,
        updateCounter: Boolean = true,
        index: Int? = null,
    ): PlayOutcome {
        // Only the source that emitted this book can fetch it.
        if (sources.none { it.name == item.ref.source }) return PlayOutcome.Unplayable
        // Any result other than Started, including Locked, triggers the alternates. If none of
        // them starts, the first result is returned unchanged.
        var result: PlayOutcome = playResolved(item, volume, alternateChapterOffsetMs = null, index = index)
        if (result != PlayOutcome.Started) {
            // Try related books from other sources instead.
            for (alt in search.findRelatedBooks(item).take(4)) {
                // Keep the requested chapter only when the alternate shares a narrator.
                val sameNarrator = item.narrators.map { it.trim().lowercase() }.toSet().any { it in alt.narrators.map { n -> n.trim().lowercase() }.toSet() }
                // Narrator names are trimmed and lowercased before comparison, so " Jane Doe"
                // matches "jane doe". Without a shared narrator, the alternate starts from its
                // default position instead of the requested chapter.
                val r = playResolved(alt, volume, null, if(sameNarrator) index else null)
                if (r == PlayOutcome.Started) {
                    result = PlayOutcome.Started
                    break
                }
            }
        }
        // The counter is bumped at most once per call, whether the original book or an alternate
        // started.
        if(result == PlayOutcome.Started && updateCounter)
            playerState.trackIndex.intValue++;
        return result;
    }

    /** Play an already persisted [OpenedBook]. */
    suspend fun openBook(book: OpenedBook, updateCounter: Boolean = true, index: Int? = null): PlayOutcome {
        // A manifest that cannot be resolved ends the call as Unplayable before any controller is
        // built.
        val manifest = runCatching { resolver.resolve(book.variantId) }.getOrElse { return PlayOutcome.Unplayable }
        val narration = repository.bookVariationById(book.narrationId)
        return try {
            startPlayback(
                book = book,
                manifest = manifest,
                titleFallback = narration?.title ?: "",
                authorsFallback = narration?.authors.orEmpty().joinToString(", "),
                narratorsFallback = narration?.narrators.orEmpty().joinToString(", "),
                coverFallback = narration?.coverUrl,
                volume = null,
                alternateChapterOffsetMs = null,
                index = index
            )
            if(updateCounter)
                playerState.trackIndex.intValue++;
            PlayOutcome.Started
        } catch (t: Throwable) {
            // Cancellation is rethrown so a cancelled caller is not reported as Unplayable.
            if (t is kotlinx.coroutines.CancellationException) throw t
            PlayOutcome.Unplayable
        }
    }

    suspend fun playResolved(
        item: SourceBook,
        volume: Float?,
        alternateChapterOffsetMs: Long?,
        index: Int?,
    ): PlayOutcome {
        val source = sources.find { it.name == item.ref.source }
            ?: return PlayOutcome.Unplayable
        val details: SourceBookDetails = when (val r = source.fetchBook(item.ref)) {
            is FetchSuccess -> r.value
            is Restricted -> return PlayOutcome.Locked
            is Failed -> return PlayOutcome.Unplayable
        }

        // The book is persisted before the manifest is resolved, so it stays stored even when
        // playback later fails.
        val opened = repository.persistScrapedBook(details, source)
        val manifest = runCatching { resolver.resolve(opened.variantId) }.getOrElse { return PlayOutcome.Unplayable }
        val stored = repository.storedSourceBook(opened, details.book)
        return try {
            startPlayback(
                book = opened,
                manifest = manifest,
                titleFallback = stored.title,
                authorsFallback = stored.authors.joinToString(", "),
                narratorsFallback = stored.narrators.joinToString(", "),
                coverFallback = stored.coverUrl,
                volume,
                alternateChapterOffsetMs,
                index
            )
            // Hand the opened book to the chain in the background.
            scope.launch { chain.countMatches(opened.narrationId) }
            PlayOutcome.Started
        } catch (t: Throwable) {
            // Cancellation is rethrown so a cancelled caller is not reported as Unplayable.
            if (t is kotlinx.coroutines.CancellationException) throw t
            PlayOutcome.Unplayable
        }
    }

    suspend fun startPlayback(
        book: OpenedBook,
        manifest: MediaManifest,
        titleFallback: String,
        authorsFallback: String,
        narratorsFallback: String,
        coverFallback: String?,
        volume: Float?,
        alternateChapterOffsetMs: Long?,
        index: Int?,
    ) {
        val items = PlaybackTracker.buildMediaItems(
            manifest, book.workId, book.narrationId, titleFallback, authorsFallback, narratorsFallback, coverFallback
        )
        val savedProgress = repository.progress(book.narrationId)
        val tracks = manifest.tracks
        val chapters = manifest.chapters
        // If the chapter index cannot be built, it is null. The volume fraction and position
        // lookup are then skipped, and playback falls back to the start of a track.
        val chapterIndex = runCatching { ChapterIndex(manifest.tracks, manifest.chapters) }.getOrNull()
        // The index is clamped to whichever list is longer. For example, with 3 tracks and 10
        // chapters it is kept within 0..9, and -2 becomes 0.
        val index = index?.coerceIn(0, maxOf(tracks.lastIndex, chapters.lastIndex))

        // Start at the explicit offset, else the chapter's start, else unfinished saved
        // progress (only without a chapter), else the given fraction of the total duration.
        val start = alternateChapterOffsetMs ?: run {
            // A requested chapter that exists gives its start time. An out-of-range track index
            // gives null here.
            val fallback = if (index != null) chapters.getOrNull(index)?.startMs else null
            // Saved progress is used only when no index was passed and the book is not finished.
            fallback ?: savedProgress?.takeUnless { it.finished || index != null }?.globalMs
        } ?: volume?.let { v ->
            chapterIndex?.totalDurationMs?.let { (it * v).toLong() }
        }
        // The start is a global offset mapped to a track and position. For example, volume 0.5
        // with a total of 3,600,000 ms gives 1,800,000 ms, which locate splits into the track
        // containing it and the offset inside that track.
        val (startTrack, startPos) =
            start?.let { chapterIndex?.locate(it) }
            // Without a usable position, start the requested track (or the first) from its beginning.
                ?: (minOf(index ?: 0, tracks.lastIndex) to 0L)
        val future = MediaController.Builder(
            context,
            SessionToken(context, ComponentName(context, AudiobookPlaybackService::class.java)),
        ).buildAsync()
        try {
            // Future.get blocks until the controller connects, so it runs on the IO dispatcher
            // rather than the caller's thread.
            val controller = withContext(Dispatchers.IO) { future.get() }
            controller.setMediaItems(items, startTrack, startPos)
            controller.prepare()
            controller.play()
        } finally {
            // The controller is released after the commands have been issued, including when one
            // of them throws. The session in the service keeps the player.
            MediaController.releaseFuture(future)
        }
    }

    private companion object
}
