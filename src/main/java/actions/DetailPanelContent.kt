/*
 * Each function is a self-contained suspend helper that gets its collaborators as parameters, and
 * the object itself holds no state. State that must outlive a call lives in the objects passed in,
 * such as a view model's `syncJob` or `mutableState`, or a press tracker's `pressInteraction`.
 * `searchTorrents` is the only multi-step pipeline: it fans out source searches, deduplicates by
 * info hash, then orders the survivors with the private `score`. The other helpers fall into a few
 * groups: manga lookups that turn failures into null or false, gesture and interaction forwarding,
 * byte and bitmap loading, and sync uploads.
 */
package actions

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.geometry.Offset
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.withResumed
import androidx.work.CoroutineWorker
import clickable.PressTracker
import clickable.TapTiming
import com.example.myapplication.data.models.AnimeUpdate
import com.example.myapplication.manga.domain.MangaChapter
import com.example.myapplication.manga.domain.MangaItem
import com.example.myapplication.manga.domain.MangaPage
import com.example.myapplication.manga.extensions.ExtensionManager
import com.example.myapplication.manga.ja.JaHit
import com.example.myapplication.media.source.vftmodule.VftTorrentItem
import com.example.myapplication.security.AppLockActivity
import com.example.myapplication.sync.supabase.RemoteApiKeyDto
import com.phnem.vetro.R
import common.StateObserver
import core.LanguagePrefs
import core.ThemePrefs
import app.ui.compose.AddEditUiState
import app.ui.compose.AnimeEditViewModel
import providers.AuthProvider
import app.rates.MediaLibrary
import flows.StopCollectionException
import flows.StoppingCollector
import gestures.DragEvent
import gestures.DragNode
import gestures.DragNodeScope
import gestures.DragReceiver
import gestures.DragRunner
import gestures.DragStopped
import gestures.DraggableNodeState
import gestures.PressScope
import io.github.jan.supabase.postgrest.postgrest
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.statement.HttpResponse
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.WriterScope
import io.ktor.utils.io.copyTo
import ai.provider.AnimeEntry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lists.ListController
import app.anilist.Language
import models.ModelError
import models.ModelRef
import app.media.ModelStatus
import app.media.ModelStore
import motion.ScrollAnimator
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named
import org.libtorrent4j.TorrentInfo
import pointer.PointerChange
import reader.PageLoader
import app.seasons.SeasonCatchUp
import streams.StopCondition
import app.sync.ApiKeySyncer
import sync.AttachmentSyncer
import sync.SyncErrors
import app.manga.prefetch.MangaSearchPage
import app.manga.prefetch.MangaSource
import torrent.TorrentProvider
import torrent.TorrentSearchRequest
import app.di.modules.TorrentSearcher
import ui.ObservedState
import work.JobFuture
import java.io.File
import java.time.Instant
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlin.io.readBytes

/**
 * Suspend operations run as coroutine bodies by screens, workers and UI components.
 */
object DetailPanelContent {
    /**
     * `onDone` runs only if `install` returns normally, so it is skipped when the install throws.
     */
    suspend fun installExtension(manager: ExtensionManager, packageName: String, onDone: () -> Unit) {
        manager.install(packageName)
        onDone()
    }

    /**
     * The magnet URI carries only the info hash, and the metadata fetch runs on the IO dispatcher.
     * Any throwable from the engine, including cancellation, becomes null instead of propagating.
     */
    suspend fun fetchTorrentInfo(provider: TorrentProvider, infoHash: String): TorrentInfo? = runCatching {
        val engine = provider.engine
        val magnet = "magnet:?xt=urn:btih:$infoHash"
        withContext(Dispatchers.IO) { engine.fetchMetadata(magnet) }
    }.getOrNull()

