/*
 * Packs many unrelated suspend bodies into one function object: recommendation fetching, a
 * scroll-triggered fade-in, statistics, title lookups, season-episode resolving, extension
 * installs, sync imports, update search and download, settings import, export and sharing,
 * subtitle loading, search-response parsing, progress saving, overlay animation and an
 * authorization-URL request. The constructor fixes which body runs and supplies up to four stored
 * values, and each body casts those values to the types it expects, so a wrong combination fails
 * with ClassCastException. Some instances are passed where a receiver lambda is expected, so the
 * coroutine scope or producer arrives as the invoke parameter. Case 14 builds case-13 instances of
 * this same class to check update mirrors concurrently. Most bodies return Unit, but several
 * return a list, a pair, a mirror, a search result or a URL string.
 */
package app.recommend

import actions.AnimatableCollector
import actions.LaunchIntentAction
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Process
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProduceStateScope
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.core.content.FileProvider
import backup.RepairLogExport
import cache.SeasonEpisodesCache
import com.example.myapplication.domain.recommendations.RecommendationContext
import com.example.myapplication.domain.seasons.SeasonEpisodesEntry
import com.example.myapplication.media.intelligence.SourceStatsRepository
import com.example.myapplication.network.dto.KinopoiskSearchResponseDto
import details.DetailsState
import editor.EditDialog
import editor.EditEntryViewModel
import editor.EditMessage
import filters.ExcludeIdsFilter
import haptics.Haptics
import insights.SourceRecord
import install.ExtensionInstaller
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import lookup.LookupSuggestion
import lookup.LookupTask
import lookup.TitleLookupService
import mapping.SearchResultMapper
import model.LocalizedStrings
import model.MediaType
import player.OverlayAnimations
import player.SubtitleRequest
import progress.WatchProgress
import search.EmptySearchResult
import search.MediaCategory
import search.SearchResults
import seasons.SeasonEpisodesResolver
import settings.SettingsViewModel
import settings.UpdateManager
import settings.UpdatePhase
import settings.UpdateStatusChecking
import settings.UpdateStatusDownloaded
import settings.UpdateStatusNotFound
import settings.UpdateStatusSearching
import sources.SourceFetchTask
import stats.StatsCalculator
import stats.StatsReport
import storage.ClearUserDataTask
import storage.MediaDao
import storage.MediaEntry
import storage.MediaOwner
import storage.MediaSnapshot
import storage.ProgressDao
import storage.SavePeopleTask
import storage.SaveProgressTask
import subtitles.DeviceSubtitleLoader
import subtitles.SubtitleDownloader
import subtitles.SubtitleStateFailed
import subtitles.YearFilter
import sync.SyncResult
import sync.SyncSession
import sync.SyncSkipped
import sync.SyncSuccess
import syncui.SyncStateFailed
import syncui.SyncStateSkipped
import syncui.SyncStateSuccess
import syncui.SyncViewModel
import ui.HapticType
import ui.UiStrings
import updates.UpdateMirror

/**
 * Several small coroutine bodies sharing one class; [caseIndex] selects the body that runs.
 */
