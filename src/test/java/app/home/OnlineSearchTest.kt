package app.home

import android.app.Application
import android.os.Looper
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.edit
import anime.save.AnimeSaver
import app.anilist.AniListApi
import app.anilist.JikanClient
import app.anilist.RateLimiter
import app.anime.save.SaveAnimeUseCase
import app.data.DatabaseMigrator
import app.data.ImageDirs
import app.data.ImageStorage
import app.data.LocalDataSource
import app.data.SeasonEpisodesStore
import app.data.SeriesSeasonsCache
import app.data.WebLinksStore
import app.detection.DetectionSource
import app.detection.SeasonUpdateChecker
import app.detection.UpdateDetector
import app.draw.AppCoroutineScope
import app.enrichment.EnrichmentScheduler
import app.flow.EpisodeSelection
import app.flow.ItemRepository
import app.flow.ops.AiAvailabilityGate
import app.flow.ops.ChapterTranslationController
import app.flow.ops.ModelRepository
import app.ids.IdGenerator
import app.library.model.Anime
import app.library3.WatchStateRepository
import app.net.StubRoute
import app.notifications.AndroidStorage
import app.playback.sync.AnimeRatingStore
import app.playback.sync.EpisodeProgressStore
import app.playback.sync.EpisodeRatingRepository
import app.progress.ReadingProgressRepository
import app.stats2.DownloadStore
import app.stats2.PhraseStore
import ai.provider.CredentialsStore
import app.flow.ops.TranslateConfig
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.network.http.DefaultHttpEngine
import com.example.myapplication.manga.data.MangaBindingStore
import com.example.myapplication.manga.data.MangaChapterCache
import com.sun.net.httpserver.HttpHandler
import core.LanguagePrefs
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.anilist.AniListGraphQl
import stubs.StubServer

/**
 * Job 10: the home view model's search box. A query goes through SearchCoroutine and ItemRepository to the AniList
 * stand-in; the results are marked once the library holds the title; a blank query sends nothing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OnlineSearchTest {
    private val context: Application = RuntimeEnvironment.getApplication()

    private fun idleUntil(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 15_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < until)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    @Test
    fun searchMarksTitlesInTheLibraryAndBlankQuerySendsNothing() {
        val asked = AtomicInteger()
        val anilist = AniListGraphQl()
        val handlers = StubServer.defaultHandlers() + (AniListGraphQl.HOST to HttpHandler { exchange ->
            asked.incrementAndGet()
            anilist.handle(exchange)
        })
        StubServer(handlers).start().use {
            val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
            val dir = File(context.filesDir, "online-search").apply { mkdirs() }
            val prefs = { name: String -> PreferenceDataStoreFactory.create(scope = scope) { File(dir, "$name.preferences_pb") } }
            val settings = prefs("settings")
            runBlocking { settings.edit { it[LanguagePrefs.KEY] = "EN" } }
            val ok = OkHttpClient.Builder().addInterceptor(StubRoute).build()
            val http = io.ktor.client.HttpClient(io.ktor.client.engine.okhttp.OkHttp) { engine { preconfigured = ok } }
            val apollo = ApolloClient.Builder().serverUrl("https://graphql.anilist.co").httpEngine(DefaultHttpEngine(ok)).build()
            val api = AniListApi(apollo, RateLimiter(maxTokens = 90.0, refillRate = 1.5), JikanClient(http), http)
            val local = LocalDataSource(DatabaseMigrator(context))
            val repository = ItemRepository(api, local, null)
            val images = ImageStorage(context, http, ImageDirs(context))
            val seasons = SeasonEpisodesStore(context)
            val series = SeriesSeasonsCache(context)
            val progress = EpisodeProgressStore(prefs("progress"))
            val bindings = MangaBindingStore(context)
            val chapters = MangaChapterCache(context)
            val reading = ReadingProgressRepository(prefs("reading"))
            val translate = ChapterTranslationController(settings, AiAvailabilityGate(TranslateConfig(context), CredentialsStore(context)), ModelRepository(context, ok), scope)
            val vm = LibraryViewModel(
                repository, local, AndroidStorage(context), images, settings,
                AnimeSaver(SaveAnimeUseCase(local, EnrichmentScheduler(context, settings, AppCoroutineScope())), images, IdGenerator(), EpisodeSelection(), repository),
                DownloadStore(PhraseStore(context), settings),
                UpdateDetector(DetectionSource(local), SeasonUpdateChecker(series, local), null, null),
                WebLinksStore(context), seasons, series, progress, bindings, chapters, reading,
                WatchStateRepository(local, progress, seasons, series, bindings, chapters, reading, translate, AppCoroutineScope()),
                AnimeRatingStore(prefs("tracking"), EpisodeRatingRepository(prefs("ratings"))),
                null, null,
            )
            var shown: List<ApiSearchUiModel> = emptyList()
            val watcher = scope.launch { vm.searchResultState.collect { shown = it } }

            vm.onSearchQueryChange("attack on titan")
            idleUntil { shown.size == 2 }
            // The two anime of that name, in AniList's order; the library is empty, so neither is marked.
            assertEquals(listOf("16498", "20958"), shown.map { it.result.externalId })
            assertFalse(shown.any { it.isAdded })
            assertFalse(vm.uiState.value.apiSearchLoading)

            // Once the library holds the title, the results already in it are marked.
            runBlocking {
                local.insertAnime(Anime(id = "aot", title = "Attack on Titan", episodes = 25, rating = 0f,
                    imageFileName = null, orderIndex = 0, dateAdded = 1L, anilistId = 16498))
            }
            idleUntil { shown.size == 2 && shown[0].isAdded }

            // A blank query clears the results and sends nothing to the service.
            val before = asked.get()
            vm.onSearchQueryChange("   ")
            idleUntil { vm.uiState.value.apiSearchResults.isEmpty() }
            Thread.sleep(500)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            assertEquals(before, asked.get())
            assertTrue(vm.uiState.value.apiSearchResults.isEmpty())
            watcher.cancel()

            // The repository's title lookup (repair, add) gathers candidates from AniList, Shikimori and Jikan.
            val found = runBlocking { repository.search("cowboy bebop") }
            assertEquals(listOf("AniList" to "1", "AniList" to "5", "Shikimori" to "1", "Shikimori" to "5", "Jikan" to "1", "Jikan" to "5"),
                found.map { it.source to it.externalId })
        }
    }
}
