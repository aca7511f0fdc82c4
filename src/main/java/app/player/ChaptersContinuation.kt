/*
 * Runs one of eight coroutine bodies chosen by variant, and every body reads its inputs from the
 * same untyped slots (receiver, scopeArg, firstArg, secondArg, thirdArg) plus flag. The typed
 * secondary constructors fix the variant and decide which argument goes into which slot, so invoke
 * must cast each slot back to the type that constructor stored; a mismatch fails at run time with
 * ClassCastException. The bodies save a playback preference, mark episodes watched, resolve title
 * enrichment, finish a book request in the library UI state, fan out recommendation fetches, apply
 * an update with cleanup, and auto-hide an overlay.
 */
package app.player

import android.util.Log
import androidx.compose.runtime.MutableState
import app.anilist.AniListTitleEnrichment
import app.anilist.Language
import app.collections.IdSet
import app.common.FetchContext
import app.coroutines.ResolveIdContinuation
import app.details.AiringSeasonRef
import app.details.EnrichmentSource
import app.details.WarmupLambda
import app.episodes.SeasonViewModel
import app.home.HomeUiState
import app.home.LibraryViewModel
import app.library.AnalyticsTracker
import app.library.model.Anime
import app.library.model.MediaType2
import app.prefs.PreferenceEntry
import app.recommend.SemaphoreGuardedFetch
import app.recommend.TasteDiveRecommender
import app.restriction.SourceBook
import app.sources.BookFetchTask
import app.streak.DoneEvent
import app.streak.EventBus
import app.ui.OverlayShape
import app.ui.updates.CoverWidth
import app.ui.updates.UpdatePair
import c2.x_2
import com.example.myapplication.data.models.AnimeUpdate
import com.example.myapplication.domain.seasons.SeasonInfo
import com.example.myapplication.media.prefs.PlaybackResolver
import com.example.myapplication.media.ui.StreamPlayerActivity
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.Continuation