@Suppress("UNCHECKED_CAST")
class CollectChaptersContinuation(
    private val caseIndex: Int,
    private val resumeState: Any?,
    private val firstArg: Any?,
    private val secondArg: Any?,
    private val thirdArg: Any?,
) : suspend (Any?) -> Any? {

    /**
     * Returns Unit regardless of what the download does; the three stored arguments are passed
     * straight through in order.
     */
    private suspend fun downloadSubtitles(): Any? {
        val downloader = resumeState as SubtitleDownloader
        downloader.download(firstArg as String, secondArg as String, thirdArg as () -> Unit)
        return Unit
    }

    /**
     * A failed or empty image lookup returns early, so the entry argument is cast and the DAO is
     * touched only once a URL exists.
     */
    private suspend fun lookupImage(): Any? {
        val viewModel = firstArg as EditEntryViewModel
        val details = secondArg as DetailsState
        val imageUrl = runCatching {
            viewModel.lookupService.findImageUrl(details.info.title, details.info.actors)
        }.getOrNull() ?: return Unit
        val entry = thirdArg as MediaEntry
        // A failure to store the image is swallowed, so the caller never sees a database error
        // from this path.
        runCatching { viewModel.mediaDao.updateImage(entry.id, imageUrl) }
        return Unit
    }

    /**
     * The UI state is changed only after the transaction call returns, so a throwing transaction
     * leaves the dialog open and no message shown.
     */
    private suspend fun savePeople(): Any? {
        val viewModel = resumeState as EditEntryViewModel
        val entry = firstArg as MediaEntry
        val actors = secondArg as ArrayList<Any?>
        val directors = thirdArg as ArrayList<Any?>
        val dao = viewModel.mediaDao
        MediaDao.inTransaction(SavePeopleTask(actors, directors, dao, entry.id, entry.title, null))
        // When details is null it stays null, but the pending dialog is still reset to None in the
        // same atomic update.
        viewModel.uiState.update { state ->
            val details = state.details
            state.copy(
                details = details?.copy(info = details.info.copy(actors = actors, directors = directors)),
                pendingDialog = EditDialog.None,
            )
        }
        viewModel.showMessage(EditMessage.PeopleSaved, "")
        return Unit
    }

    /**
     * Any exception from the block and any result other than SyncSuccess or SyncSkipped both end
     * as SyncStateFailed.
     */
    private suspend fun runSync(): Any? {
        val syncState = (secondArg as SyncViewModel).syncState
        val block = thirdArg as suspend () -> SyncResult
        val result = runCatching { block() }.getOrNull()
        syncState.value = when (result) {
            SyncSuccess -> SyncStateSuccess
            SyncSkipped -> SyncStateSkipped
            else -> SyncStateFailed
        }
        return Unit
    }

    /**
     * caseIndex never changes after construction, so one instance always runs the same body; p1 is
     * whatever the caller passes at invocation, such as the scope when used as an async block.
     */
    override suspend fun invoke(p1: Any?): Any? {
        return when (caseIndex) {
            0 -> {
                // The receiver arrives as p1, while the seed, list and category come from the
                // stored arguments in a different order than their parameter positions.
                val source = p1 as RecommendationSource
                source.fetch(secondArg as RecommendationSeed, firstArg as List<Any?>, thirdArg as MediaCategory)
            }

            1 -> {
                val scope = p1 as CoroutineScope
                val sources = firstArg as List<RecommendationSource>
                val fetch = secondArg as Function2<Any?, Any?, Any?>
                val context = thirdArg as RecommendationContext
                // One async child is started per source before any is awaited, so all fetches run
                // at the same time; awaitAll throws if any child fails, and flatten keeps the
                // results in source order.
                sources.map { source ->
                    scope.async(
                        block = SourceFetchTask(fetch, source, context, null) as suspend CoroutineScope.() -> List<Any?>
                    )
                }.awaitAll().flatten()
            }

            2 -> {
                val scope = p1 as CoroutineScope
                val animatable = firstArg as Animatable<Float, AnimationVector1D>
                val view = secondArg as View
                val coordinatesState = thirdArg as MutableState<LayoutCoordinates?>
                // Poll every 80 ms until the view is on screen, then fade it in once.
                while (scope.isActive && animatable.value == 0.0f) {
                    val coordinates = coordinatesState.value
                    if (coordinates != null && coordinates.isAttached) {
                        val bounds = coordinates.boundsInWindow(true)
                        // A view counts as visible when its top is above 90 percent of the root
                        // height and its bottom is below the window top; with a root 2000 px tall,
                        // a view spanning 1700 to 2300 passes because 1700 < 1800.
                        if (bounds.top < view.rootView.height * 0.9f && bounds.bottom > 0.0f) {
                            animatable.animateTo(1.0f, tween(1100, easing = a0.d0_2.a))
                        }
                    }
                    delay(80L)
                }
                Unit
            }

            3 -> {
                val producer = p1 as ProduceStateScope<List<SourceRecord>>
                val repository = secondArg as SourceStatsRepository
                // A loading failure is treated as having no records.
                val records = runCatching { repository.loadAll() }.getOrDefault(emptyList())
                val category = thirdArg as MediaCategory
                // A record is kept when its category matches and its weighted score is positive;
                // strongHits 1 and hits 0 gives 2, which passes, while 0 and 0 gives 0, which
                // drops the record.
                producer.value = records.filter { record ->
                    record.category == category && record.stats.strongHits * 2 + record.stats.hits > 0
                }
                Unit
            }

            4 -> {
                val producer = p1 as ProduceStateScope<StatsReport?>
                val calculator = secondArg as StatsCalculator
                val items = thirdArg as List<Any?>
                // Any failure in the computation leaves the producer value null; the start time is
                // read before the thread switch and handed to the task.
                producer.value = runCatching {
                    val startedAt = System.currentTimeMillis()
                    withContext(
                        Dispatchers.Default,
                        StatsComputation(items, calculator, startedAt, null) as suspend CoroutineScope.() -> StatsReport
                    )
                }.getOrNull()
                Unit
            }

            // Cases 5 and 6 differ only in casting the third argument as HashSet or as Set; both
            // hand the same values to LookupTask and return whatever its scope returns.
            5 -> {
                val service = resumeState as TitleLookupService
                coroutineScope(
                    LookupTask(firstArg as String, service, thirdArg as HashSet<Any?>, secondArg as List<Any?>, null)
                        as suspend CoroutineScope.() -> Any?
                )
            }

            6 -> {
                val service = resumeState as TitleLookupService
                coroutineScope(
                    LookupTask(firstArg as String, service, thirdArg as Set<Any?>, secondArg as List<Any?>, null)
                        as suspend CoroutineScope.() -> Any?
                )
            }

            7 -> {
                val scope = p1 as CoroutineScope
                // awaitAll waits for every search, throws if any of them fails, and flatten joins
                // their results in the order the deferreds were returned.
                TitleLookupService.launchSearches(
                    firstArg as TitleLookupService,
                    scope,
                    secondArg as String,
                    thirdArg as List<Any?>
                ).awaitAll().flatten()
            }

            8 -> {
                if ((resumeState as String).isNotEmpty()) {
                    return emptyList<LookupSuggestion>()
                }
                val service = firstArg as TitleLookupService
                // Each returned title becomes a suggestion paired with an empty second field.
                val titles = service.searchTitles(secondArg as String, thirdArg as List<Any?>)
                titles.map { title -> LookupSuggestion(title, "") }
            }

            9 -> {
                val id = thirdArg as String
                val resolver = secondArg as SeasonEpisodesResolver
                val cache = resolver.episodesCache
                // The cache is loaded before the membership check, so the check sees stored
                // entries and not just what is already in memory.
                cache.load()
                if (SeasonEpisodesCache.isCached(cache, id)) {
                    return Unit
                }
                // The body returns early when the item is unknown or not ANIME, so only anime
                // items reach the resolver.
                val item = resolver.mediaRepository.findById(id) ?: return Unit
                if (item.type != MediaType.ANIME) {
                    return Unit
                }
                // The resolve failure is logged and not rethrown, and only a non-null entry is
                // cached, so a failed or empty resolve is attempted again on the next call.
                val result = runCatching { resolver.resolve(item, true) }
                val error = result.exceptionOrNull()
                if (error != null) {
                    Log.w("SeasonEpisodes", "on-demand resolve failed for \"" + item.title + "\": " + error.message)
                }
                val entry: SeasonEpisodesEntry? = result.getOrNull()
                if (entry != null) {
                    cache.put(entry)
                }
                Unit
            }

            10 -> {
                val installer = resumeState as ExtensionInstaller
                val name = firstArg as String
                val context = secondArg as Context
                val strings = thirdArg as UiStrings
                // install returns a Result, so success and failure are told apart by value; a
                // failure without a message shows a question mark in the toast.
                val result = installer.install(name)
                if (result.isSuccess) {
                    Toast.makeText(context, String.format(strings.addedFormat, name), Toast.LENGTH_LONG).show()
                } else {
                    val message = result.exceptionOrNull()?.message ?: "?"
                    Toast.makeText(context, String.format(strings.addFailedFormat, message), Toast.LENGTH_LONG).show()
                }
                Unit
            }

            11 -> {
                val userId = firstArg as String
                val session = resumeState as SyncSession
                val dao = session.mediaDao
                // Stored data for the previous user is cleared before a snapshot for a different
                // user is imported; lastUserId is set only after the clearing transaction returns,
                // so a throwing clear is tried again on the next call.
                if (session.lastUserId != userId) {
                    MediaDao.inTransaction(ClearUserDataTask(dao, secondArg as MediaOwner, null, 0))
                    session.lastUserId = userId
                }
                dao.importSnapshot(thirdArg as MediaSnapshot)
                Unit
            }

            12 -> {
                val query = thirdArg as String
                val manager = firstArg as UpdateManager
                val state = manager.state
                // Status moves to Checking and then to Searching before any mirror is queried.
                state.update { it.copy(status = UpdateStatusChecking) }
                state.update { it.copy(status = UpdateStatusSearching) }
                val mirror = UpdateManager.findMirror(manager, secondArg as List<UpdateMirror>, query)
                // With no usable mirror, the status stays NotFound and nothing is downloaded or
                // installed.
                if (mirror == null) {
                    state.update { it.copy(status = UpdateStatusNotFound) }
                    return Unit
                }
                manager.downloader.download(mirror, query)
                // The message is cleared in the same update that marks the download finished, and
                // install runs only after that update.
                state.update { it.copy(message = "", status = UpdateStatusDownloaded) }
                manager.installer.install(mirror)
                Unit
            }

            13 -> {
                val mirror = firstArg as UpdateMirror
                // Runs as one concurrent check for case 14; p1 is ignored and the mirror is
                // returned alongside the success flag so the caller knows which mirror passed.
                val result = (secondArg as UpdateManager).checker.check(mirror, thirdArg as String)
                Pair(mirror, result.isSuccess)
            }

            14 -> {
                val scope = p1 as CoroutineScope
                val mirrors = firstArg as List<UpdateMirror>
                val manager = secondArg as UpdateManager
                val query = thirdArg as String
                // All checks run concurrently and awaitAll waits for every one; the first success
                // in the original list order wins, so with results false, true, true for mirrors
                // A, B, C the answer is B, and null when none passes.
                val checks = mirrors.map { mirror ->
                    scope.async(block = CollectChaptersContinuation(13, null, mirror, manager, query))
                }.awaitAll()
                val match = checks.firstOrNull { (it as Pair<UpdateMirror, Boolean>).second } as Pair<UpdateMirror, Boolean>?
                match?.first
            }

            15 -> {
                // The flag lives in the state object, so it keeps a Downloading phase seen on an
                // earlier call.
                val wasDownloading = thirdArg as MutableState<Boolean>
                val phase = resumeState as UpdatePhase
                if (phase == UpdatePhase.Downloading) {
                    wasDownloading.value = true
                }
                // The haptic and callback fire only when Ready follows a Downloading phase seen
                // earlier; a Ready with no earlier download does nothing. The callback runs 1500
                // ms after the haptic.
                if (phase == UpdatePhase.Ready && wasDownloading.value) {
                    Haptics.perform(firstArg as View, HapticType.Success)
                    delay(1500L)
                    (secondArg as () -> Unit).invoke()
                }
                Unit
            }

            16 -> {
                val viewModel = resumeState as SettingsViewModel
                // The export runs on the IO dispatcher; failures are logged, and clearBusy runs in
                // the finally block, so the busy state ends whether the export succeeds or fails.
                try {
                    withContext(
                        Dispatchers.IO,
                        RepairLogExport(firstArg as Context, secondArg as String, thirdArg as String, null, 5)
                            as suspend CoroutineScope.() -> Any?
                    )
                } catch (e: Exception) {
                    Log.w("SettingsViewModel", "Failed to export repair DB log", e)
                } finally {
                    viewModel.clearBusy()
                }
                Unit
            }

            17 -> {
                val viewModel = resumeState as SettingsViewModel
                val uiState = viewModel.uiState
                // The previous message is cleared and the importing flag set before the import
                // starts, so the UI never shows a stale result during a new import.
                uiState.update { it.copy(isImporting = true, importMessage = null) }
                val result = viewModel.importer.importFrom(firstArg as Context, secondArg as Uri)
                val strings = thirdArg as LocalizedStrings
                val error = result.exceptionOrNull()
                if (error == null) {
                    val count = result.getOrThrow().importedCount
                    // A positive count is formatted into the message, for example 3 gives the
                    // imported-count text with 3; zero uses the nothing-imported text.
                    val message = if (count > 0) String.format(strings.importedCountFormat, count) else strings.importedNothing
                    uiState.update { it.copy(isImporting = false, importMessage = message) }
                } else {
                    Log.w("SettingsViewModel", "Failed to import DB", error)
                    uiState.update { it.copy(isImporting = false, importMessage = strings.importFailed) }
                }
                Unit
            }

            18 -> {
                val context = secondArg as Context
                val shareText = "Check out Vetro \u2014 media list manager: https://vetro.example"
                val intent: Intent
                val databaseFile = context.getDatabasePath("anime.db")
                // Without a database file only the text is shared; with one, a copy of the file is
                // attached as a stream.
                if (!databaseFile.exists()) {
                    intent = Intent()
                    intent.action = Intent.ACTION_SEND
                    intent.putExtra(Intent.EXTRA_TEXT, shareText)
                    intent.type = "text/plain"
                } else {
                    (thirdArg as SettingsViewModel).database.checkpoint()
                    val shareDir = File(context.cacheDir, "share")
                    shareDir.mkdirs()
                    val shareFile = File(shareDir, "vetro_list.db")
                    // Overwriting is enabled, so repeated shares replace the previous copy in the
                    // cache share folder.
                    databaseFile.copyTo(shareFile, true)
                    // The authority is the package name plus .fileprovider and has to match a
                    // FileProvider declared for the app, otherwise getUriForFile throws.
                    val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", shareFile)
                    intent = Intent()
                    intent.action = Intent.ACTION_SEND
                    intent.putExtra(Intent.EXTRA_TEXT, shareText)
                    intent.putExtra(Intent.EXTRA_STREAM, uri)
                    intent.type = "text/plain"
                    // The read-grant flag lets the receiving app open the content URI without
                    // holding its own storage permission.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                // The share intent is launched from the Main dispatcher.
                withContext(
                    Dispatchers.Main,
                    LaunchIntentAction(context, intent, null, 27) as suspend CoroutineScope.() -> Any?
                )
                Unit
            }

            19 -> {
                val id = firstArg as String
                val loader = resumeState as DeviceSubtitleLoader
                try {
                    // The current thread gets background priority before the load, which affects
                    // whichever thread runs this body.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
                    DeviceSubtitleLoader.load(loader, id, secondArg as String, thirdArg as SubtitleRequest)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    Log.w("DeviceSubtitles", "device subtitles failed: " + e.message)
                    loader.setState(id, SubtitleStateFailed)
                }
                Unit
            }

            20 -> {
                val response = p1 as HttpResponse
                // The HTTP body is deserialized as the search DTO; its films pass through the
                // exclusion filter, then the year filter, then the mapper built with the query.
                val body = response.body<KinopoiskSearchResponseDto>()
                val excludedIds = firstArg as Set<Any?>
                val year = secondArg as Int?
                val query = thirdArg as String
                val results = body.films.asSequence()
                    .filter(ExcludeIdsFilter(4, excludedIds) as (Any?) -> Boolean)
                    .filter(YearFilter(year, 3) as (Any?) -> Boolean)
                    .map(SearchResultMapper(query, 26) as (Any?) -> Any?)
                    .toList()
                // An empty filtered list gives the dedicated empty result instead of an empty
                // SearchResults.
                if (results.isEmpty()) {
                    EmptySearchResult
                } else {
                    SearchResults(results)
                }
            }

            21 -> {
                val progress = thirdArg as WatchProgress?
                val position = secondArg as Long
                val store = resumeState as ProgressDao
                val id = firstArg as String
                // With no saved progress, episode becomes 0 and the delta equals the new position;
                // saved 60000 ms and new 90000 ms give a delta of 30000.
                val episode = progress?.episode ?: 0
                val delta = position - (progress?.positionMs ?: 0L)
                withContext(
                    Dispatchers.IO,
                    SaveProgressTask(store, id, position, episode, delta, null) as suspend CoroutineScope.() -> Any?
                )
                Unit
            }

            22 -> {
                val visibility = thirdArg as MutableState<Boolean>
                val scope = secondArg as CoroutineScope
                val animatable = firstArg as Animatable<Float, AnimationVector1D>
                val flow = p1 as Flow<Any?>
                try {
                    // Every emitted value goes to the collector wrapping the animatable; finish
                    // runs only when the flow completes normally.
                    flow.collect(AnimatableCollector(animatable, 8) as FlowCollector<Any?>)
                    OverlayAnimations.finish(scope, visibility, animatable)
                } catch (e: CancellationException) {
                    OverlayAnimations.cancel(scope, visibility, animatable)
                    throw e
                }
                Unit
            }

            23 -> downloadSubtitles()

            24 -> lookupImage()

            25 -> savePeople()

            26 -> runSync()

            else -> {
                // Any caseIndex outside 0 to 26 lands here; p1 is an optional redirect value.
                val auth = firstArg as zj.w_2
                val redirectTo = p1 as String?
                val url = auth.j(secondArg as bk.j_2, redirectTo, "user/identities/authorize", thirdArg as Function1<Any?, Unit>)
                val response = auth.l.N(url, zg.m(5))
                val json = response.body<JsonObject>()
                // The URL is read from the url field of the JSON body; a missing field or a null
                // value throws IllegalStateException.
                json["url"]?.jsonPrimitive?.contentOrNull ?: throw IllegalStateException("No URL found in response")
            }
        }
    }
}
