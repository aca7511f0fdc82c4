/*
 * Builds SeasonViewModel by hand rather than through Koin: AniListApi over an OkHttp client routed
 * through StubRoute, a LocalDataSource holding one title, SeasonEpisodesStore, and a MediaGateway
 * whose SourceEngineResolver records each request and always answers with two qualities. The test
 * waits for season discovery to store the layout, then plays episode 3 of season 2, picks 720 in
 * the quality picker, and checks the single Play event and the intent
 * EpisodeActionLauncher.intentFor builds from it. The event collector is started before waiting,
 * so no event is missed.
 */
package app.episodes

import android.app.Application
import android.os.Looper
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import app.anilist.AniListApi
import app.anilist.JikanClient
import app.anilist.RateLimiter
import app.data.DatabaseMigrator
import app.data.LocalDataSource
import app.data.SeasonEpisodesStore
import app.episodes2.SourceRequest
import app.flow.ItemRepository
import app.library.model.Anime
import app.media.gateway.MediaGateway
import app.media.gateway.SourceEngineResolver
import app.net.StubRoute
import app.playback.sync.EpisodeProgressStore
import app.playback.sync.EpisodeRatingRepository
import app.seasons.BackgroundTaskScheduler
import app.seasons.LibraryRepository2
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.network.http.DefaultHttpEngine
import com.example.myapplication.media.source.VetroHoster
import com.example.myapplication.media.source.VetroVideo
import com.example.myapplication.media.ui.StreamPlayerActivity
import episodes.EpisodeRepository
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import playback.StreamResolution
import playback.StreamResolved
import stubs.StubServer

/**
 * A library title's episode menu finds its seasons (the title and its AniList sequel, from
 * the AniList stand-in), and a tapped episode resolves its streams, offers their qualities and
 * ends in the stream player's intent.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SeasonViewModelTest {
    /**
     * Robolectric's application, used for the database, the season store and the preference files.
     */
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var server: StubServer

    @Before
    fun start() {
        // Started before each test and closed after it.
        server = StubServer().start()
    }

    @After
    fun stop() = server.close()

    /**
     * Unlike a loop that asserts only at the end, this one fails as soon as 15 seconds pass; the
     * condition is checked before each looper idle.
     */
    private fun idleUntil(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 15_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < until)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun seasonsAreFoundAndATappedEpisodeOpensTheStreamPlayer() = runBlocking {
        // One client shared by Apollo and Ktor, so every request from either passes the StubRoute
        // interceptor.
        val ok = OkHttpClient.Builder().addInterceptor(StubRoute).build()
        // The AniList URL only names the endpoint; requests still go through the interceptor of
        // the shared client.
        val apollo = ApolloClient.Builder().serverUrl("https://graphql.anilist.co").httpEngine(DefaultHttpEngine(ok)).build()
        // Ktor's OkHttp engine takes the shared client as preconfigured instead of building its
        // own.
        val http = io.ktor.client.HttpClient(io.ktor.client.engine.okhttp.OkHttp) { engine { preconfigured = ok } }
        val api = AniListApi(apollo, RateLimiter(maxTokens = 90.0, refillRate = 1.5), JikanClient(http), http)
        val source = LocalDataSource(DatabaseMigrator(app))
        // anilistId 16498 is where discovery starts; its sequel must become season 2.
        source.insertAnime(
            Anime(id = "aot", title = "Attack on Titan", episodes = 25, rating = 0f, imageFileName = null,
                orderIndex = 0, dateAdded = 1L, anilistId = 16498),
        )
        val store = SeasonEpisodesStore(app)
        val scheduler = BackgroundTaskScheduler(ItemRepository(api, source, null), source, store)

        // The video sources answer with two qualities of one hoster.
        val asked = ArrayList<SourceRequest>()
        // Answers any request with one hoster whose URLs carry the episode number, so episode 3
        // yields e3/1080.m3u8 and e3/720.m3u8 and the played URL shows which episode was resolved.
        val engine = object : SourceEngineResolver {
            override suspend fun resolve(request: SourceRequest): StreamResolution {
                asked += request
                return StreamResolved(
                    listOf(
                        VetroHoster(
                            name = "stub",
                            videos = listOf(
                                VetroVideo(url = "http://127.0.0.1/e${request.episode}/1080.m3u8", height = 1080),
                                VetroVideo(url = "http://127.0.0.1/e${request.episode}/720.m3u8", height = 720),
                            ),
                        ),
                    ),
                )
            }
        }
        // A test-only folder under filesDir for the preference files below.
        val dir = File(app.filesDir, "season-vm").apply { mkdirs() }
        // Each call makes a new DataStore on its own file, for example "settings" on
        // settings.preferences_pb; each name is used once here.
        val prefs = { name: String -> PreferenceDataStoreFactory.create { File(dir, "$name.preferences_pb") } }
        val gateway = MediaGateway(app, engine, prefs("settings"))
        // Built with the title just inserted, so findAnime must return it.
        val vm = SeasonViewModel(
            app, source.findAnime("aot")!!, gateway, EpisodeRepository(apollo),
            EpisodeProgressStore(prefs("progress")), EpisodeRatingRepository(prefs("ratings")),
            LibraryRepository2(source, store, scheduler),
        )
        val events = ArrayList<EpisodeAction>()
        // Unconfined runs the collector on the emitting thread, so each event is in the list as
        // soon as it is emitted.
        CoroutineScope(Dispatchers.Unconfined).launch { vm.events.collect { events += it } }

        // Discovery stores the layout: the title as season 1, its sequel as season 2.
        idleUntil { store.find("aot") != null && vm.nextMissingEpisode() != null }
        val seasons = store.find("aot")!!.seasons
        assertEquals(listOf(1 to 25, 2 to 12), seasons.map { it.seasonNumber to it.episodes })
        assertEquals(listOf(16498, 20958), seasons.map { it.anilistId })
        // Nothing watched yet: the first missing episode is the first one.
        assertEquals(1 to 1, vm.nextMissingEpisode()!!.let { it.first.seasonNumber to it.second })

        // Without a stored quality, tapping an episode offers the qualities first.
        vm.playEpisode(seasons[1], 3)
        // No quality is stored yet, so the tap opens the picker instead of emitting Play.
        idleUntil { vm.state.value.qualityPicker != null }
        val picker = vm.state.value.qualityPicker!!
        // Labels follow the resolver's order, 1080 then 720.
        assertEquals(listOf("1080p", "720p"), picker.options)
        // single() also proves the tap resolved exactly once.
        assertEquals(3, asked.single().episode)
        assertEquals("Attack on Titan Season 2", asked.single().anime.title)

        // Height 720 selects the second video, so the played URL must end in 720.m3u8.
        vm.selectQuality(picker.intent, picker.resolvedVideos, 720)
        idleUntil { events.isNotEmpty() }
        // Exactly one event, and it must be Play.
        val play = events.single() as EpisodeAction.Play
        assertEquals("http://127.0.0.1/e3/720.m3u8", play.video.url)
        assertEquals(2 to 3, play.seasonNumber to play.episodeNumber)

        // intentFor returns a nullable intent; for a Play event it must be non-null.
        val intent = EpisodeActionLauncher.intentFor(app, "aot", play)!!
        assertEquals(StreamPlayerActivity::class.java.name, intent.component?.className)
        // The intent carries season 2 and episode 3 from the event, matching the episode tapped
        // above.
        assertEquals(2, intent.getIntExtra(StreamPlayerActivity.EXTRA_SEASON, 0))
        assertEquals(3, intent.getIntExtra(StreamPlayerActivity.EXTRA_EPISODE, 0))
    }
}
