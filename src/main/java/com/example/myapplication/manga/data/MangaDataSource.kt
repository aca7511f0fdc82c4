package com.example.myapplication.manga.data

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import app.anilist.JsonConfig
import app.data.JsonFileStore
import com.example.myapplication.manga.domain.MangaChapter
import com.example.myapplication.manga.download.MangaDownloadWorker
import java.io.File
import kotlinx.serialization.builtins.serializer

/**
 * Downloaded chapters and queued chapter downloads. [chapterPages] holds one entry per queued
 * chapter under "<mangaId>::<chapterKey>" with the id of its download work.
 */
class MangaDataSource(private val context: Context) {
    private val downloadStore = JsonFileStore(
        file = File(context.filesDir, "manga_downloads_v1.json"),
        serializer = DownloadedChapter.serializer(),
        tag = "MangaDataSource",
    )
    private val queueStore = JsonFileStore(
        file = File(context.filesDir, "manga_download_queue_v1.json"),
        serializer = String.serializer(),
        tag = "MangaDataSource",
    )

    val downloads = downloadStore.entries
    val chapterPages = queueStore.entries

    /** Re-reads both stored files. */
    suspend fun load() {
        downloadStore.load()
        queueStore.load()
    }

    /**
     * Queues the one-chapter download (MangaDownloadWorker, input "chapter" as JSON); a chapter
     * already queued is kept, not queued twice.
     */
    suspend fun enqueue(mangaId: String, chapter: MangaChapter) {
        val request = OneTimeWorkRequestBuilder<MangaDownloadWorker>()
            .setInputData(workDataOf("chapter" to JsonConfig.strictJson.encodeToString(MangaChapter.serializer(), chapter)))
            .build()
        WorkManager.getInstance(context)
            .enqueueUniqueWork("manga_download_${chapter.key}", ExistingWorkPolicy.KEEP, request)
        queueStore.update { current ->
            current.toMutableMap().apply { put("$mangaId::${chapter.key}", request.id.toString()) }
        }
    }

    /**
     * Records [chapter] as downloaded, with its page files in reading order, for each manga that
     * queued it, and takes it off the queue.
     */
    suspend fun markDownloaded(chapter: MangaChapter, pages: List<File>) {
        val suffix = "::${chapter.key}"
        val queued = chapterPages.value.keys.filter { it.endsWith(suffix) }
        downloadStore.update { current ->
            current + queued.associateWith { key ->
                DownloadedChapter(key.removeSuffix(suffix), chapter.sourceId.value, chapter.key, pages.map { it.path })
            }
        }
        queueStore.update { current -> current - queued.toSet() }
    }

    /** The page files of [chapter] when it is downloaded and all of them are on disk. */
    fun downloadedPages(chapter: MangaChapter): List<File>? =
        downloads.value.values.firstOrNull { it.chapterKey == chapter.key }
            ?.pages?.map(::File)?.takeIf { files -> files.isNotEmpty() && files.all { it.isFile } }

    /** Forgets the manga's downloaded and queued chapters and deletes their page folders. */
    suspend fun deleteManga(mangaId: String, sourceId: String) {
        val removed = downloads.value.filterValues { it.mangaId == mangaId && it.sourceId == sourceId }
        removed.values.forEach { entry -> entry.pages.firstOrNull()?.let { File(it).parentFile?.deleteRecursively() } }
        downloadStore.update { current -> current - removed.keys }
        queueStore.update { current -> current.filterKeys { !it.startsWith("$mangaId::") } }
    }
}
