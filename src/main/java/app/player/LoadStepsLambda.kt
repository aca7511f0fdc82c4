/*
 * Runs one of three suspending loads chosen by the constructor used: aligning a book at background
 * thread priority, loading a show's two sources in parallel, or fetching a catalogue entry's
 * content and episode links in parallel on the IO dispatcher. Each constructor sets variant and
 * only its own fields, and invoke dispatches on variant, so the !! reads in each run method hold
 * only when it is reached through its own constructor.
 */
package app.player

import app.alignment.AlignmentFallback
import app.alignment.BookAligner
import app.episodes2.AuthRepository
import catalog.Holder
import app.episodes2.LibraryCatalog
import catalog.ShowSourceLoader
import com.example.myapplication.domain.seasons.SeasonInfo
import com.example.myapplication.media.progress.PlaybackEpisodeKey
import com.example.myapplication.media.ui.StreamPlayerActivity
import app.flow.TransformingFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import app.playback.sync.EpisodeProgressStore
import app.playback.sync.ProgressMappingFlow
import app.upnp.EpisodeLinkFetcher
import app.manga.reader.ContentLoader
import app.manga.reader.SuspendTaskLambda
import kotlin.coroutines.cancellation.CancellationException

/**
 * The steps of other screens that R8 merged into the stream player's LoadStreamCoroutine (a book's alignment, a
 * show's seasons, a catalogue entry's content and links); the constructor that was used picks the step.
 */
class LoadStepsLambda {
    /**
     * 1, 2 or 3; invoke sends every value other than 1 and 2 to runFetch.
     */
    private val variant: Int
    /**
     * Read by variants 2 and 3 only; variant 1 leaves it at 0.
     */
    private var seasonIndex: Int = 0
    private var activity: StreamPlayerActivity? = null
    private var key: String? = null
    private var state: o1.k1_2? = null
    private var aligner: BookAligner? = null
    private var label: String? = null
    private var onProgress: (() -> Unit)? = null
    private var repository: AuthRepository? = null
    private var catalog: LibraryCatalog? = null
    private var catalogHolder: Holder? = null
    private var season: SeasonInfo? = null
    private var extra: Int? = null

    constructor(aligner: BookAligner, key: String, label: String, onProgress: () -> Unit) {
        variant = 1
        this.aligner = aligner
        this.key = key
        this.label = label
        this.onProgress = onProgress
    }

    constructor(repository: AuthRepository, key: String, seasonIndex: Int) {
        variant = 2
        this.repository = repository
        this.key = key
        this.seasonIndex = seasonIndex
    }

    constructor(catalog: LibraryCatalog, catalogHolder: Holder, seasonIndex: Int, season: SeasonInfo, extra: Int?) {
        variant = 3
        this.catalog = catalog
        this.catalogHolder = catalogHolder
        this.seasonIndex = seasonIndex
        this.season = season
        this.extra = extra
    }

    /**
     * The receiver must be a CoroutineScope in every variant, or the cast throws a
     * ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun invoke(receiver: Any?): Any? = when (variant) {
        1 -> runAlign(receiver as CoroutineScope)
        2 -> runSeasons(receiver as CoroutineScope)
        else -> runFetch(receiver as CoroutineScope)
    }

    suspend fun runAlign(scope: CoroutineScope) {
        // Saved before lowering, so the finally block can restore the calling thread's priority on
        // success, failure or cancellation alike.
        val priority = android.os.Process.getThreadPriority(android.os.Process.myTid())
        try {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND)

            val uuid = key!!
            val epubPath = label!!

            val textProgress = onProgress!!
            BookAligner.alignBook(aligner!!, uuid, epubPath, textProgress)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            android.util.Log.w("BookAlignment", "alignment failed: ${e.message}", e)
            aligner!!.setState(key!!, AlignmentFallback)
            return
        } finally {
            // runCatching keeps a failing restore from replacing the result or the exception
            // already on its way out.
            runCatching {
                android.os.Process.setThreadPriority(priority)
            }
        }
    }
    @Suppress("UNCHECKED_CAST")
    suspend fun runSeasons(scope: CoroutineScope): List<Any?> {
        // Both loads are started before either is awaited, so they run concurrently in the given
        // scope.
        val showsDeferred = scope.async(
            block = ShowSourceLoader(
                repository!!,
                key!!,
                null,
                0
            )
        )
        val seasonsDeferred = scope.async(
            block = SuspendTaskLambda(
                repository!!,
                key!!,
                seasonIndex,
                null, 10
            )
        )

        val progressMap = showsDeferred.await() as Collection<Any?>

        val seasonList = seasonsDeferred.await() as Iterable<Any?>
        // Season results come first in the returned list, then the show results: seasons [s1, s2]
        // and shows [x] give [s1, s2, x].
        return seasonList + progressMap
    }
    suspend fun runFetch(scope: CoroutineScope): Any {
        // Both fetches run on Dispatchers.IO and are started before anything is awaited.
        val deferred1 = scope.async(
            Dispatchers.IO,
            block = ContentLoader(
                seasonIndex,
                4,
                catalog!!,
                catalogHolder!!,
                season!!,
                extra,
                null
            )
        )
        val deferred2 = scope.async(
            Dispatchers.IO,
            block = EpisodeLinkFetcher(
                catalog!!,
                catalogHolder!!,
                seasonIndex,
                extra,
                null
            )
        )

        // awaitAll returns the two results in argument order, content first and links second, and
        // throws if either fetch fails.
        return awaitAll(deferred1, deferred2)
    }
}
