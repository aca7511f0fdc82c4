package com.example.myapplication.manga.download

import android.content.Context
import android.util.Log

import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters

import com.example.myapplication.manga.domain.MangaChapter

import app.manga.source.MangaSourceEngine

import org.koin.core.component.KoinScopeComponent
import org.koin.core.component.inject
import org.koin.core.context.GlobalContext
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.scope.Scope

import app.anilist.JsonConfig

/**
 * Background worker: loads the pages for one chapter and hands them to the downloader.
 */
class MangaDownloadWorker(
    appContext: Context,
    params: WorkerParameters,
) : CoroutineWorker(appContext, params), KoinScopeComponent {

    /**
     * The scope is read from AppContainer on every access, so injected dependencies follow
     * whichever scope is current then.
     */
    @OptIn(KoinInternalApi::class)
    override val scope: Scope
        get() = GlobalContext.get().scopeRegistry.rootScope

    private val pageLoader by inject<MangaSourceEngine>()
    private val downloader by inject<Downloader>()

    override suspend fun doWork(): Result {
        // A missing input and an undecodable chapter both end in the same Result.failure() result,
        // so bad input is never retried through Failure.
        val json = inputData.getString("chapter")
            ?: return Result.failure()
        val chapter = runCatching { chapterJson.decodeFromString(MangaChapter.serializer(), json) }
            .getOrElse { return Result.failure() }

        // An empty page list is logged and ends like bad input; only a false result from the
        // downloader yields Failure.
        val pages = pageLoader.getPages(chapter)
        if (pages.isEmpty()) {
            Log.w("MangaDownloadWorker", "No pages for chapter ${chapter.name}")
            return Result.failure()
        }
        return if (downloader.download(chapter, pages)) Result.success()
        else Result.failure()
    }

    companion object {
        private val chapterJson = JsonConfig.strictJson
    }
}
