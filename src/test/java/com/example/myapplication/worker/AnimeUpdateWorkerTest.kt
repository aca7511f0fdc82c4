package com.example.myapplication.worker

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import app.data.LocalDataSource
import app.library.model.Anime
import app.library.model.MediaType2
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.util.concurrent.Executors

/**
 * Job 40: the scheduled AnimeUpdateWorker runs the Koin-built engine; a library title whose airing progress has
 * passed its episode count is recorded in anime_update, one dismissed at that count is not.
 */
@RunWith(RobolectricTestRunner::class)
class AnimeUpdateWorkerTest {
    @After
    fun stop() = stopKoin()

    @Test
    fun aNewEpisodeIsRecordedUnlessDismissed() {
        val context: Application = RuntimeEnvironment.getApplication()
        val library = GlobalContext.get().get<LocalDataSource>()
        val sql = (library.database.driver.value as app.database.SqlDriver).database
        runBlocking {
            for ((index, id) in listOf("a-1", "a-2").withIndex()) {
                library.insertAnime(Anime(id = id, title = "Title $id", episodes = 3, rating = 0f, imageFileName = null,
                    orderIndex = index, dateAdded = 1L, mediaType = MediaType2.ANIME))
                sql.execSQL("INSERT INTO airing_progress(anime_id, season_number, aired_episodes, total_episodes, updated_at) VALUES (?, 1, 5, 12, 1)", arrayOf<Any>(id))
            }
        }
        sql.execSQL("INSERT INTO ignored_update(anime_id, new_episodes) VALUES ('a-2', 5)")
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        WorkManagerImpl.setDelegate(null)
        val executor = Executors.newSingleThreadExecutor()
        WorkManager.initialize(context, Configuration.Builder().setExecutor(executor).setTaskExecutor(executor).build())

        AnimeUpdateWorker.schedule(context)

        // The work waits for a validated connection: the device's network callbacks are told it has one.
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        val online = ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, online)
        val queries = library.database.getDatabase().animeQueries
        val end = System.currentTimeMillis() + 30_000
        while (queries.getAllUpdates().executeAsList().isEmpty()) {
            check(System.currentTimeMillis() < end) { "no update recorded" }
            shadowOf(connectivity).networkCallbacks.forEach { it.onCapabilitiesChanged(connectivity.activeNetwork!!, online) }
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
        val rows = queries.getAllUpdates().executeAsList()
        assertEquals(listOf("a-1" to 5L), rows.map { it.anime_id to it.new_episodes })
    }
}
