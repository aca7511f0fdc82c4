/*
 * Bundles up to thirty separate suspend task bodies into one two-argument suspend lambda and picks
 * one by caseIndex. Each constructor stores its inputs in firstArg, secondArg and thirdArg. create
 * copies them into a fresh instance bound to a new completion, and for some cases places the
 * lambda's receiver value into firstArg or secondArg. invoke calls create and then invokeSuspend,
 * which starts runTask once and sets resumeState so that a later resume returns the delivered
 * result. Case 4 writes a preference directly and never reaches runTask. The three argument slots
 * are shared by all cases, so each case casts them to the types it needs.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.dbresults

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import androidx.core.content.FileProvider
import app.ui.AnimationSpecs
import anim.DominantColorTask
import anim.FloatAnimator
import anim.SeekableTransition
import anim.ValuePredicate
import anim.VisibilityController
import audiobooks.AudiobookRef
import auth.AuthImpl
import authplugin.AuthAccess
import buffers.BufferPool
import callbacks.Unregister
import channels.ChannelSender
import client.ApiClient
import client.LogDefaults
import com.example.myapplication.audiobooks.playback.AudiobookPlaybackService
import com.example.myapplication.media.source.VetroHoster
import covers.CoverReady
import details.CoverOption
import details.CoverViewer
import details.DetailsViewModel
import details.DominantColorCache
import drag.DragNode
import dragaction.DragAction
import easing.Easings
import entries.LibraryEntry
import episodes.EpisodeSettings
import executors.InlineExecutor
import app.util.SettableFuture
import graphics.ColorValue
import graphics.Colors
import hosters.AnimeGoProvider
import hosters.EpisodeRef
import hosters.HosterCandidate
import hosters.HosterOption
import hosters.HosterResolver
import hosters.HosterTask
import hosters.ResultKey
import http.HttpMethods
import http.UrlProtocols
import kinopoisk.KinopoiskApi
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import library.BookRef
import library.LibraryRepository
import library.ShelfItem
import loaders.CoverLoader
import logging.LogLevel
import lookup.EpisodeLoader
import navigation.NavEntry
import org.libtorrent4j.SessionManager
import org.libtorrent4j.TorrentInfo
import player.PlayerViewModel
import player.SourceNotice
import playback.NowPlayingInfo
import preferencekeys.PreferenceKeys
import preferences.PreferenceEditor
import realtime.ChannelImpl
import realtime.ChannelStatus
import realtime.OutgoingMessage
import realtime.RealtimeEngine
import realtime.RealtimeLog
import repository.CoverRepository
import request.RequestBuilder
import requests.CoverRequest
import requestutil.RequestParams
import search.SearchAggregator
import search.SearchProvider
import search.SearchTask
import sharing.ShareTask
import sorting.KeyComparator
import sources.SourceOption
import sources.SourceProvider
import state.FloatValue
import state.MutableValue
import state.ObservableValue
import state.ProducedValue
import state.SnapshotFlows
import statements.Statements
import streams.AvailabilityMissing
import streams.AvailabilityResult
import streams.AvailabilityUnknown
import streams.StreamResolver
import sync.SyncCoordinator
import tasks.StoreTask
import torrent.FileSource
import torrent.MagnetSource
import app.audiobooks.providers.TorrentCache
import torrent.TorrentSource
import uiflow.StateReader
import uiflow.ViewUpdater
import urlpath.UrlPaths
import windowbackend.LayoutBackend
import windowinfo.LayoutInfoTracker
import java.io.File
import java.io.IOException
import java.util.concurrent.CancellationException

/**
 * caseIndex chooses the branch in both create and runTask. resumeState is 0 before the body starts
 * and 1 after it starts. Case 4 is the exception, because it keeps the quality number in
 * resumeState.
 */
