/*
 * Runs one of thirty suspend jobs, picked by caseIndex, using the four captured args and, in some
 * branches, the receiver. invoke casts each value to the type its branch needs, so each slot must
 * hold the right object for that index. The secondary constructors fill unused leading slots with
 * null, and the named ones also fix caseIndex and put their arguments into the slots their branch
 * reads. Short branches are written inline in invoke, and longer ones, such as the resumable
 * verified download, are private helpers that invoke calls by index. The class has no mutable
 * fields, so any state a branch changes lives in the captured objects.
 */
package app.coroutines

import android.content.Context
import android.graphics.Rect
import android.view.ScrollCaptureSession
import android.view.textclassifier.TextClassifier
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProduceStateScope
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.graphics.toAndroidRect
import androidx.compose.ui.graphics.toComposeIntRect
import androidx.compose.ui.scrollcapture.ComposeScrollCaptureCallback
import androidx.media3.exoplayer.ExoPlayer
import app.anilist.ExternalIds
import app.anilist.MediaList
import app.anime.save.SaveAnimeParams
import app.attachments.AttachmentLambda
import app.attachments.AttachmentSync
import app.attachments.ErrorMessages
import app.batch.BatchScope
import app.batch.BatchTarget
import app.covers.CoverLookup
import app.covers.CoverRecord
import app.covers.CoverRepository
import app.covers.CoverUnavailable
import app.covers.CoverUpdated
import app.data.AppDatabaseImpl
import app.details.DetailsViewModel
import app.details.SearchResults
import app.details.ZoomTarget
import app.embedding.SearchConfig
import app.embedding.SearchViewModel
import app.enrichment.AnimeResolver
import app.details.EnrichmentSource
import app.entries.EntryDraft
import app.foundation.ClassifierLoader
import app.foundation.PointerLoopLambda
import app.foundation.ToggleState
import app.input.PointerScope
import app.library.BookChangeEvent
import app.library.LibraryEvents
import app.library.model.Anime
import app.library.model.MediaType2
import app.lists.ListLoader
import app.logging.LogHelper
import app.manga.pages.ChapterRef
import app.manga.pages.PageLoader
import app.manga.pages.PageRequest
import app.manga.reader.PageLoading
import app.manga.reader.PageStates
import app.manga.reader.PagerBinding
import app.manga.tail.EnglishTail
import app.messaging.MessageLoop
import app.navigation.Navigator
import app.pager.PagerController
import app.progress.ProgressController
import app.recommendations.ReadyState
import app.recommendations.RecommendationsViewModel
import app.tasks.RunningTask
import app.text.ClassifierHolder
import app.text.FlowCollectorAdapter
import app.tracking.SaveTracker
import app.ui.compose.AddEditUiState
import app.ui.compose.AddEditViewModel
import app.ui.compose.SavedEvent
import app.ui.compose.ShowErrorEvent
import app.ui.compose.UiEventCollector
import app.update.ApkDownloader
import app.update.DownloadException
import app.update.DownloadRequest
import app.update.ParallelDownloadLambda
import app.update.RangeNotSupportedException
import app.zoom.ZoomController
import com.example.myapplication.audiobooks.data.remote.web.FetchPageTask
import com.example.myapplication.audiobooks.data.remote.web.WebCatalog
import com.example.myapplication.domain.recommendations.RecommendationItem
import com.example.myapplication.manga.domain.MangaItem
import com.example.myapplication.manga.domain.MangaPage
import com.example.myapplication.manga.extensions.ExtensionCatalog
import com.example.myapplication.manga.ja.EnMatch
import com.example.myapplication.media.ui.StreamPlayerActivity
import kotlinx.collections.immutable.toPersistentSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.job
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withTimeoutOrNull
import o1.k1_2
import okhttp3.Request
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.security.MessageDigest
import java.util.Locale
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReference
import java.util.function.Consumer
import kotlin.coroutines.coroutineContext

/**
 * Suspend block whose work is chosen by [caseIndex]; the args hold the values that work captured.
 */
