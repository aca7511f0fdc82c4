package app.episodes

import app.di.ComposeScreen
import app.di.forgetComposeKoin
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ViewRootForTest
import androidx.navigation.compose.rememberNavController
import app.data.LocalDataSource
import app.library.model.Anime
import app.library.model.WatchStatus
import app.playback.sync.AnimeRatingStore
import app.playback.sync.EpisodeRatingRepository
import com.example.myapplication.media.progress.TitleTrackingPreferences
import java.time.Duration
import java.time.LocalDate
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import stubs.StubServer

/**
 * The title details through the details route as the navigation graph draws it (RouteContent): the route's view model comes from
 * the program's Koin start; opened on the episodes tab it lists the stored title's seasons from the AniList stand-in,
 * the details tab shows the title with AniList's details, and a status and a title picked in the glass sheet are
 * stored in the library; an episode's rating from its menu, the rating mode and watch dates from the calendar are stored.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AnimeDetailRouteTest : ComposeScreen(30_000) {
    private lateinit var server: StubServer

    @Before
    fun start() {
        server = StubServer().start()
        forgetComposeKoin()
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        ViewRootForTest.onViewCreatedCallback = { roots += it }
    }

    @After
    fun stop() {
        ViewRootForTest.onViewCreatedCallback = null
        server.close()
        stopKoin()
    }

    @Test
    fun theRouteShowsEpisodesThenDetailsAndStoresThePicks() {
        val library = GlobalContext.get().get<LocalDataSource>()
        runBlocking {
            library.insertAnime(
                Anime(id = "aot", title = "Attack on Titan", episodes = 25, rating = 0f, imageFileName = null,
                    orderIndex = 0, dateAdded = 1L, anilistId = 16498),
            )
        }
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // Opened straight on the episodes tab, as a title's episodes are opened from home.
        activity.setContent { AnimeDetailRoute(rememberNavController(), "aot", true, Modifier) }
        idleUntil { shown("Season 1") }
        click("Season 1")
        idleUntil { shown("Episode 1") }
        // An episode rated from its menu (the rating dialog) is stored (SeasonCallback, SaveRatingCoroutine) and shown.
        click("Episode 1 menu")
        idleUntil { shown("Rate") }
        click("Rate")
        idleUntil { shown("8") }
        click("8")
        val ratings = GlobalContext.get().get<EpisodeRatingRepository>()
        idleUntil { runBlocking { ratings.ratingsFor("aot").first() }.values.map { it.stored } == listOf(80) && shown("★ 8.0") }
        click("Details")
        idleUntil { shown("Attack on Titan Season 2 · 12 ep.") }
        assertTrue(shown("Attack on Titan") && shown("37 ep."))
        click(WatchStatus.NOT_STARTED.english)
        click(WatchStatus.COMPLETED.english)
        idleUntil { runBlocking { library.findAnime("aot")?.watchStatus } == WatchStatus.COMPLETED }
        // The details tab shows AniList's details; the title picker ("Wrong source" in the details' menu) lists the
        // stand-in's candidates and stores the pick.
        idleUntil { shown("Humanity lives behind enormous walls that keep out the man-eating Titans.") }
        click("More")
        idleUntil { shown("Wrong source") }
        click("Wrong source")
        idleUntil { shown("Attack on Titan Season 2") }
        click("Attack on Titan Season 2")
        // The pick (AniList's candidate, or Shikimori's of the same title, listed last) stores its ids.
        idleUntil { runBlocking { library.findAnime("aot") }!!.let { it.anilistId == 20958 || it.shikimoriId == 25777 } }
        // With an episode rated, the rating can follow the episodes (manual rating); watch dates are picked in the calendar.
        val tracking = GlobalContext.get().get<AnimeRatingStore>()
        // Read without holding the main thread for long: the screen's own write may need it to finish first.
        fun preferences() = runBlocking {
            withTimeoutOrNull(200) { var now: TitleTrackingPreferences? = null; tracking.editPreferences("aot") { now = it; it }; now }
        }
        click("Rating")
        idleUntil { shown("Manual rating") }
        click("Manual rating")
        idleUntil { preferences()?.enabled == true }
        click("Watch dates")
        idleUntil { shown("Manual") }
        click("Manual")
        idleUntil { shown("Save") }
        click("Save")
        idleUntil { preferences()?.let { it.startDay == LocalDate.now().toEpochDay() && it.manuallySet } == true }
    }
}
