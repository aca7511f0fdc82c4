package app.library

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import app.data.AppDatabase
import app.data.AudiobookProgress
import app.data.AudiobookWork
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
        // An explicit position is taken as the total length; without one the stored total is kept
        // and may stay null.
        val total = positionMs ?: current?.totalMs
        val newGlobal = current?.globalMs ?: 0L
        // A finished book jumps to its total length; otherwise the stored position is kept.
        val record = AudiobookProgress(
            workId = book.workId,
            narrationId = book.narrationId,
            variantId = book.variantId,
            globalMs = if (finished) (total ?: current?.globalMs ?: 0L) else newGlobal,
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

    /** The stored work, or null while none has that id. */
    fun observeWork(workId: String): Flow<AudiobookWork?> =
        dao.workById(workId).asFlow().mapToList(Dispatchers.IO).map { it.firstOrNull() as AudiobookWork? }

    suspend fun updateSelectedNarration(workId: String, narrationId: String) {
        withIo { dao.setSelectedNarration(workId, narrationId, clock()) }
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
