package app.library

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import app.data.AppDatabase
import app.data.AudiobookQueries
import app.database.AppDatabaseImpl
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

    val dao: AudiobookQueries
        get() = (database as AppDatabaseImpl).audiobookQueries

    fun observeLibraryWorks(): RepositoryFlow =
        RepositoryFlow(
            dao.libraryWorks()
                .asFlow()
                .mapToList(Dispatchers.IO),
            this,
            1
        )

    fun observeSessionSummary(sinceMs: Long): RepositoryFlow =
        RepositoryFlow(
            dao.sessionSummarySince(sinceMs)
                .asFlow()
                .mapToList(Dispatchers.IO),
            this,
            0
        )

    suspend fun setFavorite(workId: String, favorite: Boolean) {
        withIo { dao.setFavorite(workId, if (favorite) 1 else 0, clock()) }
    }

    suspend fun setInLibrary(workId: String, inLibrary: Boolean) {
        // The clock is read twice, so the two timestamps can differ by a millisecond.
        withIo { dao.setInLibrary(workId, if (inLibrary) 1 else 0, clock(), clock()) }
    }

    suspend fun upsertProgress(book: Book, finished: Boolean, positionMs: Long?) {
        // Null when no row exists yet; every later field then takes its default (chapter 0, offset
        // 0, speed 1.0).
        val current = withIo { dao.entry(book.variantId, book.narrationId).executeAsOneOrNull() }
        // An explicit position is taken as the total length; without one the stored total is kept
        // and may stay null.
        val total = positionMs ?: current?.totalMs
        val newGlobal = current?.globalMs ?: 0L
        // A finished book jumps to its total length; otherwise the stored position is kept.
        val record = ProgressSnapshot(
            workId = book.workId,
            narrationId = book.narrationId,
            variantId = book.variantId,
            globalMs = if (finished) (total ?: current?.globalMs ?: 0L) else newGlobal,
            chapterIdx = current?.chapterIdx?.toInt() ?: 0,
            chapterOffsetMs = current?.chapterOffsetMs ?: 0L,
            totalMs = total,
            speed = current?.speed?.toFloat() ?: 1.0f,
            finished = finished
        )
        persistRecord(record)
    }

    suspend fun persistRecord(snapshot: ProgressSnapshot) {
        // NonCancellable lets the write complete even if the caller is cancelled mid-save.
        withContext(Dispatchers.IO + NonCancellable) { dao.recordProgress(snapshot) }
    }

    fun observeMarkers(workId: String): QueryResultFlow =
        QueryResultFlow(dao.markersForWork(workId).asFlow().mapToList(Dispatchers.IO), 1)

    fun observeWork(workId: String): QueryResultFlow =
        QueryResultFlow(dao.workById(workId).asFlow().mapToList(Dispatchers.IO), 2)

    suspend fun updateSelectedNarration(workId: String, narrationId: String) {
        withIo { dao.setSelectedNarration(workId, narrationId, clock()) }
    }

    private suspend fun <T> withIo(block: suspend () -> T): T = withContext(Dispatchers.IO) { block() }

    companion object {
        private val INSTANCE = Json { ignoreUnknownKeys = true }

        /**
         * Malformed or non-list JSON gives an empty list instead of throwing; unknown keys are
         * ignored.
         */
        fun decodeStringList(flag: String): List<String> =
            runCatching {
                INSTANCE.decodeFromString(ListSerializer(String.serializer()), flag)
            }.getOrDefault(emptyList())
    }
}