class AppTaskCoroutine private constructor(
    val caseIndex: Int,
    var firstArg: Any?,
    var secondArg: Any?,
    val thirdArg: Any?,
    var resumeState: Int,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    /**
     * This general form takes all three arguments, with the kind last. The cases that read every
     * slot as given are rebuilt through it.
     */
    constructor(first: Any?, second: Any?, third: Any?, completion: Continuation<Any?>?, kind: Int) :
        this(kind, first, second, third, 0, completion)

    /**
     * firstArg starts as null. For most kinds built this way, create later fills firstArg from the
     * lambda's receiver value.
     */
    constructor(second: Any?, third: Any?, completion: Continuation<Any?>?, kind: Int) :
        this(kind, null, second, third, 0, completion)

    /**
     * Only thirdArg is set. Cases 6 and 28 read nothing else, and case 12 gets secondArg from the
     * receiver in create.
     */
    constructor(third: Any?, completion: Continuation<Any?>?, kind: Int) :
        this(kind, null, null, third, 0, completion)

    /**
     * The list goes into thirdArg and the extra argument into secondArg. This matches how cases 18
     * and 24 read their candidates and providers.
     */
    constructor(list: List<*>, second: Any?, completion: Continuation<Any?>?, kind: Int) :
        this(kind, null, second, list, 0, completion)

    /**
     * Kind 2 is fixed here. The future sits in secondArg and the block to run sits in thirdArg.
     */
    constructor(future: SettableFuture, block: Function1<*, *>, completion: Continuation<Any?>?) :
        this(2, null, future, block, 0, completion)

    // The episode quality is kept in resumeState, this task never suspends
    constructor(settings: EpisodeSettings, title: String, quality: Int, completion: Continuation<Any?>?) :
        this(4, null, settings, title, quality, completion)

    /**
     * Kind 9 keeps the source, cache and fallback fetcher in the order that runTask reads them.
     */
    constructor(source: TorrentSource, cache: TorrentCache, fetch: Function2<*, *, *>, completion: Continuation<Any?>?) :
        this(9, source, cache, fetch, 0, completion)

    /**
     * The parameter order differs from the slot order. The selection goes to secondArg and the
     * options to thirdArg, so create reverses them again when it rebuilds case 21.
     */
    constructor(viewer: CoverViewer, options: List<*>, selection: MutableValue<*>, completion: Continuation<Any?>?) :
        this(21, viewer, selection, options, 0, completion)

    /**
     * Returns a new task for the given completion and leaves this instance unchanged. The receiver
     * value is stored only in some cases. Case 1 sets it as firstArg, for example, while case 12
     * sets it as secondArg. Cases built with all three slots ignore it.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val continuation = completion as Continuation<Any?>
        val task = when (caseIndex) {
            0 -> AppTaskCoroutine(firstArg, secondArg, thirdArg, continuation, 0)
            1 -> AppTaskCoroutine(secondArg, thirdArg, continuation, 1).also { it.firstArg = value }
            // Case 2 goes through its typed constructor, which sets kind 2 again, so its future
            // and block must already have those types.
            2 -> AppTaskCoroutine(secondArg as SettableFuture, thirdArg as Function1<*, *>, continuation)
            3 -> AppTaskCoroutine(secondArg, thirdArg, continuation, 3).also { it.firstArg = value }
            // The quality number is carried forward in resumeState, and the receiver, a preference
            // editor, becomes firstArg.
            4 -> AppTaskCoroutine(secondArg as EpisodeSettings, thirdArg as String, resumeState, continuation)
                .also { it.firstArg = value }
            5 -> AppTaskCoroutine(firstArg, secondArg, thirdArg, continuation, 5)
            6 -> AppTaskCoroutine(thirdArg, continuation, 6)
            7 -> AppTaskCoroutine(secondArg, thirdArg, continuation, 7).also { it.firstArg = value }
            8 -> AppTaskCoroutine(secondArg, thirdArg, continuation, 8).also { it.firstArg = value }
            9 -> AppTaskCoroutine(firstArg as TorrentSource, secondArg as TorrentCache, thirdArg as Function2<*, *, *>, continuation)
            10 -> AppTaskCoroutine(firstArg, secondArg, thirdArg, continuation, 10)
            11 -> AppTaskCoroutine(firstArg, secondArg, thirdArg, continuation, 11)
            12 -> AppTaskCoroutine(thirdArg, continuation, 12).also { it.secondArg = value }
            13 -> AppTaskCoroutine(firstArg, secondArg, thirdArg, continuation, 13)
            14 -> AppTaskCoroutine(firstArg, secondArg, thirdArg, continuation, 14)
            15 -> AppTaskCoroutine(firstArg, secondArg, thirdArg, continuation, 15)
            16 -> AppTaskCoroutine(firstArg, secondArg, thirdArg, continuation, 16)
            17 -> AppTaskCoroutine(firstArg, secondArg, thirdArg, continuation, 17)
            // thirdArg is passed back as the list parameter, so it returns to thirdArg. secondArg
            // keeps its resolver or aggregator.
            18 -> AppTaskCoroutine(thirdArg as List<*>, secondArg, continuation, 18).also { it.firstArg = value }
            19 -> AppTaskCoroutine(secondArg, thirdArg, continuation, 19)
            20 -> AppTaskCoroutine(firstArg, secondArg, thirdArg, continuation, 20)
            // The constructor swaps selection and options, so the arguments are given in swapped
            // order to keep each value in its original slot.
            21 -> AppTaskCoroutine(firstArg as CoverViewer, thirdArg as List<*>, secondArg as MutableValue<*>, continuation)
            22 -> AppTaskCoroutine(secondArg, thirdArg, continuation, 22).also { it.firstArg = value }
            23 -> AppTaskCoroutine(firstArg, secondArg, thirdArg, continuation, 23)
            24 -> AppTaskCoroutine(thirdArg as List<*>, secondArg, continuation, 24).also { it.firstArg = value }
            25 -> AppTaskCoroutine(firstArg, secondArg, thirdArg, continuation, 25)
            26 -> AppTaskCoroutine(secondArg, thirdArg, continuation, 26).also { it.firstArg = value }
            27 -> AppTaskCoroutine(secondArg, thirdArg, continuation, 27).also { it.firstArg = value }
            28 -> AppTaskCoroutine(thirdArg, continuation, 28)
            else -> AppTaskCoroutine(firstArg, secondArg, thirdArg, continuation, 29)
        }
        return task as Continuation<Unit>
    }

    /**
     * p2 is the caller's continuation. The body starts with a successful Unit result, which marks
     * a first entry rather than a resume.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1, p2 as Continuation<*>) as AppTaskCoroutine).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // On a resume with a failure, getOrThrow rethrows the exception to the awaiting caller
        // before any branch runs.
        val value = result.getOrThrow()
        // This check must come before the resumeState test, because in case 4 resumeState holds
        // the quality and not a progress marker.
        if (caseIndex == 4) return saveEpisodeQuality()
        // A nonzero state means the body has already started, so the value delivered on resume is
        // the task's result.
        if (resumeState != 0) return value
        // The state is set before the call, so a suspension inside runTask that later resumes
        // takes the early return above.
        resumeState = 1
        // Runs the task body with this lambda as its completion
        return (this::runTask as Function1<Continuation<Any?>, Any?>).invoke(this)
    }

    /**
     * Stores the quality under a key made from a fixed prefix and the normalized title. A quality
     * of 3 for title T is written as 3 under the int key formed from "episode_quality_" and the
     * normalized form of T.
     */
    private fun saveEpisodeQuality(): Any? {
        val editor = firstArg as PreferenceEditor
        val key = PreferenceKeys.intKey("episode_quality_" + EpisodeSettings.normalizeKey(thirdArg as String))
        editor.set(key, resumeState)
        return Unit
    }

    /**
     * Runs the body for caseIndex and returns its result. Most branches return Unit, while cases
     * 0, 8, 9, 17, 18, 24 and 27 return computed values.
     */
    private suspend fun runTask(): Any? {
        return when (caseIndex) {
            0 -> {
                // Case 0 deletes cached posters whose image hash is close to a known placeholder
                // hash and returns the number removed.
                val purger = firstArg as PosterPurger
                val logger = secondArg as RepairLogger
                val placeholderHashes = PosterPurger.loadPlaceholderHashes(purger, logger)
                // With no placeholder hashes the case returns 0 at once and reads no poster files.
                if (placeholderHashes.isEmpty()) {
                    0
                } else {
                    var removed = 0
                    for (entry in thirdArg as List<LibraryEntry>) {
                        // Entries with a null or blank poster URL, or with no cached file path,
                        // are skipped.
                        val key = entry.posterUrl?.takeIf { !it.isBlank() } ?: continue
                        val path = purger.posterCache.pathFor(key) ?: continue
                        // Hash of a downscaled copy of the cached poster, null when it cannot be read
                        val hash = runCatching {
                            if (!File(path).isFile) return@runCatching null
                            // The first decode reads only the dimensions. A file that cannot be
                            // decoded reports non-positive sizes and yields a null hash.
                            val bounds = BitmapFactory.Options()
                            bounds.inJustDecodeBounds = true
                            BitmapFactory.decodeFile(path, bounds)
                            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return@runCatching null
                            val sampled = BitmapFactory.Options()
                            // The sample size scales the longer side down toward 64. For 1000×1500
                            // it is 1500/64 = 23, which BitmapFactory rounds down to a power of
                            // two, 16. A 40×40 image gives 0, which is raised to 1.
                            sampled.inSampleSize = (maxOf(bounds.outWidth, bounds.outHeight) / 64).coerceAtLeast(1)
                            val bitmap = BitmapFactory.decodeFile(path, sampled) ?: return@runCatching null
                            val posterHash = PosterPurger.hashOf(bitmap)
                            // The bitmap is released once the hash is taken, because only the hash
                            // is kept.
                            bitmap.recycle()
                            posterHash
                        }.getOrNull()
                        if (hash != null) {
                            for (placeholderHash in placeholderHashes) {
                                // At most 6 differing bits counts as the placeholder image
                                if ((placeholderHash xor hash).countOneBits() <= 6) {
                                    // removed counts only deletes that succeed. The loop breaks
                                    // after the first matching placeholder even if the delete
                                    // fails, so no poster is deleted twice.
                                    if (purger.posterCache.delete(key)) {
                                        removed++
                                        logger.log("Placeholder poster purged for \"${entry.title}\" ($key)")
                                    }
                                    break
                                }
                            }
                        }
                    }
                    // The summary is logged only when at least one poster was removed.
                    if (removed > 0) {
                        logger.log("Placeholder purge done: removed=$removed")
                    }
                    removed
                }
            }
            1 -> {
                // Case 1 queries the listen count for the book. Any failure is swallowed and the
                // count is discarded.
                val resolver = secondArg as StreamResolver
                val book = thirdArg as BookRef
                runCatching { resolver.listenCounter.countFor(book.bookId) }
                Unit
            }
            2 -> {
                // Case 2 runs the suspend block and settles the future with its value. Other
                // exceptions complete the future exceptionally and are not rethrown.
                val future = secondArg as SettableFuture
                try {
                    future.set((thirdArg as suspend () -> Any?).invoke())
                } catch (e: CancellationException) {
                    // Cancellation cancels the future and is rethrown, so the coroutine still ends
                    // as cancelled.
                    future.cancel(false)
                    throw e
                } catch (e: Exception) {
                    future.setException(e)
                }
                Unit
            }
            3 -> {
                // Case 3 loads title and subtitle for now-playing metadata. A failed lookup gives
                // null metadata, which is still applied.
                val bookId = (thirdArg as AudiobookRef).id
                val service = secondArg as AudiobookPlaybackService
                val info = runCatching {
                    val details = service.audiobookRepository.value.getDetails(bookId)
                    NowPlayingInfo(details.title, details.subtitle)
                }.getOrNull()
                // The current book is checked after the load, so if playback moved to another book
                // during the lookup, that book's metadata is left unchanged.
                if (service.currentBookId == bookId) {
                    service.currentMetadata = info
                    service.refreshMediaSession()
                }
                Unit
            }
            5 -> {
                // Case 5 writes secondArg to a fixed log file under the cache's share directory
                // and opens a share sheet for it on the main thread.
                val context = firstArg as Context
                val message = thirdArg as String
                val dir = File(context.cacheDir, "share")
                dir.mkdirs()
                val logFile = File(dir, "vetro_repair_db_log.txt")
                logFile.writeText(secondArg as String)
                // The authority is the package name plus ".fileprovider". It and the share
                // directory must be declared for FileProvider, or getUriForFile throws.
                val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", logFile)
                val intent = Intent()
                intent.action = Intent.ACTION_SEND
                intent.putExtra(Intent.EXTRA_STREAM, uri)
                intent.putExtra(Intent.EXTRA_TEXT, message)
                intent.type = "text/plain"
                // The read grant lets the receiving app open the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                withContext(Dispatchers.Main, ShareTask(context, intent, message, null, 12) as suspend CoroutineScope.() -> Any?)
                Unit
            }
            6 -> {
                // Case 6 sends the current auth token to every channel whose status is SUBSCRIBED.
                // Other channels are skipped.
                val engine = thirdArg as RealtimeEngine
                val subscribed = engine.channels.values.filter { (it as ChannelImpl).status.value == ChannelStatus.SUBSCRIBED }
                for (channel in subscribed) {
                    // The token is read for each channel and cast to String, so it must be
                    // non-null whenever a subscribed channel exists.
                    val token = engine.authToken.value as String
                    channel as ChannelImpl
                    val logger = RealtimeLog.logger
                    if (LogLevel.DEBUG >= LogDefaults.level) {
                        logger.log(LogLevel.DEBUG, null, "Updating auth token for channel " + channel.topic)
                    }
                    val channelEngine = channel.engine
                    val payload = buildJsonObject { put("access_token", token) }
                    // The message ref is incremented before each send, so each message carries a
                    // new ref. If the ref is 41, the message goes out with "42".
                    channelEngine.messageRef.value += 1
                    channelEngine.send(
                        OutgoingMessage(channel.topic, "access_token", channelEngine.messageRef.value.toString(), payload)
                    )
                }
                Unit
            }
            7 -> {
                // Case 7 passes thirdArg, the buffer pool and the writer's e to d0_2.l, and calls
                // g on e only after that call returns.
                val writer = firstArg as io.ktor.utils.io.t0_2
                io.ktor.utils.io.d0_2.l(thirdArg as io.ktor.utils.io.p0_2, secondArg as BufferPool, writer.e, 8193L, true)
                (writer.e as io.ktor.utils.io.m).g()
                Unit
            }
            8 -> {
                // Case 8 builds an HTTPS GET to the keyword-search path with page fixed at 1 and
                // the API key as a header. It returns the result of executing the statement.
                val apiKey = firstArg as String
                val client = (secondArg as KinopoiskApi).httpClient
                val keyword = thirdArg as String
                val builder = RequestBuilder()
                val url = builder.url
                url.setProtocol(UrlProtocols.HTTPS)
                url.host = "kinopoiskapiunofficial.tech"
                UrlPaths.appendSegments(url, arrayOf("api", "v2.1", "films", "search-by-keyword"))
                RequestParams.parameter(builder, "keyword", keyword)
                RequestParams.parameter(builder, "page", "1")
                RequestParams.header(builder, "X-API-KEY", apiKey)
                val statement = Statements.prepare(builder, HttpMethods.GET, builder, client)
                statement.execute()
            }
            9 -> {
                // Case 9 returns parsed torrent info for the source. It uses the cached info for a
                // known hash, and otherwise fetches and caches the metadata.
                val source = firstArg as TorrentSource
                val cache = secondArg as TorrentCache
                val directory = cache.directory
                val hash = source.infoHash()
                if (hash != null) {
                    val cached = cache.cachedInfo(hash)
                    if (cached != null) return cached
                }
                val bytes: ByteArray? = when (source) {
                    is MagnetSource -> (cache.session.value as SessionManager).fetchMagnet(source.uri, 45, directory)
                    is FileSource -> (thirdArg as suspend (TorrentSource) -> ByteArray?).invoke(source)
                }
                // A null result from either path becomes an IOException for the caller.
                if (bytes == null) {
                    throw IOException("torrent metadata unavailable")
                }
                val info = TorrentInfo(bytes)
                // The file name and cache key come from the parsed info's own hash. This covers
                // sources whose infoHash() returned null.
                val hex = info.infoHash().toHex()
                File(directory, "$hex.torrent").writeBytes(bytes)
                cache.infos.put(hex, info)
                info
            }
            10 -> {
                // Case 10 fades the view out when it is not visible. Otherwise it waits for the
                // observed state to satisfy the predicate, then fades in with a longer tween.
                val animator = secondArg as FloatAnimator
                if (!(firstArg as VisibilityController).visible.value) {
                    animator.animateTo(0f, AnimationSpecs.tween(100, 0, Easings.accelerate))
                    return Unit
                }
                SnapshotFlows.observe(StateReader(thirdArg as ObservableValue<*>, 7))
                    .first(ValuePredicate(2, null, 1) as suspend (Any?) -> Boolean)
                animator.animateTo(1f, AnimationSpecs.tween(140, 0, Easings.decelerate))
                Unit
            }
            11 -> {
                // Case 11 writes the inverse of the favorite flag as read at this moment, so two
                // quick toggles can read the same value.
                val repository = firstArg as LibraryRepository
                val favorite = thirdArg as ObservableValue<Boolean>
                repository.setFavorite(secondArg as String, !favorite.value)
                Unit
            }
            12 -> {
                val producer = secondArg as ProducedValue<Any?>
                // Case 12 runs only when the selection is CoverReady and has a book. In any other
                // case the produced value is left unchanged.
                val ready = (thirdArg as MutableValue<*>).value as? CoverReady ?: return Unit
                val book = ready.info.book ?: return Unit
                // The cover loads on the Default dispatcher and its result replaces the produced
                // value.
                producer.value = withContext(Dispatchers.Default, CoverLoader(book, null, 1) as suspend CoroutineScope.() -> Any?)
                Unit
            }
            13 -> {
                // Case 13 pushes each later change of the state to the view. Because of drop(1),
                // the value present at collection start does not trigger an update.
                val state = firstArg as ObservableValue<*>
                SnapshotFlows.observe(StateReader(state, 8))
                    .distinctUntilChanged()
                    .drop(1)
                    .collect(ViewUpdater(14, secondArg as View, thirdArg as Function1<Any?, Any?>))
                Unit
            }
            14 -> {
                val option = firstArg as SourceOption
                val viewModel = secondArg as PlayerViewModel
                val episode = thirdArg as Int?
                val result: AvailabilityResult = if (option.match.source.providerId != "local") {
                    viewModel.streamResolver.checkRemote(option.match, episode = episode)
                } else {
                    val book = viewModel.uiState.value.currentBook
                    if (book == null) {
                        AvailabilityUnknown
                    } else {
                        viewModel.streamResolver.checkLocal(book, episode = episode) ?: AvailabilityUnknown
                    }
                }
                viewModel.uiState.update {
                    // Only AvailabilityMissing marks the source unavailable, so an unknown result
                    // still sets isAvailable to true.
                    it.copy(isCheckingAvailability = false, isAvailable = result != AvailabilityMissing)
                }
                Unit
            }
            15 -> {
                val viewModel = firstArg as PlayerViewModel
                // Case 15 loads episodes on IO when a catalog exists. Without one, or on a null
                // result, the list is empty, and loading is cleared in both cases.
                val catalog = viewModel.episodeCatalog
                val episodes = if (catalog != null) {
                    withContext(
                        Dispatchers.IO,
                        EpisodeLoader(catalog, secondArg as String, thirdArg as String, null, 25) as suspend CoroutineScope.() -> List<Any?>?
                    )
                } else {
                    null
                }
                val items = episodes ?: emptyList()
                viewModel.uiState.update { it.copy(episodes = it.episodes.copy(items = items, isLoading = false)) }
                Unit
            }
            16 -> {
                val viewModel = firstArg as PlayerViewModel
                // Case 16 disables the current book's source before looking for an alternative,
                // then switches to the alternative or shows that none exists.
                viewModel.library.setSourceEnabled((secondArg as BookRef).sourceKey, false)
                val match = viewModel.findAlternativeSource(thirdArg as SourceProvider)
                if (match != null) {
                    val link = match.source
                    val provider = viewModel.providers.firstOrNull { it.id == link.providerId }
                    // If no provider matches the id, the notice is shown with an empty name.
                    val providerName = provider?.displayName ?: ""
                    viewModel.switchSource(link.providerId, link.itemId, false)
                    viewModel.showNotice(SourceNotice.SwitchedSource, providerName)
                } else {
                    viewModel.showNotice(SourceNotice.NoOtherSource, "")
                }
                Unit
            }
            17 -> {
                // Case 17 returns null when the episode has no streams, otherwise a hoster built
                // from the option's title, URL and those streams.
                val hoster = thirdArg as HosterOption
                val streams = (firstArg as AnimeGoProvider).client.loadStreams((secondArg as EpisodeRef).id)
                if (streams.isEmpty()) {
                    null
                } else {
                    VetroHoster("AnimeGo / CVH \u00b7 " + hoster.title, hoster.url, streams, 24)
                }
            }
            18 -> {
                // Case 18 resolves every candidate concurrently on IO within the given scope.
                // awaitAll fails if any resolution fails. Null results are dropped and input order
                // is kept.
                val scope = firstArg as CoroutineScope
                val resolver = secondArg as HosterResolver
                (thirdArg as List<HosterCandidate>).map { candidate ->
                    scope.async(
                        Dispatchers.IO,
                        block = HosterTask(resolver, candidate, null, 1) as suspend CoroutineScope.() -> Any?
                    )
                }.awaitAll().filterNotNull()
            }
            19 -> {
                // Case 19 wraps the drag action. onStop runs in finally, so it also runs when
                // onStart or perform throws or is cancelled.
                val node = secondArg as DragNode
                try {
                    node.onStart?.invoke()
                    (thirdArg as DragAction).perform(node)
                } finally {
                    node.onStop?.invoke()
                }
                Unit
            }
            20 -> {
                // Case 20 computes a dominant color once per key. It does nothing if the key or
                // bitmap is missing or a color is already set.
                val colorState = thirdArg as MutableValue<ColorValue?>
                val bitmap = secondArg as Bitmap?
                val key = firstArg as String?
                if (key == null || bitmap == null) return Unit
                if (colorState.value != null) return Unit
                val color = withContext(
                    Dispatchers.Default,
                    DominantColorTask(bitmap, null, 14) as suspend CoroutineScope.() -> Int?
                )
                // A null color leaves the cache and the state unchanged, so a later run can try
                // again.
                if (color != null) {
                    DominantColorCache.cache.put(key, color)
                    colorState.value = ColorValue(Colors.fromArgb(color))
                }
                Unit
            }
            21 -> {
                // Case 21 opens the selected cover option only when it has images and nothing is
                // selected yet. It clears pages and thumbnails and resets zoom to 1.
                val viewer = firstArg as CoverViewer
                val selectedId = (secondArg as MutableValue<String?>).value ?: return Unit
                if (viewer.selectedOption != null) return Unit
                val option = (thirdArg as List<CoverOption>).firstOrNull { it.id == selectedId && it.images.isNotEmpty() }
                if (option != null && viewer.selectedOption == null) {
                    viewer.pages = emptyList()
                    viewer.thumbnails = emptyList()
                    viewer.selectedOption = option
                    viewer.zoom.snapTo(1f)
                }
                Unit
            }
            22 -> {
                // Case 22 imports from the URI with failures swallowed. The active-import count is
                // decremented in finally and floored at 0, so it cannot go negative.
                val details = secondArg as DetailsViewModel
                try {
                    runCatching { details.importer.importFrom(thirdArg as Uri) }
                } finally {
                    details.activeImports.update { (it - 1).coerceAtLeast(0) }
                }
                Unit
            }
            23 -> {
                // Case 23 toggles a shelf item's favorite by its id, writing the inverse of the
                // current flag.
                val repository = firstArg as LibraryRepository
                val favorite = thirdArg as MutableValue<Boolean>
                repository.setFavorite((secondArg as ShelfItem).id, !favorite.value)
                Unit
            }
            24 -> {
                // Case 24 runs every search provider concurrently in the given scope, waits for
                // all of them, and sorts the combined results with the key comparator.
                val scope = firstArg as CoroutineScope
                val aggregator = secondArg as SearchAggregator
                (thirdArg as List<SearchProvider>).map { provider ->
                    scope.async(block = SearchTask(aggregator, provider, null) as suspend CoroutineScope.() -> Any?)
                }.awaitAll().sortedWith(KeyComparator(ResultKey(11), 9))
            }
            25 -> {
                // Case 25 needs at least two back-stack entries. With [A, B, C] it seeks toward B
                // using the current float progress. With one entry it does nothing.
                val backStack = secondArg as MutableValue<List<*>>
                if (backStack.value.size > 1) {
                    // Seek towards the entry below the top of the back stack
                    val previous = backStack.value[backStack.value.size - 2] as NavEntry
                    (firstArg as SeekableTransition).seekTo((thirdArg as FloatValue).floatValue, previous)
                }
                Unit
            }
            26 -> {
                // Case 26 registers a layout callback that sends into the producer. It then
                // suspends until the producer closes, when Unregister removes that sender.
                val producer = firstArg as ProducerScope<Any?>
                val tracker = secondArg as LayoutInfoTracker
                val sender = ChannelSender(producer, 1)
                (tracker.backend as LayoutBackend).registerCallback(thirdArg as Activity, InlineExecutor(0), sender)
                producer.awaitClose(Unregister(10, tracker, sender) as () -> Unit)
                Unit
            }
            27 -> {
                // Case 27 runs the cover request on the repository's IO context and awaits it at
                // once, so its result or failure passes straight to the caller.
                val request = thirdArg as CoverRequest
                val repository = secondArg as CoverRepository
                val scope = firstArg as CoroutineScope
                scope.async(
                    repository.environment.ioContext.value as CoroutineContext,
                    block = HosterTask(repository, request, null, 5) as suspend CoroutineScope.() -> Any?
                ).await()
            }
            28 -> {
                // Case 28 checks pending under the mutex and holds the lock while the store task
                // runs on IO, so concurrent callers run one at a time.
                val coordinator = thirdArg as SyncCoordinator
                coordinator.mutex.withLock {
                    if (coordinator.pending) {
                        withContext(Dispatchers.IO, StoreTask(coordinator.store, null, 5) as suspend CoroutineScope.() -> Any?)
                    }
                }
                Unit
            }
            else -> {
                // The last case imports the token into the client's auth, then reads the session.
                // It throws when no session exists, so onSession only receives a non-null session.
                val client = firstArg as ApiClient
                (AuthAccess.auth(client) as AuthImpl).importToken(secondArg as String, true)
                val onSession = thirdArg as Function1<Any?, Any?>
                val session = (AuthAccess.auth(client) as AuthImpl).currentSession()
                    ?: throw IllegalStateException("No session available")
                onSession.invoke(session)
                Unit
            }
        }
    }
}
