/*
 * Builds the add-from-search path by hand under Robolectric and saves one AniList search result
 * twice. The first save must add a single library entry, and the second must report a duplicate.
 * The saver writes through SaveAnimeUseCase into LocalDataSource. A separate ItemRepository over
 * that same LocalDataSource reads the entry back. OkHttp, Ktor and Apollo all go through one
 * OkHttpClient, so every request passes the StubRoute interceptor.
 */
package anime.save

import android.app.Application
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.work.Configuration
import androidx.work.WorkManager
import app.anilist.AniListApi
import app.anilist.ApiSearchResult
import app.anilist.JikanClient
import app.anilist.RateLimiter
import app.anime.save.SaveAnimeUseCase
import app.data.DatabaseMigrator
import app.data.ImageDirs
import app.data.ImageStorage
import app.data.LocalDataSource
import app.draw.AppCoroutineScope
import app.enrichment.EnrichmentScheduler
import app.flow.EpisodeSelection
import app.flow.ItemRepository
import app.ids.IdGenerator
import app.library.model.MediaType2
import app.net.StubRoute
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.network.http.DefaultHttpEngine
import java.io.File
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** A search result added from the home search lands in the library once; adding it again is refused as a duplicate. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AnimeSaverTest {
    @Test
    fun searchResultIsAddedOnce() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        // WorkManager.initialize throws if WorkManager is already initialized, so the guard keeps
        // a second initialization in the same process from failing the test.
        if (!WorkManager.isInitialized()) WorkManager.initialize(context, Configuration.Builder().setExecutor(Executors.newFixedThreadPool(1)).build())
        // The preferences DataStore needs its file name to end in ".preferences_pb". Its
        // SupervisorJob scope keeps one failed coroutine from cancelling the store.
        val store = PreferenceDataStoreFactory.create(scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)) {
            File(context.filesDir, "settings_prefs.preferences_pb")
        }
        val local = LocalDataSource(DatabaseMigrator(context))
        val okHttp = OkHttpClient.Builder().addInterceptor(StubRoute).build()
        val http = io.ktor.client.HttpClient(io.ktor.client.engine.okhttp.OkHttp) { engine { preconfigured = okHttp } }
        // The AniList URL is only the base address, and Apollo's requests still pass through the
        // shared okHttp and its StubRoute interceptor.
        val apollo = ApolloClient.Builder().serverUrl("https://graphql.anilist.co").httpEngine(DefaultHttpEngine(okHttp)).build()
        val api = AniListApi(apollo, RateLimiter(maxTokens = 90.0, refillRate = 1.5), JikanClient(http), http)
        val saver = AnimeSaver(
            SaveAnimeUseCase(local, EnrichmentScheduler(context, store, AppCoroutineScope())),
            ImageStorage(context, http, ImageDirs(context)), IdGenerator(), EpisodeSelection(),
            ItemRepository(api, local, null),
        )
        // The genres hold a duplicate "Mystery" and a padded " Slice of Life ", so the tag
        // assertion below checks trimming.
        val result = ApiSearchResult(
            title = "Mushishi", altTitle = null, posterUrl = null, episodes = 26, description = "",
            type = "ANIME", genres = listOf("Mystery", " Slice of Life ", "Mystery"), rating = 86, source = "AniList",
            categoryType = "anime", externalId = "457", malId = 457, seasonYear = 2005,
        )

        // getOrThrow rethrows a failed save, so the test fails with that exception instead of a
        // mismatched value.
        assertEquals(SaveResult.ADDED, saver.save(result).getOrThrow())
        // first() takes the flow's first emission, and single() fails unless exactly one entity is
        // stored.
        val saved = ItemRepository(api, local, null).getAllEntities().first().single()
        assertEquals(listOf("Mushishi", "457", "457"), listOf(saved.title, saved.anilistId.toString(), saved.malId.toString()))
        // Comparing as sets expects " Slice of Life " trimmed but does not fix whether the
        // duplicate "Mystery" is kept.
        assertEquals(setOf("Mystery", "Slice of Life"), saved.tags.toSet())
        // The 0–100 score maps to a 0–10 rating (86 → 8.6f), and type "ANIME" maps to
        // MediaType2.ANIME.
        assertEquals(8.6f to MediaType2.ANIME, saved.rating to saved.mediaType)

        assertEquals(SaveResult.ALREADY_IN_COLLECTION, saver.save(result).getOrThrow())
        // Counting rows shows that the refused second save wrote nothing.
        assertEquals(1, local.getAllAnime().size)
    }
}