// Several coroutine bodies share this class; [variant] selects which one runs.
class ChaptersContinuation private constructor(
    val variant: Int,
    val receiver: Any?,
    val scopeArg: Any?,
    val firstArg: Any?,
    val secondArg: Any?,
    val thirdArg: Any?,
    var flag: Boolean,
) : suspend (CoroutineScope) -> Any? {

    /**
     * The caller passes the variant, and receiver stays null; firstArg is typed String?, which
     * matches how variants 0 and 3 cast it.
     */
    constructor(
        scopeArg: Any?,
        firstArg: String?,
        secondArg: Any?,
        thirdArg: Any?,
        flag: Boolean,
        continuation: Continuation<Any?>?,
        variant: Int,
    ) : this(variant, null, scopeArg, firstArg, secondArg, thirdArg, flag)

    /**
     * Fixes variant 5: items go to scopeArg, the semaphore to firstArg, the recommender to
     * secondArg and the language to thirdArg.
     */
    constructor(
        items: List<*>,
        semaphore: Semaphore,
        recommender: TasteDiveRecommender,
        flag: Boolean,
        language: Language,
        continuation: Continuation<Any?>?,
    ) : this(5, null, items, semaphore, recommender, language, flag)

    /**
     * Fixes variant 4 and flag false; the id goes to firstArg, the tracker to secondArg and the
     * book to thirdArg, which differs from the parameter order.
     */
    constructor(
        viewModel: LibraryViewModel,
        tracker: AnalyticsTracker,
        book: SourceBook,
        id: String?,
        continuation: Continuation<Any?>?,
    ) : this(4, null, viewModel, id, tracker, book, false)

    /**
     * Fixes variant 1; the optional threshold goes to thirdArg and is compared against the
     * season's total episodes.
     */
    constructor(
        flag: Boolean,
        viewModel: SeasonViewModel,
        episodes: ArrayList<*>,
        info: SeasonInfo,
        threshold: Int?,
        continuation: Continuation<Any?>?,
    ) : this(1, null, viewModel, episodes, info, threshold, flag)

    constructor(
        flag: Boolean,
        receiver: Any?,
        scopeArg: Any?,
        firstArg: Any?,
        secondArg: Any?,
        thirdArg: Any?,
        continuation: Continuation<Any?>?,
        variant: Int,
    ) : this(variant, receiver, scopeArg, firstArg, secondArg, thirdArg, flag)

    /**
     * Fixes variant 6 and stores the action in receiver, the only typed constructor that fills
     * that slot.
     */
    constructor(
        flag: Boolean,
        action: suspend (UpdatePair) -> Unit,
        pair: UpdatePair,
        shown: x_2,
        update: AnimeUpdate,
        onUpdate: MutableState<*>,
        continuation: Continuation<Any?>?,
    ) : this(6, action, pair, shown, update, onUpdate, flag)

    override suspend fun invoke(scope: CoroutineScope): Any? {
        return when (variant) {
            0 -> {
                val activity = scopeArg as StreamPlayerActivity
                val id = firstArg as String
                val key = secondArg as String
                val detail = thirdArg as String
                // runCatching swallows any failure from resolving or saving, so this body always
                // completes with Unit.
                runCatching {
                    val resolver = (activity.resolverLazy as Lazy<PlaybackResolver>).value
                    resolver.save(id, key, PreferenceEntry(flag, detail))
                }
                Unit
            }
            1 -> {
                val viewModel = scopeArg as SeasonViewModel
                val repo = viewModel.watchedRepository
                val anime = viewModel.anime
                // The mark call's exception is captured rather than thrown, so the completion
                // check below runs only on success and a failure is just logged.
                var failure: Throwable? = null
                try {
                    val list = firstArg as ArrayList<*>
                    if (flag) {
                        repo.markWatched(anime.id, list)
                    } else {
                        repo.markUnwatched(anime.id, list)
                    }
                } catch (e: Throwable) {
                    failure = e
                }
                val info = secondArg as SeasonInfo
                val total = info.totalEpisodes
                val threshold = thirdArg as Int?
                if (failure == null) {
                    // The event fires only when marking as watched. For example, with total 12 and
                    // threshold 12 or null it fires; with threshold 11 or total 0 it does not.
                    if (flag && total > 0 && (threshold == null || threshold >= total)) {
                        val animeId = anime.id
                        val seasonNumber = info.seasonNumber
                        DoneEvent("season:$animeId:$seasonNumber", 4).also { EventBus.events.tryEmit(it) }
                    }
                } else {
                    Log.w("EpisodeMenu", "Marking watched=$flag failed", failure)
                }
                Unit
            }
            2 -> {
                val anime = scopeArg as Anime
                // Returns null without fetching when flag is false or when neither the ref nor the
                // anime has an id.
                if (!flag) return null
                val ref = receiver as AiringSeasonRef?
                val intValue = ref?.anilistId ?: anime.anilistId ?: return null
                val n = anime.anilistId
                // Fetches fresh data when the chosen id differs from the anime's own. For example,
                // ref id 21 with anime id 20 fetches 21; a null ref with anime id 20 gives
                // intValue 20, which matches, so the existing deferred is awaited instead.
                val result = if (n == null || intValue != n) {
                    val source = secondArg as EnrichmentSource
                    val context = thirdArg as FetchContext
                    source.fetchCached(source.cache, intValue, context, WarmupLambda(source, intValue, null, 1))
                } else {
                    (firstArg as Deferred<*>).await()
                }
                result as AniListTitleEnrichment
            }
            3 -> {
                val number = secondArg as Int?
                if (anime().type != MediaType2.SERIES) return null
                val title = firstArg as String?
                if (title == null && number == null) return null
                val source = thirdArg as EnrichmentSource
                val found = source.showLookup.find(title, number, flag)
                EnrichmentSource.toResult(found)
            }
            4 -> {
                val source = thirdArg as SourceBook
                val tracker = secondArg as AnalyticsTracker
                // Any failure of the availability check counts as unavailable, except
                // cancellation, which is rethrown so the coroutine still stops.
                val ok = runCatching { tracker.isAvailable(source) }.getOrElse { e ->
                    if (e is CancellationException) throw e
                    false
                }
                var fetched = false
                if (ok) {
                    val fallback = BookFetchTask(tracker, source, null, 13)
                    // The fetch gets at most 3000 ms. A timeout yields null, so fetched stays
                    // false; the id is still removed from loadingIds and activeRequest is
                    // cleared.
                    fetched = withTimeoutOrNull(3000L, fallback) != null
                }
                val viewModel = scopeArg as LibraryViewModel
                val flow: MutableStateFlow<HomeUiState> = viewModel.uiState
                val id = firstArg as String
                // Compare-and-set loop: if another writer changes uiState between the read and the
                // write, compareAndSet fails and the copy is rebuilt from the new value, so
                // concurrent edits to loadingIds are not lost.
                while (true) {
                    val value = flow.value
                    // When the source is available, only activeRequest is cleared and the id
                    // leaves loadingIds whether or not the fetch finished in time. When it is
                    // unavailable, the id is always removed and a localized error message is set.
                    val next = if (ok) {
                        value.copy(
                            activeRequest = null,
                            loadingIds = (value.loadingIds as IdSet).without(id),
                        )
                    } else {
                        val remaining = (value.loadingIds as IdSet).without(id)
                        // The error text depends on the view model's current language: RU gets its
                        // own string and every other language gets the English one.
                        value.copy(
                            errorMessage = if (viewModel.language.value == Language.RU) {
                                "\u0418\u0441\u0442\u043e\u0447\u043d\u0438\u043a \u043d\u0435 \u043e\u0442\u0434\u0430\u043b \u043a\u043d\u0438\u0433\u0443"
                            } else {
                                "The source didn't return this book"
                            },
                            activeRequest = null,
                            loadingIds = remaining,
                        )
                    }
                    if (flow.compareAndSet(value, next)) break
                }
                Unit
            }
            5 -> {
                val items = scopeArg as List<ResolveIdContinuation>
                val semaphore = firstArg as Semaphore
                val recommender = secondArg as TasteDiveRecommender
                val lang = thirdArg as Language
                // Starts one async fetch per item, all sharing the same semaphore; awaitAll
                // returns results in input order and throws if any fetch fails.
                val list = items.map { item ->
                    scope.async(block = SemaphoreGuardedFetch(semaphore, recommender, flag, item, lang, null))
                }
                list.awaitAll()
            }
            6 -> {
                val update = secondArg as AnimeUpdate
                val state = thirdArg as MutableState<*>
                val sx = firstArg as x_2
                val pair = scopeArg as UpdatePair
                // The action runs only when flag is false. The finally block runs even on failure
                // or cancellation, so the pair is always removed and the update callback held in
                // state is always called.
                try {
                    if (!flag) {
                        (receiver as suspend (UpdatePair) -> Unit).invoke(pair)
                    }
                } finally {
                    sx.remove(pair)
                    CoverWidth
                    (state.value as (AnimeUpdate) -> Unit).invoke(update)
                }
                Unit
            }
            else -> {
                val visible = receiver as MutableState<Boolean>
                OverlayShape
                // Hides the overlay only when it is visible, flag is set, both nullable states are
                // null and both boolean states are false.
                if (visible.value && flag &&
                    (scopeArg as MutableState<*>).value == null &&
                    !((firstArg as MutableState<*>).value as Boolean) &&
                    !((secondArg as MutableState<*>).value as Boolean) &&
                    (thirdArg as MutableState<*>).value == null
                ) {
                    // If the coroutine is cancelled during this 3500 ms wait, the line below never
                    // runs and the overlay stays visible.
                    delay(3500L)
                    OverlayShape
                    visible.value = false
                }
                Unit
            }
        }
    }

    /**
     * Used only by variant 3; it assumes scopeArg holds an Anime.
     */
    private fun anime(): Anime = scopeArg as Anime
}
