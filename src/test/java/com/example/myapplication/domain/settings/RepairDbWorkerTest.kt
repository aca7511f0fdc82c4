package com.example.myapplication.domain.settings

import android.os.Looper
import androidx.work.Configuration
import androidx.work.WorkManager
import app.data.LocalDataSource
import app.dbresults.Finished
import app.dbresults.LogStateHolder
import app.library.model.Anime
import app.library.model.MediaType2
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.StubServer

/**
 * Job 45: the settings view model's repair starts RepairDbWorker through WorkManager; the worker
 * (its use case from the program's Koin) scans the library and publishes the finished result with its log.
 */
@RunWith(RobolectricTestRunner::class)
class RepairDbWorkerTest {
    @After
    fun tearDown() = stopKoin()

    @Test
    fun repairFillsMissingIds() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        if (!WorkManager.isInitialized()) WorkManager.initialize(context, Configuration.Builder().setExecutor(Executors.newFixedThreadPool(1)).build())
        StubServer().start().use {
            val koin = GlobalContext.get()
            val local = koin.get<LocalDataSource>()
            local.insertAnime(Anime(id = "bebop", title = "Cowboy Bebop", episodes = 26, rating = 9f, imageFileName = null, orderIndex = 0, dateAdded = 1L))
            local.insertAnime(Anime(id = "known", title = "Monster", episodes = 74, rating = 8f, imageFileName = null, orderIndex = 1, dateAdded = 1L, anilistId = 19))
            local.insertAnime(Anime(id = "film", title = "Paprika", episodes = 0, rating = 8f, imageFileName = null, orderIndex = 2, dateAdded = 1L, mediaType = MediaType2.MOVIE))

            koin.get<app.settings.ui.LibraryViewModel>().repairDatabase()
            val holder = koin.get<LogStateHolder>()
            val deadline = System.currentTimeMillis() + 30_000
            while (holder.state.value !is Finished && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(50)
            }
            val finished = holder.state.value as Finished

            assertTrue(finished.toString(), finished.success)
            // All entries scanned; the one with a stored id and no match keeps it, the other gets the id (and the tags) of
            // the AniList stand-in's best title match; a film without episodes counts one.
            assertTrue(finished.log, finished.log.contains("scanned=3 repaired=2 skipped=1 failed=0"))
            assertEquals(19, local.findById("known")?.anilistId)
            assertEquals(1, local.findById("bebop")?.anilistId)
            assertTrue(local.findById("bebop")!!.tags.contains("Sci-Fi"))
            assertEquals(1, local.findById("film")?.episodes)
        }
    }
}