    // Runs every enabled source in parallel, keeps the best-seeded copy per info hash and ranks the rest.
    suspend fun searchTorrents(request: TorrentSearchRequest, searcher: TorrentSearcher): List<VftTorrentItem> = coroutineScope {
        val localizedTitle = request.localizedTitle
        val originalTitle = request.originalTitle
        // `query` prefers the localized title and `originalQuery` prefers the original title, and
        // both fall back to `request.title` when theirs is null.
        val query = localizedTitle ?: request.title
        val originalQuery = originalTitle ?: request.title
        val settings = searcher.settings
        val searches = ArrayList<suspend () -> List<VftTorrentItem>>()
        if (settings.isCatalogEnabled()) searches.add { searcher.searchCatalog(request, originalQuery, query) }
        if (settings.isMainTrackerEnabled()) {
            searches.add { searcher.searchMainTracker(query) }
            // A second main-tracker search with the original title is added only for series, and
            // only when that title differs from the query already used.
            if (originalTitle != null && originalTitle != query && request.isSeries) {
                searches.add { searcher.searchMainTracker(originalQuery) }
            }
        }
        if (settings.isMirrorEnabled()) searches.add { searcher.searchMirror(query) }
        if (settings.isAltTrackerEnabled()) searches.add { searcher.searchAltTracker(originalQuery) }
        if (settings.isReleaseFeedEnabled()) searches.add { searcher.searchReleaseFeed(request, query) }
        // Each search runs as an async child of `coroutineScope`, so one that throws cancels its
        // siblings and fails the call. The surviving results are concatenated in the order the
        // searches were added.
        val results = searches.map { search -> async { search() } }.awaitAll().flatten()

        val bestByKey = LinkedHashMap<String, VftTorrentItem>()
        for (item in results) {
            // Hashes are lowercased so that copies differing only in letter case merge into one
            // entry.
            val key = item.infoHash.lowercase(Locale.ROOT)
            val existing = bestByKey[key]
            // A later copy replaces the stored one only with strictly more seeders, so ties keep
            // the first-seen copy. The stable sort below then keeps first-seen order among equal
            // scores.
            if (existing != null && item.seeders <= existing.seeders) continue
            bestByKey[key] = item
        }
        bestByKey.values
            .map { it to score(request, it) }
            .sortedByDescending { it.second }
            .map { it.first }
    }

    /**
     * Scores a release against the request, returning 0 for explicit season or episode mismatches.
     * Example: a series request for S2E5 against a series release with seasons [2], episodes [5],
     * the localized title matched, 1080p and 250 seeders: 70 + 30 + 35 + 25 + 100/5 = 180.
     */
    private fun score(request: TorrentSearchRequest, item: VftTorrentItem): Int {
        val season = request.season
        val episode = request.episode
        val release = item.release
        // An empty season list counts as unknown and passes, but a list that omits the requested
        // season scores 0.
        if (season != null && release.seasons.isNotEmpty() && !release.seasons.contains(season)) return 0
        // Only a single-episode release for a different episode is rejected. Multi-episode packs
        // pass and score lower below.
        if (episode != null && release.episodes.isNotEmpty() && release.episodes.size == 1 &&
            release.episodes.first() != episode
        ) return 0
        var score = when {
            season != null && episode != null -> when {
                // An exact single episode earns 70 and a pack containing the episode earns 50. A
                // matching season alone earns 40, and anything else earns 10.
                release.episodes.contains(episode) -> (if (release.episodes.size == 1) 60 else 40) + 10
                release.seasons.contains(season) -> 40
                else -> 10
            }
            // With a season but no episode requested, a season match earns 50.
            season != null && release.seasons.contains(season) -> 50
            else -> 10
        }
        val localized = request.localizedTitle?.trim()?.lowercase(Locale.ROOT)
        val original = request.originalTitle?.trim()?.lowercase(Locale.ROOT)
        val releaseLocalized = release.localizedTitle?.lowercase(Locale.ROOT)
        val releaseOriginal = release.originalTitle?.lowercase(Locale.ROOT)
        val name = item.title.lowercase(Locale.ROOT)
        // Matching is a case-insensitive substring test against the release's parsed title or the
        // raw item title. Blank request titles add nothing.
        if (localized != null && !localized.isBlank() &&
            (releaseLocalized != null && releaseLocalized.contains(localized) || name.contains(localized))
        ) score += 30
        if (original != null && !original.isBlank() &&
            (releaseOriginal != null && releaseOriginal.contains(original) || name.contains(original))
        ) score += 30
        if (request.isSeries) {
            if (release.isSeries) score += 35
        } else {
            if (release.isMovie) score += 20
            if (release.isSeries) score += 10
        }
        // Quality must match one of these strings exactly, and any other value adds 5.
        score += when (release.quality) {
            "WEB-DL" -> 12
            "2160p 4K" -> 18
            "720p" -> 15
            "1080p" -> 25
            "2160p" -> 18
            "BDRip" -> 12
            else -> 5
        }
        // Seeders are capped at 100 and integer-divided, adding at most 20 points. For example, 37
        // seeders add 7.
        return item.seeders.coerceAtMost(100) / 5 + score
    }

