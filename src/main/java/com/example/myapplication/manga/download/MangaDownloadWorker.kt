package com.example.myapplication.manga.download

import android.content.Context
import android.util.Log

import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters

import com.example.myapplication.manga.domain.MangaChapter

import app.manga.source.MangaSourceEngine

import fa.Failure
import fa.SyncOutcomes

import fo.Scope

import go.ScopeOwner
import go.inject

import app.anilist.JsonConfig

import ko.AppContainer

import zd.Downloader

/**
 * Background worker: loads the pages for one chapter and hands them to the downloader.
 */
class MangaDownloadWorker(
    appContext: Context,
    params: WorkerParameters,
) : CoroutineWorker(appContext, params), ScopeOwner {

    /**
     * The scope is read from AppContainer on every access, so injected dependencies follow
     * whichever scope is current then.
     */
    override val scope: Scope
        get() = AppContainer.currentScope()

    private val pageLoader by inject<MangaSourceEngine>()
    private val downloader by inject<Downloader>()

    override suspend fun doWork(): Result {
        // A missing input and an undecodable chapter both end in the same SyncOutcomes.a() result,
        // so bad input is never retried through Failure.
        val json = inputData.getString("chapter")
            ?: return SyncOutcomes.a()
        val chapter = runCatching { chapterJson.decodeFromString(MangaChapter.serializer(), json) }
            .getOrElse { return SyncOutcomes.a() }

        // An empty page list is logged and ends like bad input; only a false result from the
        // downloader yields Failure.
        val pages = pageLoader.getPages(chapter)
        if (pages.isEmpty()) {
            Log.w("MangaDownloadWorker", "No pages for chapter ${chapter.name}")
            return SyncOutcomes.a()
        }
        return if (downloader.download(chapter, pages)) SyncOutcomes.b()
        else Failure()
    }

    companion object {
        private val chapterJson = JsonConfig.strictJson
    }
}
