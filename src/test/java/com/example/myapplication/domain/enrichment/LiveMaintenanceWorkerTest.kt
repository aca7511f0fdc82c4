package com.example.myapplication.domain.enrichment

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import app.anilist.ContentType
import app.anilist.Language
import app.data.LocalDataSource
import app.data.WebLinksStore
import core.LanguagePrefs
import org.koin.core.qualifier.named
import prefs.SettingsDataStore
import app.enrichment.EnrichmentScheduler
import app.library.model.Anime
import app.library.model.MediaType2
import app.wikidata.PoiskKinoV14Api
import app.wikidata.TmdbV3Api
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowLooper
import stubs.StubServer

/**
 * The Koin-built EnrichmentScheduler enqueues the unique work "LiveMaintenanceOneShot"; WorkManager runs
 * LiveMaintenanceWorker, which gives a library film with an IMDb id its TMDB id from the TMDB stand-in; its
 * "WebLinkEnrichment" runs WebLinkEnrichmentWorker, which stores a title's web links found through the stand-ins;
 * its "CollectionFullEnrichment" runs FullEnrichmentWorker over the entries of one content type.
 */
@RunWith(RobolectricTestRunner::class)
class LiveMaintenanceWorkerTest {
    private val server = StubServer().start()

    @After
    fun stop() {
        TmdbV3Api.apiKey.set("")
        PoiskKinoV14Api.apiKey.set("")
        server.close()
        stopKoin()
    }

    @Test
    fun aFilmWithAnImdbIdGetsItsTmdbId() {
        TmdbV3Api.apiKey.set("stub-tmdb-key")
        val context: Application = RuntimeEnvironment.getApplication()
        val koin = GlobalContext.get()
        val library = koin.get<LocalDataSource>()
        runBlocking {
            library.insertAnime(Anime(id = "f-1", title = "The Matrix", episodes = 1, rating = 0f, imageFileName = null,
                orderIndex = 0, dateAdded = 1L, mediaType = MediaType2.MOVIE, imdbId = "tt0133093"))
        }
        val work = startWorkManager(context)
        koin.get<EnrichmentScheduler>().scheduleLiveMaintenance()
        awaitSucceeded(context, work, "LiveMaintenanceOneShot")
        assertEquals(603, runBlocking { library.findAnime("f-1")!!.tmdbId })
    }

    @Test
    fun aTitleGetsItsWebLinks() {
        val context: Application = RuntimeEnvironment.getApplication()
        val koin = GlobalContext.get()
        runBlocking {
            koin.get<LocalDataSource>().insertAnime(Anime(id = "sl", title = "Solo Leveling", episodes = 12, rating = 0f,
                imageFileName = null, orderIndex = 0, dateAdded = 1L))
            // The automatic enrichment is on (else the scheduler holds the web links back), the app speaks Russian.
            koin.get<SettingsDataStore>(named("settings")).edit {
                it[booleanPreferencesKey("auto_enrichment_enabled")] = true
                it[LanguagePrefs.KEY] = "RU"
            }
        }
        val work = startWorkManager(context)
        koin.get<EnrichmentScheduler>().scheduleWebLinkEnrichment()
        awaitSucceeded(context, work, "WebLinkEnrichment")
        assertEquals(listOf("https://anilibria.top/anime/releases/release/ore-dake-level-up-na-ken/episodes"),
            koin.get<WebLinksStore>().linksFor("sl", Language.RU))
    }

    @Test
    fun theFullEnrichmentFillsIdsAndWebLinksOfTheCollection() {
        PoiskKinoV14Api.apiKey.set("stub-kinopoisk-key")
        val context: Application = RuntimeEnvironment.getApplication()
        val koin = GlobalContext.get()
        val library = koin.get<LocalDataSource>()
        runBlocking {
            library.insertAnime(Anime(id = "fma", title = "Fullmetal Alchemist: Brotherhood", episodes = 64, rating = 0f,
                imageFileName = null, orderIndex = 0, dateAdded = 1L))
            library.insertAnime(Anime(id = "m", title = "The Matrix", episodes = 1, rating = 0f, imageFileName = null,
                orderIndex = 1, dateAdded = 1L, mediaType = MediaType2.MOVIE))
        }
        val work = startWorkManager(context)
        val scheduler = koin.get<EnrichmentScheduler>()
        scheduler.scheduleFullEnrichment(Language.RU, ContentType.ANIME)
        awaitSucceeded(context, work, "CollectionFullEnrichment")
        // The anime collection only: its entry gets its catalogue id from the title search and its Russian link.
        assertEquals(5114, library.findById("fma")!!.anilistId)
        assertEquals(listOf("https://anilibria.top/anime/releases/release/fullmetal-alchemist-brotherhood/episodes"),
            koin.get<WebLinksStore>().linksFor("fma", Language.RU))
        assertNull(library.findById("m")!!.kinopoiskId)
        // The films: Wikidata's item (found by the title) gives the film its ids, PoiskKino (by the Kinopoisk id) its Russian title.
        scheduler.scheduleFullEnrichment(Language.RU, ContentType.MOVIE)
        awaitSucceeded(context, work, "CollectionFullEnrichment")
        val film = library.findById("m")!!
        assertEquals(listOf(301, 603, "tt0133093", "Матрица"), listOf(film.kinopoiskId, film.tmdbId, film.imdbId, film.titleRu))
    }

    private fun startWorkManager(context: Application): WorkManager {
        val executor = Executors.newFixedThreadPool(1)
        // A WorkManager left by an earlier test watches that test's connectivity: start one on this application.
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        WorkManagerImpl.setDelegate(null)
        WorkManager.initialize(context, Configuration.Builder().setExecutor(executor).setTaskExecutor(executor).build())
        return WorkManager.getInstance(context)
    }

    private fun awaitSucceeded(context: Application, work: WorkManager, name: String) {
        // The work waits for a validated connection: the device's network callbacks are told it has one.
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        val online = ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, online)
        val end = System.currentTimeMillis() + 30_000
        while (work.getWorkInfosForUniqueWork(name).get().singleOrNull()?.state != WorkInfo.State.SUCCEEDED) {
            check(System.currentTimeMillis() < end) { "$name not done: ${work.getWorkInfosForUniqueWork(name).get()}" }
            shadowOf(connectivity).networkCallbacks.forEach { it.onCapabilitiesChanged(connectivity.activeNetwork!!, online) }
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
    }
}