    suspend fun emitAndDispose(source: MutableInteractionSource, interaction: Interaction, handle: DisposableHandle?) {
        // The handle is disposed only after the emit returns, so it stays undisposed if the emit
        // throws.
        source.emit(interaction)
        handle?.dispose()
    }

    suspend fun emitDelayedPress(source: MutableInteractionSource, press: PressInteraction.Press, tracker: PressTracker) {
        // If the coroutine is cancelled during this delay, the press is neither emitted nor
        // recorded in the tracker.
        delay(TapTiming.indicationDelayMillis)
        source.emit(press)
        // The tracker stores the press only after it has been emitted, so whatever reads it later
        // sees a press the source already published.
        tracker.pressInteraction = press
    }

    suspend fun CoroutineScope.observeState(state: ObservedState, observer: StateObserver) {
        val scope = this
        // `snapshotFlow` re-reads `state.current()` after snapshot changes and emits only when the
        // value differs from the previous one. The collection never ends on its own and stops only
        // when the scope is cancelled. The scope is handed to the observer so it can launch work
        // tied to that lifetime.
        snapshotFlow { state.current() }.collect { observer.onChanged(it, scope) }
    }

    // Forwards upstream values until the owning collector aborts; aborts from other owners propagate.
    suspend fun FlowCollector<Any?>.collectUntilStopped(source: Flow<Any?>, condition: StopCondition) {
        val owner = StoppingCollector(condition, this)
        try {
            source.collect { owner.emit(it) }
        } catch (e: StopCollectionException) {
            // The comparison is by identity, so each nested collector catches only its own stop
            // signal.
            if (e.owner !== owner) throw e
        }
    }

    suspend fun loadChapters(source: MangaSource, hit: JaHit): List<MangaChapter>? = runCatching {
        // Builds a minimal item from the hit, tagged with the Japanese language only. A failure is
        // logged and returns null, which keeps it distinct from an empty chapter list.
        source.getChapters(MangaItem(source = source.sourceId(), url = hit.url, title = hit.title, languages = listOf("ja")))
    }.onFailure { Log.w("JaTail", source.name + ": chapters failed: " + it.message) }.getOrNull()

    /**
     * Both a failed load and an empty page list give false.
     */
    suspend fun hasPages(source: MangaSource, chapter: MangaChapter): Boolean =
        runCatching { source.loadChapterPages(chapter).isNotEmpty() }.getOrDefault(false)

    suspend fun searchManga(source: MangaSource, query: String): MangaSearchPage? =
        runCatching { source.searchManga(1, query) }
            .onFailure { Log.w("JaTail", source.name + ": search failed: " + it.message) }
            .getOrNull()

    suspend fun moveItems(controller: ListController, position: Int, items: List<Any?>): Any? =
        controller.repository.move(position, items)

