package app.library

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import app.cash.sqldelight.coroutines.mapToOneOrNull
import app.data.AppDatabase
import app.data.AudiobookBookmark
import app.data.AudiobookQuery
import app.data.AudiobookProgress
import app.data.AudiobookNarration
import app.data.AudiobookVariant
import app.data.AudiobookWork
import app.restriction.BookSource
import app.restriction.SourceBook
import app.restriction.SourceBookDetails
import java.util.UUID
import media.NarrationId
import media.VariantId
import media.WorkId
import app.data.BookmarkAndCatalogQueries
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

class AudiobookRepository(
    val database: AppDatabase,
    val dataSource: PlaybackIndexStore
) {
    val clock: () -> Long = {
        System.currentTimeMillis()
    }

    val dao: BookmarkAndCatalogQueries
        get() = database.audiobookQueries

    @Suppress("UNCHECKED_CAST")
    fun observeLibraryWorks(): Flow<List<LibraryBook>> =
        MappedFlow(
            dao.libraryWorks()
                .asFlow()
                .mapToList(Dispatchers.IO),
            this,
            1
        ) as Flow<List<LibraryBook>>

    /** The [limit] most recently listened unfinished narrations. */
    @Suppress("UNCHECKED_CAST")
    fun observeRecent(limit: Long): Flow<List<ContinueItem>> =
        MappedFlow(
            dao.continueListening(limit)
                .asFlow()
                .mapToList(Dispatchers.IO),
            this,
            0
        ) as Flow<List<ContinueItem>>

    suspend fun setFavorite(workId: String, favorite: Boolean) {
        withIo { dao.setFavorite(workId, if (favorite) 1 else 0, clock()) }
    }

    suspend fun setInLibrary(workId: String, inLibrary: Boolean) {
        // The clock is read twice, so the two timestamps can differ by a millisecond.
        withIo { dao.setInLibrary(workId, if (inLibrary) 1 else 0, clock(), clock()) }
    }

    suspend fun upsertProgress(book: OpenedBook, finished: Boolean, positionMs: Long?) {
        // Null when no row exists yet; every later field then takes its default (chapter 0, offset
        // 0, speed 1.0).
        val current = withIo { dao.entry(book.variantId, book.narrationId).executeAsOneOrNull() }
        // The stored total is kept
        // and may stay null.
        val total = current?.totalMs
        val newGlobal = positionMs ?: current?.globalMs ?: 0L
        // A finished book jumps to its total length; otherwise an explicit position replaces the stored one.
        val record = AudiobookProgress(
            workId = book.workId,
            narrationId = book.narrationId,
            variantId = book.variantId,
            globalMs = if (finished) (total ?: newGlobal) else newGlobal,
            chapterIdx = current?.chapterIdx ?: 0L,
            chapterOffsetMs = current?.chapterOffsetMs ?: 0L,
            totalMs = total,
            speed = current?.speed ?: 1.0,
            finished = if (finished) 1L else 0L,
            updatedAt = clock()
        )
        persistRecord(record)
    }

    suspend fun persistRecord(snapshot: AudiobookProgress) {
        // NonCancellable lets the write complete even if the caller is cancelled mid-save.
        withContext(Dispatchers.IO + NonCancellable) { dao.upsertProgress(snapshot) }
    }

    fun observeMarkers(workId: String): Flow<List<AudiobookMarker>> =
        dao.markersForWork(workId).asFlow().mapToList(Dispatchers.IO)
            .map { rows -> rows.map { AudiobookMarker(it.id, it.globalMs, it.createdAt) } }

    /** Whether the work is a favourite (the workFavorite query); false while it is not stored. */
    fun isFavorite(workId: String): Flow<Boolean> =
        AudiobookQuery(dao, workId, { it.getLong(0) }, 0.toByte()).asFlow().mapToOneOrNull(Dispatchers.IO).map { it == 1L }

    /** The work's stored cover (the workCover query), which the player shows over the item's own; null while none. */
    fun coverOverride(workId: String): Flow<String?> =
        AudiobookQuery(dao, workId, { it.getString(0) }).asFlow().mapToOneOrNull(Dispatchers.IO).map { it as String? }

    /** The narration's bookmarks in playback order. */
    fun bookmarks(narrationId: String): Flow<List<AudiobookMarker>> =
        dao.bookmarksByNarration(narrationId).asFlow().mapToList(Dispatchers.IO)
            .map { rows -> rows.map { row -> (row as AudiobookBookmark).let { AudiobookMarker(it.id, it.globalMs, it.createdAt) } } }

    /** Keeps a bookmark of the narration at [globalMs] of the book, [chapterOffsetMs] into chapter [chapterIdx]. */
    suspend fun addBookmark(narrationId: String, globalMs: Long, chapterIdx: Long, chapterOffsetMs: Long) = withIo {
        dao.insertBookmark(AudiobookBookmark(UUID.randomUUID().toString(), narrationId, globalMs, chapterIdx, chapterOffsetMs, null, clock()))
    }

    suspend fun deleteBookmark(id: String) = withIo { dao.deleteBookmark(id) }

    /** The stored work, or null while none has that id. */
    fun observeWork(workId: String): Flow<AudiobookWork?> =
        dao.workById(workId).asFlow().mapToList(Dispatchers.IO).map { it.firstOrNull() as AudiobookWork? }

    suspend fun updateSelectedNarration(workId: String, narrationId: String) {
        withIo { dao.setSelectedNarration(workId, narrationId, clock()) }
    }

    /** The saved position of a narration; null when it was never played. */
    suspend fun progress(narrationId: String): SavedProgress? =
        withIo { dao.progressByNarration(narrationId).executeAsOneOrNull() as AudiobookProgress? }
            ?.let { SavedProgress(it.globalMs, it.finished != 0L) }

    /** The stored work and narrators of a narration; null when either row is missing. */
    suspend fun bookVariationById(narrationId: String): NarrationBook? = withIo {
        val narration = dao.narrationById(narrationId).executeAsOneOrNull() ?: return@withIo null
        val work = dao.workById(narration.workId).executeAsOneOrNull() as AudiobookWork? ?: return@withIo null
        NarrationBook(
            WorkId(work.work_id),
            work.title,
            decodeStringList(work.authors_json),
            decodeStringList(narration.narratorsJson),
            work.cover_url,
            work.language,
            work.title_original,
        )
    }

    /** What the library holds for [opened] (edits included), else what the source gave. */
    suspend fun storedSourceBook(opened: OpenedBook, book: SourceBook): NarrationBook =
        bookVariationById(opened.narrationId)
            ?: NarrationBook(WorkId(opened.workId), book.title, book.authors, book.narrators, book.coverUrl, "", null)

    /**
     * Stores a book fetched from [source]: its work (found through the variant, else by
     * fingerprint, else new), the narration with the same narrators (else new) and the variant,
     * and returns the three ids.
     */
    suspend fun persistScrapedBook(details: SourceBookDetails, source: BookSource): OpenedBook = withIo {
        val searchResult = details.book
        val variantId = source.toBookKey(searchResult.ref)
        val language = source.capabilities.firstOrNull()?.name ?: ""
        // The lookup runs as a chain: variant, then its narration, then the work. Any missing
        // link leaves work null, and the fingerprint search below is tried.
        val variant = dao.variantById(variantId).executeAsOneOrNull() as AudiobookVariant?
        val narration = variant?.let { dao.narrationById(it.narrationId).executeAsOneOrNull() }
        var work = narration?.let { dao.workById(it.workId).executeAsOneOrNull() as AudiobookWork? }
        if (work == null) {
            val computedKey = CacheKeys.buildCacheKey(searchResult.title, searchResult.authors, language)
            work = dao.worksByFingerprint(computedKey).executeAsList().firstOrNull()
        }
        // When no existing work is found, a fresh UUID becomes the work id.
        val finalWorkId = work?.work_id ?: UUID.randomUUID().toString()
        WorkId(finalWorkId)
        val finalAuthors = searchResult.authors
        // New details overwrite the stored description only when present. Fields the search
        // result does not carry are copied from the existing work.
        dao.upsertWork(
            AudiobookWork(
                work_id = finalWorkId,
                cluster_fingerprint = CacheKeys.buildCacheKey(searchResult.title, finalAuthors, language),
                collection_id = work?.collection_id,
                title = searchResult.title,
                title_original = work?.title_original,
                authors_json = json.encodeToString(ListSerializer(String.serializer()), finalAuthors),
                series_title = work?.series_title ?: details.series,
                series_index = work?.series_index,
                description = details.description ?: work?.description,
                genres_json = json.encodeToString(ListSerializer(String.serializer()), searchResult.genres),
                language = language,
                year = searchResult.year?.toLong() ?: work?.year,
                is_collection = work?.is_collection ?: 0L,
                cover_url = work?.cover_url ?: searchResult.coverUrl,
                cover_palette_json = work?.cover_palette_json,
                cover_blurhash = work?.cover_blurhash,
                selected_narration_id = work?.selected_narration_id,
                updated_at = clock(),
                is_favorite = work?.is_favorite ?: 0L,
                in_library = work?.in_library ?: 0L,
            )
        )
        // The narration of this work with the same set of narrators, else a new one.
        val narratorsKey = CacheKeys.buildCacheKey("", searchResult.narrators, "")
        val finalNarrationId = narration?.narrationId
            ?: dao.narrationsByWork(finalWorkId).executeAsList().firstOrNull { it.clusterFingerprint == narratorsKey }?.narrationId
            ?: UUID.randomUUID().toString()
        NarrationId(finalNarrationId)
        // Seconds to milliseconds; a missing duration stays null, an empty chapter list too.
        val finalDur = searchResult.durationSec?.times(1000)
        val finalChapters = details.chapterDurationsSec.size.toLong().takeIf { it > 0 }
        dao.upsertNarration(
            AudiobookNarration(
                narrationId = finalNarrationId,
                workId = finalWorkId,
                clusterFingerprint = narratorsKey,
                narratorsJson = json.encodeToString(ListSerializer(String.serializer()), searchResult.narrators),
                kind = "SOLO",
                durationMs = finalDur,
                chapterCount = finalChapters,
            )
        )
        dao.upsertVariant(
            AudiobookVariant(
                variantId = variantId,
                narrationId = finalNarrationId,
                sourceId = source.id,
                sourceUrl = source.baseUrl,
                durationMs = finalDur,
                chapterCount = finalChapters,
                availability = "AVAILABLE",
                infrastructure = null,
                lastVerifiedAt = clock(),
                userPinned = variant?.userPinned ?: 0L,
            )
        )
        OpenedBook(finalWorkId, finalNarrationId, variantId)
    }

    /** Sets the cover of a stored work; nothing when no work has that id. */
    suspend fun updateCover(workId: String, coverUrl: String) = withIo {
        val work = dao.workById(workId).executeAsOneOrNull() as AudiobookWork? ?: return@withIo
        dao.upsertWork(work.copy(cover_url = coverUrl, updated_at = clock()))
    }

    /** Whether the work is stored already. Blocking; call it through [withIoContext]. */
    fun isWorkPopulated(workId: WorkId): Boolean = dao.workById(workId.value).executeAsOneOrNull() != null

    /**
     * Stores a book found in a local folder: its work from [meta] (keeping what the user set on a
     * stored one), one narration and the folder's variant under the source "local". Blocking; call
     * it through [withIoContext].
     */
    fun importLocalBook(workId: WorkId, meta: LocalBookMeta, narrationId: NarrationId, variant: VariantId, folderUri: String) {
        val work = dao.workById(workId.value).executeAsOneOrNull() as AudiobookWork?
        val language = meta.language ?: ""
        val names = ListSerializer(String.serializer())
        dao.upsertWork(
            AudiobookWork(
                work_id = workId.value,
                cluster_fingerprint = CacheKeys.buildCacheKey(meta.title, meta.authors, language),
                collection_id = work?.collection_id,
                title = meta.title,
                title_original = work?.title_original,
                authors_json = json.encodeToString(names, meta.authors),
                series_title = work?.series_title,
                series_index = work?.series_index,
                description = meta.description ?: work?.description,
                genres_json = json.encodeToString(names, meta.genres),
                language = language,
                year = meta.year?.toLong() ?: work?.year,
                is_collection = work?.is_collection ?: 0L,
                cover_url = work?.cover_url ?: meta.coverUrl,
                cover_palette_json = work?.cover_palette_json,
                cover_blurhash = work?.cover_blurhash,
                selected_narration_id = work?.selected_narration_id ?: narrationId.value,
                updated_at = clock(),
                is_favorite = work?.is_favorite ?: 0L,
                // A book the user keeps on the device belongs to the library.
                in_library = work?.in_library ?: 1L,
            )
        )
        val chapters = meta.chapterCount?.toLong()
        dao.upsertNarration(
            AudiobookNarration(
                narrationId = narrationId.value,
                workId = workId.value,
                clusterFingerprint = CacheKeys.buildCacheKey("", meta.narrators, ""),
                narratorsJson = json.encodeToString(names, meta.narrators),
                kind = "SOLO",
                durationMs = meta.durationMs,
                chapterCount = chapters,
            )
        )
        dao.upsertVariant(
            AudiobookVariant(
                variantId = variant.value,
                narrationId = narrationId.value,
                sourceId = "local",
                sourceUrl = folderUri,
                durationMs = meta.durationMs,
                chapterCount = chapters,
                availability = "AVAILABLE",
                infrastructure = null,
                lastVerifiedAt = clock(),
                userPinned = 0L,
            )
        )
    }

    /** Runs [block] against this repository on the IO dispatcher. */
    suspend fun <T> withIoContext(block: suspend AudiobookRepository.() -> T): T = withIo { block() }

    /** The variants of a narration with their source and state; blocking, call it off the main thread. */
    fun loadBook(narrationId: String): List<VariantLink> =
        (dao.variantsByNarration(narrationId).executeAsList() as List<AudiobookVariant>).map {
            VariantLink(
                variantId = it.variantId,
                sourceId = it.sourceId,
                // Variant ids are "<source id>:<key at the source>".
                key = it.variantId.removePrefix("${it.sourceId}:"),
                available = it.availability == "AVAILABLE",
                verifiedAt = it.lastVerifiedAt,
                pinned = it.userPinned != 0L,
            )
        }

    /** Pinned variants first, then available ones, then the most recently verified. */
    fun compare(a: VariantLink, b: VariantLink): Int =
        compareBy<VariantLink>({ !it.pinned }, { !it.available }, { -(it.verifiedAt ?: 0L) }).compare(a, b)

    suspend fun setAvailable(variantId: String, available: Boolean) {
        withIo { dao.setAvailability(variantId, if (available) "AVAILABLE" else "UNAVAILABLE", clock()) }
    }

    private suspend fun <T> withIo(block: suspend () -> T): T = withContext(Dispatchers.IO) { block() }

    companion object {
        val json = Json { ignoreUnknownKeys = true }

        /**
         * Malformed or non-list JSON gives an empty list instead of throwing; unknown keys are
         * ignored.
         */
        fun decodeStringList(flag: String): List<String> =
            runCatching {
                json.decodeFromString(ListSerializer(String.serializer()), flag)
            }.getOrDefault(emptyList())
    }
}
