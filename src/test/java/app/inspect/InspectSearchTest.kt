package app.inspect

import ai.provider.AiEndpoint
import ai.provider.AnimeEntry
import ai.provider.CredentialsStore
import android.app.Application
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.edit
import androidx.work.Configuration
import androidx.work.WorkManager
import app.anilist.AniListApi
import app.anilist.JikanClient
import app.anilist.RateLimiter
import app.anime.save.AnimeSaver
import app.data.DatabaseMigrator
import app.data.ImageDirs
import app.data.ImageStorage
import app.data.LocalDataSource
import app.draw.AppCoroutineScope
import app.enrichment.EnrichmentScheduler
import app.errors.FetchMode
import app.errors.PageLoader
import app.flow.ItemRepository
import app.ids.IdGenerator
import app.library.model.MediaType2
import app.net.StubRoute
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.network.http.DefaultHttpEngine
import core.LanguagePrefs
import java.io.File
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.StubServer

/**
 * Job 13: a picked frame goes to the stand-ins (trace.moe's scene search for the anime tab, the AI provider for the
 * film/series tab) and the inspect view model shows what they answer; without an AI key the film tab says what is
 * missing, and a picked result lands in the library.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InspectSearchTest {
    private lateinit var server: StubServer

    @Before
    fun start() {
        server = StubServer().start()
    }

    @After
    fun stop() {
        server.close()
    }

    @Test
    fun pickedFrameShowsTheTitlesItIsFrom() {
        val context = RuntimeEnvironment.getApplication()
        if (!WorkManager.isInitialized()) WorkManager.initialize(context, Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build())
        val store = PreferenceDataStoreFactory.create(scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)) {
            File(context.filesDir, "settings_prefs.preferences_pb")
        }
        runBlocking { store.edit { it[LanguagePrefs.KEY] = "EN" } }
        val local = LocalDataSource(DatabaseMigrator(context))
        val okHttp = OkHttpClient.Builder().addInterceptor(StubRoute).build()
        val http = io.ktor.client.HttpClient(io.ktor.client.engine.okhttp.OkHttp) { engine { preconfigured = okHttp } }
        val apollo = ApolloClient.Builder().serverUrl("https://graphql.anilist.co").httpEngine(DefaultHttpEngine(okHttp)).build()
        val api = AniListApi(apollo, RateLimiter(maxTokens = 90.0, refillRate = 1.5), JikanClient(http), http)
        val credentials = CredentialsStore(context)
        val loader = PageLoader(ItemRepository(api, local, null), local, AiEndpoint(), credentials)
        val saver = AnimeSaver(local, ImageStorage(context, http, ImageDirs(context)), IdGenerator(),
            EnrichmentScheduler(context, store, AppCoroutineScope()))
        val vm = ImageInspectViewModel(loader, local, saver, store, credentials)
        await { vm.language.value.name == "EN" }

        // Anime tab: trace.moe's scenes, best first, one per title, the weak match left out.
        vm.onImagePicked(context, frame("frame: Shingeki no Kyojin, episode 1, 12:04"))
        await { vm.pendingResults.value.isNotEmpty() }
        assertEquals(listOf("16498", "20958"), vm.pendingResults.value.map { it.externalId })
        assertEquals(listOf("Attack on Titan", "Attack on Titan Season 2"), vm.pendingResults.value.map { it.title })

        // Film/series tab without an AI key: the screen says a provider is needed.
        ThemeAndResultHandler(View(context), vm, 0).invoke(1)
        assertEquals(FetchMode.MoviesSeries, vm.filterType.value)
        vm.onImagePicked(context, frame("frame: Inception (2010), the hallway fight"))
        await { vm.errorText.value != null }
        assertEquals(app.text.mainStrings(app.anilist.Language.EN).searchByFrameMediaSub, vm.errorText.value)

        // With a key the AI provider names the film; picking it adds it to the library.
        credentials.save(AnimeEntry.OPENROUTER, "sk-or-test")
        vm.connectAi(context)
        await { vm.pendingResults.value.isNotEmpty() }
        val film = vm.pendingResults.value.single()
        assertEquals("Inception" to "MOVIE", film.title to film.type)
        ThemeAndResultHandler(View(context), vm, 1).invoke(film)
        await { "AI_Inception" in vm.addedIds.value }
        val saved = runBlocking { local.getAllAnime() }.single()
        assertEquals("Inception" to MediaType2.MOVIE, saved.title to saved.mediaType)
    }

    private fun frame(text: String): Uri {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "frame-${text.hashCode()}.jpg")
        file.writeBytes(text.toByteArray())
        return Uri.fromFile(file)
    }

    private fun await(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
