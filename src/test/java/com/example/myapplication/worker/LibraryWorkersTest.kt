package com.example.myapplication.worker

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.work.impl.WorkManagerImpl
import app.data.LocalDataSource
import app.data.SeasonEpisodesStore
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
import stubs.StubServer

/** The library workers as VetroApplication schedules them, run by WorkManager with Koin's definitions. */
@RunWith(RobolectricTestRunner::class)
class LibraryWorkersTest {
    private val context: Application = RuntimeEnvironment.getApplication()
    private val library = GlobalContext.get().get<LocalDataSource>()

    @After
    fun stop() = stopKoin()

    /** Schedules the work on the WorkManager the application started with and tells it the device is online until [done]. */
    private fun runScheduled(schedule: (Application) -> Unit, done: () -> Boolean) {
        schedule(context)

        // The work waits for a validated connection: the device's network callbacks are told it has one.
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        val online = ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, online)
        val end = System.currentTimeMillis() + 30_000
        // Until the work has ended too, so that none of it lands on the next test's main looper.
        val processor = WorkManagerImpl.getInstance(context).processor
        while (!done() || processor.hasWork()) {
            check(System.currentTimeMillis() < end) { "the work did not finish" }
            shadowOf(connectivity).networkCallbacks.forEach { it.onCapabilitiesChanged(connectivity.activeNetwork!!, online) }
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
    }

    /** A title whose airing progress has passed its episode count is recorded, one dismissed at it is not. */
    @Test
    fun aNewEpisodeIsRecordedUnlessDismissed() {
        val sql = (library.database.driver.value as app.database.SqlDriver).database
        runBlocking {
            for ((index, id) in listOf("a-1", "a-2").withIndex()) {
                library.insertAnime(Anime(id = id, title = "Title $id", episodes = 3, rating = 0f, imageFileName = null,
                    orderIndex = index, dateAdded = 1L, mediaType = MediaType2.ANIME))
                sql.execSQL("INSERT INTO airing_progress(anime_id, season_number, aired_episodes, total_episodes, updated_at) VALUES (?, 1, 5, 12, 1)", arrayOf<Any>(id))
            }
        }
        sql.execSQL("INSERT INTO ignored_update(anime_id, new_episodes) VALUES ('a-2', 5)")
        shadowOf(context).grantPermissions("android.permission.POST_NOTIFICATIONS")
        val queries = library.database.getDatabase().animeQueries
        val notices = shadowOf(context.getSystemService(NotificationManager::class.java))
        runScheduled(AnimeUpdateWorker::schedule) { notices.allNotifications.isNotEmpty() }
        val rows = queries.getAllUpdates().executeAsList()
        assertEquals(listOf("a-1" to 5L), rows.map { it.anime_id to it.new_episodes })
        // Its notification opens the title through MainActivity's OPEN_ANIME intent; the dismissed one is not told.
        val posted = notices.allNotifications.filter { it.flags and Notification.FLAG_GROUP_SUMMARY == 0 }
        val opens = shadowOf(posted.single().contentIntent).savedIntent
        assertEquals("com.example.vetro.action.OPEN_ANIME" to "a-1", opens.action to opens.getStringExtra("com.example.vetro.extra.OPEN_ANIME_ID"))
    }

    /**
     * The season sync resolves library titles' seasons from the AniList stand-in and stores them with their
     * airing progress; a releasing title's count is the episodes aired so far, its total the planned one, and the update
     * check run on them records a title with more aired than watched.
     */
    @Test
    fun theSeasonSyncStoresTheSeasonCounts() {
        StubServer().start().use {
            runBlocking {
                library.insertAnime(Anime(id = "aot", title = "Attack on Titan", episodes = 25, rating = 0f, imageFileName = null,
                    orderIndex = 0, dateAdded = 1L, anilistId = 16498))
                // Linked by its MAL id only: AniList's entry of that id (next episode 4 of 13); 1 watched.
                library.insertAnime(Anime(id = "sl", title = "Solo Leveling", episodes = 1, rating = 0f, imageFileName = null,
                    orderIndex = 1, dateAdded = 2L, malId = 52299))
            }
            val store = GlobalContext.get().get<SeasonEpisodesStore>()
            runScheduled(SeasonEpisodesWorker::schedule) { library.getCachedEpisodeCounts().size == 2 }
            assertEquals(listOf(16498, 20958), store.find("aot")!!.seasons.map { it.anilistId })
            // The airing season's count is what the update check reads: season 2, 12 episodes; 3 of 13 aired.
            assertEquals(mapOf("aot" to 12, "sl" to 3), library.getCachedEpisodeCounts())
            assertEquals(listOf(13L to 3L), library.database.getDatabase().animeQueries.getAllAiringProgress().executeAsList()
                .filter { it.anime_id == "sl" }.map { it.total_episodes to it.aired_episodes })
            // The update check that follows the sync (both workers start together) records the aired episodes past the watched.
            assertEquals(listOf("sl" to 3L), library.database.getDatabase().animeQueries.getAllUpdates().executeAsList().map { it.anime_id to it.new_episodes })
        }
    }
}