    suspend fun completeOAuth(viewModel: MediaLibrary, provider: AuthProvider, code: String) {
        val context = viewModel.context
        try {
            // The token exchange runs on the IO dispatcher. The success message and sync launch
            // happen only after it returns.
            withContext(Dispatchers.IO) { viewModel.exchangeToken(provider, code) }
            viewModel.showMessage(context.getString(R.string.external_list_oauth_success))
            val pending = viewModel.pendingSync()
            if (pending != null) {
                // Any sync already running is cancelled before a new one starts, so only one
                // `syncJob` runs at a time. The new job lives in the view model's scope and
                // outlives this call.
                viewModel.syncJob?.cancel()
                viewModel.syncJob = viewModel.scope.launch { viewModel.runSync(pending) }
            }
        } catch (e: Exception) {
            Log.e("ExternalListSync", "Token exchange failed", e)
            // The exception's own message is preferred, with the string resource used only when
            // that message is null.
            viewModel.showMessage(e.message ?: context.getString(R.string.external_list_oauth_error))
        }
    }

    suspend fun runDragBlock(node: DragNode, event: DragEvent, block: suspend (DragNodeScope, DragEvent) -> Unit) {
        block(node.dragScope, event)
    }

    suspend fun runDragBlockWith(
        args: Pair<DragEvent, Any?>,
        block: suspend (DragNodeScope, DragEvent, Any?) -> Unit,
        node: DragNode
    ) {
        // The pair is unpacked into the block's second and third arguments, in order.
        block(node.dragScope, args.first, args.second)
    }

    suspend fun DragReceiver.runDrag(runner: DragRunner, state: DraggableNodeState) {
        // Each delta the runner produces is dispatched through the state, with this receiver as
        // the dispatch target.
        runner.invoke { delta -> state.dispatchDelta(this, delta) }
    }

    suspend fun CoroutineScope.notifyDragStopped(state: DraggableNodeState, stopped: DragStopped) {
        val velocity = stopped.velocity * 1f
        // Only the velocity component along the drag orientation is reported: y for vertical, x
        // otherwise.
        state.onDragStopped(this, if (state.orientation == Orientation.Vertical) velocity.y else velocity.x)
    }

    suspend fun runOnPress(onPress: suspend PressScope.(Offset) -> Unit, scope: PressScope, change: PointerChange) {
        onPress(scope, change.position)
    }

    suspend fun CoroutineScope.runAfter(job: Job, block: suspend CoroutineScope.() -> Unit) {
        // `join` waits until the job finishes, whether it completed, failed or was cancelled. It
        // throws only if the calling coroutine is itself cancelled, so `block` runs after the job
        // ends whatever its outcome.
        job.join()
        block()
    }

    suspend fun fetchBytes(client: HttpClient, url: String): ByteArray? = try {
        // Any non-2xx status and any thrown error both yield null.
        val r = client.get(url); if (r.status.value in 200..299) r.body<ByteArray>() else null
    } catch (e: Throwable) { null }