class DispatchingSuspendLambda(
    private val arg0: Any?,
    private val arg1: Any?,
    private val arg2: Any?,
    private val arg3: Any?,
    private val caseIndex: Int,
) : suspend (Any?) -> Any? {

    /**
     * Fills the slots from the end and leaves arg0 null, so it suits only branches that never read
     * arg0.
     */
    constructor(arg1: Any?, arg2: Any?, arg3: Any?, caseIndex: Int) : this(null, arg1, arg2, arg3, caseIndex)

    /**
     * Leaves arg0 and arg1 null, so only branches that read just arg2 and arg3 can use it.
     */
    constructor(arg2: Any?, arg3: Any?, caseIndex: Int) : this(null, null, arg2, arg3, caseIndex)

    /**
     * Only arg3 is set, so the other three slots are null.
     */
    constructor(arg3: Any?, caseIndex: Int) : this(null, null, null, arg3, caseIndex)

    /**
     * Builds branch 2: the holder goes to arg2 and the block to arg3, which is where that branch
     * reads them.
     */
    constructor(holder: ClassifierHolder, block: Function2<*, *, *>) : this(null, null, holder, block, 2)

    /**
     * Builds branch 28: onResult goes to arg1, item to arg2 and viewModel to arg3, matching the
     * casts in saveRecommendation.
     */
    constructor(item: RecommendationItem, viewModel: RecommendationsViewModel, onResult: Function1<*, *>) :
        this(null, onResult, item, viewModel, 28)

    /**
     * Builds branch 6: the factory goes to arg1, the task reference to arg2 and the block run for
     * each task to arg3.
     */
    constructor(factory: Function1<*, *>, current: AtomicReference<*>, block: Function2<*, *, *>) :
        this(null, factory, current, block, 6)

    /**
     * Builds branch 21: onEmpty goes to arg0, onValue to arg1, the armed flag to arg2 and the
     * value to arg3.
     */
    constructor(onValue: Function1<*, *>, onEmpty: Function0<*>, armed: MutableState<*>, value: MutableState<*>) :
        this(onEmpty, onValue, armed, value, 21)

    /**
     * Branch 13: a completed file is returned at once. Otherwise the data goes into a part file,
     * which is checked against the expected size and the optional SHA-256 and then renamed to the
     * APK name, so only a file that passed the checks reaches the final name.
     */
    private suspend fun downloadAndVerify(): Any? {
        val downloader = arg1 as ApkDownloader
        val request = arg2 as DownloadRequest
        val progress = arg3 as (Long, Long) -> Unit
        val expectedSize = request.size
        val name = request.name
        downloader.directory.mkdirs()
        val existing = downloader.getCompletedFile(name)
        if (existing != null) {
            return existing
        }
        val file = downloader.getPartFile(name)
        var finished = false
        // Large files are fetched in parallel ranges; without range support fall back to a single stream
        if (request.size >= 4194304L) {
            // 4194304 bytes is 4 MiB. Smaller requests, and requests of unknown size 0, skip the
            // parallel path.
            try {
                coroutineScope(ParallelDownloadLambda(request, downloader, file, progress))
                finished = true
            } catch (e: RangeNotSupportedException) {
                file.delete()
                downloader.getMapFile(name).delete()
            }
        }
        if (!finished) {
            // A map file left behind means the part file was written in ranges, so its length is
            // no valid resume offset and both files are discarded.
            if (downloader.getMapFile(name).exists()) {
                file.delete()
                downloader.getMapFile(name).delete()
            }
            var length = if (file.isFile) file.length() else 0L
            // A part longer than the expected size cannot be resumed. For example, 5 MB on disk
            // for a 4 MB request restarts from 0.
            if (expectedSize > 0L && length > expectedSize) {
                file.delete()
                length = 0L
            }
            val builder = Request.Builder()
            builder.url(request.url)
            builder.header("Accept", "application/octet-stream")
            // Asks only for the bytes after those already on disk. For example, 1000 stored bytes
            // send Range: bytes=1000-.
            if (length > 0L) {
                builder.header("Range", "bytes=$length-")
            }
            val response = downloader.client.newCall(builder.build()).execute()
            response.use {
                val code = response.code
                // A 416 reply to a resume request means the stored part no longer fits the server
                // file, so it is deleted and the next attempt starts clean.
                if (code == 416 && length > 0L) {
                    file.delete()
                    throw IOException("range not satisfiable")
                }
                if (!response.isSuccessful) {
                    throw IOException("HTTP $code")
                }
                val body = response.body
                // Only a 206 reply continues the part file. A 200 reply carries the whole body, so
                // the offset resets and the file is truncated below.
                val resumed = code == 206
                if (!resumed) {
                    length = 0L
                }
                // The progress total is the known size, else the body length plus the resumed
                // offset, else 0 for unknown. For example, 1000 resumed bytes plus a 3000-byte
                // body give 4000.
                val total = if (expectedSize > 0L) {
                    expectedSize
                } else if (body.contentLength() > 0L) {
                    body.contentLength() + length
                } else {
                    0L
                }
                RandomAccessFile(file, "rw").use { output ->
                    if (resumed) {
                        output.seek(length)
                    } else {
                        output.setLength(0L)
                    }
                    val buffer = ByteArray(65536)
                    progress(length, total)
                    body.byteStream().use { input ->
                        var reported = length
                        while (true) {
                            // Checked before each read so cancellation stops the copy between
                            // buffers. The part file is kept on disk, so a later call can resume
                            // from it.
                            coroutineContext.ensureActive()
                            val read = input.read(buffer)
                            if (read < 0) {
                                break
                            }
                            output.write(buffer, 0, read)
                            length += read.toLong()
                            // Report progress at most every 128 KiB
                            if (length - reported >= 131072L) {
                                progress(length, total)
                                reported = length
                            }
                        }
                    }
                    // A final report covers the last step, which may be shorter than 128 KiB.
                    progress(length, total)
                }
            }
        }
        // Runs after both download paths, so a parallel download is checked the same way.
        if (expectedSize > 0L && file.length() != expectedSize) {
            val actualSize = file.length()
            file.delete()
            throw DownloadException("size $actualSize != $expectedSize")
        }
        val expectedHash = request.sha256
        if (expectedHash != null) {
            val digest = MessageDigest.getInstance("SHA-256")
            FileInputStream(file).use { input ->
                val buffer = ByteArray(65536)
                while (true) {
                    val read = input.read(buffer)
                    if (read < 0) {
                        break
                    }
                    digest.update(buffer, 0, read)
                }
            }
            // Builds lower-case hex. The comparison ignores case, so an upper-case expected hash
            // also matches.
            val actual = digest.digest().joinToString("") { "%02x".format(it) }
            if (!actual.equals(expectedHash, ignoreCase = true)) {
                file.delete()
                throw DownloadException("sha256 mismatch")
            }
        }
        val target = downloader.getApkFile(name)
        // An older file at the target name is removed first so the rename does not collide with
        // it.
        if (target.exists()) {
            target.delete()
        }
        if (!file.renameTo(target)) {
            file.delete()
            throw IOException("cannot move the downloaded file")
        }
        return target
    }

    /**
     * Branch 21: does nothing unless armed. Otherwise it waits 200 ms and then reads the value, so
     * a change during the wait is used. A non-null value goes to onValue, and null calls onEmpty.
     */
    private suspend fun fireAfterDelay(): Any? {
        val armed = arg2 as State<Boolean>
        if (!armed.value) {
            return Unit
        }
        delay(200L)
        val value = (arg3 as State<Int?>).value
        if (value != null) {
            (arg1 as (Int) -> Unit)(value)
        } else {
            (arg0 as () -> Unit)()
        }
        return Unit
    }

    /**
     * Branch 22: only movies and series are looked up. Any other type, or a null id, gives null
     * without a network call.
     */
    private suspend fun resolveMetadata(): Any? {
        val type = (arg1 as Anime).type
        if (type != MediaType2.MOVIE && type != MediaType2.SERIES) {
            return null
        }
        val id = arg2 as String? ?: return null
        val resolver = arg3 as AnimeResolver
        return resolver.toResult(resolver.api.fetch(id))
    }

    /**
     * Branch 23: passes the anime, list and source straight to the resolver, with false as the
     * last argument.
     */
    private suspend fun resolveFromSource(): Any? {
        return (arg0 as AnimeResolver).resolve(arg1 as Anime, arg2 as MediaList, arg3 as EnrichmentSource, false)
    }

    /**
     * Branch 24: when the URL already matches, it returns CoverUpdated without writing. Otherwise
     * it checks that the URL exists remotely, then stores it and tells the repository the old and
     * new URL. An unreachable URL gives CoverUnavailable and changes nothing.
     */
    private suspend fun updateCover(): Any? {
        val bookId = arg2 as String
        val repository = arg1 as CoverRepository
        val url = arg3 as String
        val dao = repository.dao
        val record = dao.query(CoverLookup(dao, bookId, 1)) as CoverRecord?
        val previous = record?.coverUrl
        if (url == previous) {
            return CoverUpdated(url)
        }
        if (!repository.remote.urlExists(url)) {
            return CoverUnavailable
        }
        dao.setCover(bookId, url)
        repository.onCoverChanged(previous, url)
        return CoverUpdated(url)
    }

    /**
     * Branch 25: an unknown book gives an empty list. A failed remote search is logged and also
     * gives an empty list instead of throwing.
     */
    private suspend fun loadCoverOptions(): Any? {
        val repository = arg1 as CoverRepository
        val dao = repository.dao
        val record = dao.query(CoverLookup(dao, arg2 as String, 1)) as CoverRecord? ?: return emptyList<Any?>()
        val query = arg3 as String
        val result = runCatching {
            repository.remote.findCoverOptions(query, record.title, record.authors)
        }
        val error = result.exceptionOrNull()
        if (error != null) {
            LogHelper.warn("cover options failed: ", error.message, "BookCover")
        }
        return result.getOrDefault(emptyList())
    }

    /**
     * Branch 26: stores the list and items under the anime id.
     */
    private suspend fun saveProgress(): Any? {
        (arg0 as ProgressController).store.save((arg1 as Anime).id, arg2 as MediaList, arg3 as List<*>)
        return Unit
    }

    /**
     * Branch 27: converts the Android rect to a Compose IntRect for the callback, then converts
     * the rect the callback returns back before passing it to the consumer.
     */
    private suspend fun reportCaptureRect(): Any? {
        val callback = arg0 as ComposeScrollCaptureCallback
        val rect = arg2 as Rect
        val result = callback.onScrollCaptureImageRequest(arg1 as ScrollCaptureSession, rect.toComposeIntRect())
        (arg3 as Consumer<Rect>).accept(result.toAndroidRect())
        return Unit
    }

    /**
     * Branch 28: turns the item into save parameters and saves them. A saved result is recorded in
     * SaveTracker, and on success the item id is added to savedIds. Success or failure is always
     * reported to the callback last.
     */
    private suspend fun saveRecommendation(): Any? {
        val viewModel = arg3 as RecommendationsViewModel
        val item = arg2 as RecommendationItem
        // Ordinal 0 maps to an empty type string, 1 to Movie and 2 to TV, and any other ordinal
        // throws.
        val type = when (item.type.ordinal) {
            0 -> ""
            1 -> "Movie"
            2 -> "TV"
            else -> throw NoWhenBranchMatchedException()
        }
        val params = SaveAnimeParams(
            item.title, item.nativeTitle, item.coverUrl, item.score, item.synopsis, type, item.genres,
            item.episodes, item.status, item.format, item.season, null, null, null, null, null, null, null,
            null, null, null, null, null, null, ExternalIds(119, item.anilistId, null, null),
        )
        val result = viewModel.saver.save(params)
        val saved = result.getOrNull()
        if (saved != null) {
            SaveTracker.onSaved(params, saved)
        }
        val success = result.isSuccess
        if (success) {
            // savedIds changes only while the state is ReadyState. In any other state the success
            // is still reported to the callback.
            viewModel.state.update { current ->
                if (current is ReadyState) {
                    current.copy(savedIds = (current.savedIds + item.id).toPersistentSet())
                } else {
                    current
                }
            }
        }
        (arg1 as (Boolean) -> Unit)(success)
        return Unit
    }

    /**
     * Picks the branch by caseIndex. Any index not listed falls to the batch branch, which needs a
     * BatchScope receiver.
     */
    override suspend fun invoke(receiver: Any?): Any? {
        return when (caseIndex) {
            0 -> coroutineScope(
                PointerLoopLambda(
                    receiver as PointerScope, arg1 as Function1<*, *>, arg2 as GestureTarget,
                    arg3 as GestureHandler, 1,
                ),
            )
            // Resolves the current list through the catalog. It writes an empty list when the
            // source list is null or resolution returns null.
            1 -> {
                val target = arg3 as MutableState<List<*>>
                val value = (arg1 as State<List<*>?>).value
                val list = if (value == null) null else (arg2 as ExtensionCatalog).resolve(value)
                target.value = list ?: emptyList<Any?>()
                Unit
            }
            // Reuses the held classifier while it is not destroyed, and otherwise loads one within
            // 300 ms. The mutex keeps concurrent callers from loading at the same time. The
            // classification has its own 200 ms limit, and the branch returns null when that limit
            // passes.
            2 -> {
                val holder = arg2 as ClassifierHolder
                val classifier = holder.mutex.withLock {
                    val current = holder.classifier
                    if (current != null && !current.isDestroyed) {
                        current
                    } else {
                        withTimeoutOrNull(300L, ClassifierLoader(holder, 1)) as TextClassifier?
                    }
                }
                withTimeoutOrNull(200L, ClassifyWithTimeout(classifier, arg3 as Function2<*, *, *>))
            }
            // Loads English chapters for the match, using an empty URL when the match has none. A
            // failure is logged and gives null.
            3 -> {
                val source = (arg1 as EnglishTail).source
                val title = arg2 as String
                val match = arg3 as EnMatch
                val result = runCatching {
                    source.loadChapters(MangaItem(source.sourceId(), title, match.url ?: ""))
                }
                val error = result.exceptionOrNull()
                if (error != null) {
                    LogHelper.warn("english chapters failed: ", error.message, "EnTail")
                }
                result.getOrNull()
            }
            // Starts one fetch per URL on the IO dispatcher in the receiver scope. awaitAll
            // returns the results in input order and fails when any fetch fails.
            4 -> {
                val scope = receiver as CoroutineScope
                // At most six pages are fetched at the same time
                val semaphore = Semaphore(6)
                val catalog = arg2 as WebCatalog
                val headers = arg3 as Map<*, *>
                (arg1 as ArrayList<String>).map { url ->
                    scope.async(Dispatchers.IO, block = FetchPageTask(semaphore, url, catalog, headers))
                }.awaitAll()
            }
            // Handles messages until the scope is cancelled. loop.job is cleared whether the loop
            // ends by cancellation or by a handler throwing.
            5 -> {
                val scope = receiver as CoroutineScope
                val loop = arg3 as MessageLoop
                try {
                    // The state is read after a message arrives, so each message is handled with
                    // the state current when it is handled.
                    while (scope.coroutineContext.isActive) {
                        val message = loop.channel.receive()
                        val state = loop.state
                        loop.handle(state, message)
                    }
                } finally {
                    loop.job = null
                }
                Unit
            }
            // Makes this run the current task, then cancels the previous task and waits for it
            // before running the block, so a newer run replaces an older one.
            6 -> {
                val scope = receiver as CoroutineScope
                val current = arg2 as AtomicReference<RunningTask?>
                val job = scope.coroutineContext.job
                val task = RunningTask(job, (arg1 as (CoroutineScope) -> Any?)(scope))
                val previous = current.getAndSet(task)
                if (previous != null) {
                    previous.job.cancelAndJoin()
                }
                try {
                    (arg3 as suspend (Any?) -> Any?)(task.value)
                } finally {
                    // Clear the slot only while it still holds this task
                    while (!current.compareAndSet(task, null) && current.get() == task) {
                    }
                }
            }
            // Waits 90 s, then takes a permit and then the lock before closing the archive, so the
            // close waits for both guards. A null archive is skipped.
            7 -> {
                delay(90000L)
                val loader = arg3 as PageLoader
                loader.permits.withPermit {
                    loader.lock.withLock {
                        loader.archive?.close()
                        loader.archive = null
                    }
                }
                Unit
            }
            8 -> (arg0 as PageLoader).fetchPage(arg1 as ChapterRef, arg2 as MangaPage, arg3 as String)
            // Downloads the attachment and saves it under the owner id and the first 8 characters
            // of the key. It also copies it to the cache as key.webp and sets it as the collection
            // cover. For example, owner 42 and key abcdef123456 give img_42_abcdef12_c.webp. A
            // missing download or any exception gives null.
            9 -> {
                val ownerId = arg3 as String
                val sync = arg2 as AttachmentSync
                val store = sync.imageStore
                try {
                    // Bare keys work too, because removePrefix leaves an unprefixed string
                    // unchanged.
                    val key = (arg1 as String).removePrefix("collection-attachment://")
                    val bytes = sync.download(key) ?: return null
                    val fileName = "img_" + ownerId + "_" + key.take(8) + "_c.webp"
                    store.directory.mkdirs()
                    File(store.directory, fileName).writeBytes(bytes)
                    File(sync.cacheDir, key + ".webp").writeBytes(bytes)
                    (sync.database as AppDatabaseImpl).collectionDao.setCover(fileName, ownerId)
                    fileName
                } catch (e: Exception) {
                    LogHelper.warnFor(
                        "downloadAndImportToCollection failed for ", ownerId, ": ", ErrorMessages.describe(e),
                        "AttachmentSync",
                    )
                    null
                }
            }
            // Uploads the bytes under a new random key and returns the collection-attachment URI
            // for it. It returns null when the upload reports false or fails, and rethrows
            // cancellation.
            10 -> {
                val ownerId = arg2 as String
                try {
                    val key = UUID.randomUUID().toString()
                    val uploaded = (arg1 as AttachmentSync).upload(key, ownerId, key + ".webp", arg3 as ByteArray)
                    if (!uploaded) null else "collection-attachment://$key"
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    LogHelper.warnFor(
                        "uploadStandaloneImage failed for ", ownerId, ": ", ErrorMessages.describe(e),
                        "AttachmentSync",
                    )
                    null
                }
            }
            // Collects one-shot effects until the scope ends, handing each to the collector with
            // the context and navigator.
            11 -> {
                (arg1 as AddEditViewModel).effects.collect(
                    UiEventCollector(receiver as CoroutineScope, arg2 as Context, arg3 as Navigator, 0),
                )
                Unit
            }
            // Sets isSaving, builds a draft from the form and saves it. On success it announces
            // new entries and sends SavedEvent. On failure it stores and shows the error. isSaving
            // is cleared in both cases.
            12 -> {
                val form = arg3 as AddEditUiState
                val viewModel = arg2 as AddEditViewModel
                val events = viewModel.events
                val state = viewModel.state
                state.update { it.copy(isSaving = true) }
                // Blank notes are stored as null, and episode text that is not a number becomes 0.
                val notes = form.notes.trim()
                val draft = EntryDraft(
                    form.id, form.title, if (!notes.isBlank()) notes else null, form.status,
                    form.episodeText.toIntOrNull() ?: 0, form.rating, form.imageUri?.toString(), form.imageUrl,
                    form.progress, form.updatedAt, form.favorite, form.tags, form.source, form.mediaType,
                    form.externalId, form.episodes, form.chapters, form.volumes, form.startedAt, form.finishedAt,
                    form.createdAt, form.year, form.score, form.lastWatchedAt, form.releasedAt,
                )
                val result = viewModel.repository.save(draft)
                if (result.isSuccess) {
                    // A null id marks a new entry. For example, the title " Title One " is
                    // announced as manual:title one.
                    if (draft.id == null) {
                        // New entries are announced under a key made from their title
                        val key = draft.title.trim().lowercase(Locale.ROOT)
                        LibraryEvents.changes.tryEmit(BookChangeEvent("manual:$key"))
                    }
                    state.update { it.copy(isSaving = false) }
                    events.send(SavedEvent)
                }
                val error = result.exceptionOrNull()
                if (error != null) {
                    state.update { it.copy(isSaving = false, errorMessage = error.message) }
                    events.send(ShowErrorEvent(error.message ?: "Unknown error"))
                }
                Unit
            }
            13 -> downloadAndVerify()
            // Branch 14: queries the index with the vector and text, capped at the configured
            // limit.
            14 -> (arg0 as SearchViewModel).index.query(
                arg1 as FloatArray, arg2 as String, (arg3 as SearchConfig).limit, AttachmentLambda(27),
            )
            // A failed load sets the produced value to an empty list instead of propagating the
            // error.
            15 -> {
                val producer = receiver as ProduceStateScope<Any?>
                val loader = arg2 as ListLoader
                val list = arg3 as MediaList
                val result = runCatching { loader.load(list) }
                producer.value = result.getOrDefault(emptyList())
                Unit
            }
            // A cached image is shown at once. Otherwise the state shows loading first and then
            // the result of the load.
            16 -> {
                val page = arg3 as MangaPage
                val request = arg2 as PageRequest
                val chapter = request.chapter
                val loader = request.loader
                val producer = receiver as ProduceStateScope<Any?>
                val cached = loader.cachedImage(chapter, page)
                if (cached != null) {
                    producer.value = PageStates.from(cached)
                    return Unit
                }
                producer.value = PageLoading
                producer.value = PageStates.from(loader.loadImage(chapter, page))
                Unit
            }
            // Binds the pager into the state, then forwards each distinct value read from the
            // pager to the collector until cancelled.
            17 -> {
                val pager = arg1 as PagerController
                (arg0 as MutableState<Any?>).value = PagerBinding(pager, null)
                snapshotFlow(SnapshotReader(pager, 18)).distinctUntilChanged()
                    .collect(FlowCollectorAdapter(7, arg2 as Function2<*, *, *>, arg3 as k1_2))
                Unit
            }
            // Clears the state in arg3 and seeks only to a positive saved position. It then starts
            // playback and sets the toggle to false.
            18 -> {
                val player = arg1 as ExoPlayer
                val position = ((arg0 as StreamPlayerActivity).resumeStore().loadPosition(true) as Number).toLong()
                (arg3 as MutableState<Any?>).value = null
                if (position > 0L) {
                    player.seekTo(position)
                }
                player.playWhenReady = true
                (arg2 as ToggleState).update(false)
                Unit
            }
            // Sets the offset at once and animates the scale. Only after the animation returns
            // does it publish the selection and set the flag.
            19 -> {
                val controller = arg0 as ZoomController
                val target = arg1 as ZoomTarget
                controller.offset.value = target.offset
                controller.animateTo(target.scale)
                (arg2 as MutableState<Any?>).value = target.selection
                (arg3 as MutableState<Boolean>).value = true
                Unit
            }
            // Rethrows cancellation so a cancelled search does not replace the results. Any other
            // failure publishes an empty result list for the query.
            20 -> {
                val query = arg2 as String
                val viewModel = arg1 as DetailsViewModel
                val anime = arg3 as Anime
                val result = runCatching { viewModel.sourceSearch.search(anime, query) }
                val error = result.exceptionOrNull()
                if (error != null && error is CancellationException) {
                    throw error
                }
                viewModel.results.value = SearchResults(12, query, result.getOrDefault(emptyList()))
                Unit
            }
            21 -> fireAfterDelay()
            22 -> resolveMetadata()
            23 -> resolveFromSource()
            24 -> updateCover()
            25 -> loadCoverOptions()
            26 -> saveProgress()
            27 -> reportCaptureRect()
            28 -> saveRecommendation()
            else -> (receiver as BatchScope).applyBatch(arg1 as BatchTarget, arg2 as ArrayList<*>, arg3 as MediaList)
        }
    }
}