    suspend fun decodeBitmap(loader: PageLoader, page: MangaPage): Bitmap? {
        // Local pages are read from the URI's path, and a URI without a path makes
        // `requireNotNull` throw. That error, like a read or fetch error, ends in null.
        val bytes = try { if (page.local) File(requireNotNull(Uri.parse(page.url).path)).readBytes() else loader.fetchPageBytes(page) } catch (_: Throwable) { null } ?: return null
        // This first decode reads only the image dimensions and allocates no pixels.
        val o = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, o)
        if (o.outWidth <= 0 || o.outHeight <= 0) return null
        var s = 1
        // The sample size doubles until the sampled pixel count is at most 24,000,000, and the
        // width is widened to Long before multiplying. For example, 8000×6000 gives 48M at s=1 and
        // 4000×3000 = 12M at s=2, so the loop stops at 2.
        while (o.outWidth.toLong() / s * (o.outHeight / s) > 24_000_000L) s *= 2
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size, BitmapFactory.Options().apply { inSampleSize = s; inPreferredConfig = Bitmap.Config.ARGB_8888 })
    }

    suspend fun replaceApiKeys(account: ApiKeySyncer, entry: AnimeEntry): Result<Unit> = runCatching {
        // With no current user id nothing is written, and the call still succeeds.
        val userId = account.keyProvider.current()
        if (userId != null) {
            val postgrest = account.client.postgrest
            // Upserts one row for this user and provider with both string fields empty and both
            // timestamps set to now. The failure log names it a delete.
            val rows = listOf(RemoteApiKeyDto(userId, entry.provider, "", "", Instant.now().toString(), Instant.now().toString()))
            postgrest.from("user_api_keys").upsert(rows)
        }
    }.onFailure { e ->
        Log.w("ApiKeySync", "Delete key " + entry.provider + " failed: " + SyncErrors.describe(e))
    }

    // Retroactive cloud upload of local collection images.
    suspend fun uploadAttachments(syncer: AttachmentSyncer) {
        syncer.database.attachments.selectLocal().list().forEach { record ->
            val uri = record.imagePath?.takeIf {
                /**
                 * Only local paths are uploaded. Null paths and paths that are already
                 * collection-attachment or http(s) URLs are skipped.
                 */
                !it.startsWith("collection-attachment://") && !it.startsWith("http://") && !it.startsWith("https://")
            } ?: return@forEach
            try {
                // An unreadable attachment is skipped without logging.
                val bytes = syncer.readAttachment(uri) ?: return@forEach
                val remoteUrl = withContext(Dispatchers.IO) { syncer.upload(bytes, record.animeId) }
                if (remoteUrl != null) {
                    // The remote URL is stored before the local path is cleared, so a failure
                    // between the two steps leaves the remote URL already saved. The per-record
                    // try lets the remaining records continue after one fails.
                    syncer.database.attachments.setRemote(remoteUrl, record.animeId)
                    syncer.database.attachments.clearLocal(record.animeId)
                } else {
                    Log.w("AttachmentSync", "Retroactive upload failed (or file not found) for ${record.animeId}")
                }
            } catch (e: Exception) {
                Log.w("AttachmentSync", "Retroactive upload error for " + record.animeId + ": " + SyncErrors.describe(e))
            }
        }
    }

    // Cancels the response when copying the body fails, then rethrows.
    suspend fun WriterScope.copyBody(body: ByteReadChannel, response: HttpResponse) {
        try {
            // A `Long.MAX_VALUE` limit makes the copy run until the body channel is closed.
            body.copyTo(channel, Long.MAX_VALUE)
        } catch (cause: CancellationException) {
            response.cancel(cause)
            throw cause
        } catch (cause: Throwable) {
            response.cancel("Receive failed", cause)
            throw cause
        }
    }

    suspend fun completeForegroundInfo(future: JobFuture, worker: CoroutineWorker) {
        // The future is completed only if `getForegroundInfo` returns, and it is left unset if
        // that call throws.
        future.settable.set(worker.getForegroundInfo())
    }

    suspend fun startLoading(state: AnimeEditViewModel, query: String?, animator: ScrollAnimator) {
        if (query == null) {
            // A null query resets the screen to a fresh UI state. Otherwise the search is launched
            // in the view model's scope without being awaited, so the animation below starts at
            // once.
            state.mutableState.value = AddEditUiState()
        } else state.viewModelScope.launch { state.search(query) }
        animator.animate(55f, 200f, 0.45f)
    }

    suspend fun updateErrorState(state: AnimeEditViewModel, animeId: String, imagePath: String) {
        // On success the state is left unchanged, and a failure's message is copied into the
        // state's `error` field.
        state.imageStorage.saveImage(animeId, imagePath).onFailure { failure ->
            state.mutableState.update { it.copy(error = failure.message) }
        }
    }

    suspend fun refreshStatus(store: ModelStore, ref: ModelRef) {
        // `runCatching` also catches cancellation, which maps to `Cancelled`. Every other failure
        // maps to a network error.
        val status = runCatching { withContext(Dispatchers.IO) { store.download(ref) } }
            .getOrElse { if (it is CancellationException) ModelStatus.Cancelled else ModelStatus.Failed(ModelError.NETWORK) }
        // A cancelled run falls back to the store's current status.
        store.setStatus(ref, if (status is ModelStatus.Cancelled) store.currentStatus(ref) else status)
    }

    suspend fun catchUp(seasons: SeasonCatchUp, updates: List<AnimeUpdate>) {
        // Only the update ids are passed on, and any failure is discarded.
        runCatching { seasons.catchUp(updates.map { it.id }) }
    }
}
