package app.episodes

import android.view.View
import app.di.findRoot
import app.di.forgetComposeKoin
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.navigation.compose.rememberNavController
import app.data.LocalDataSource
import app.library.model.Anime
import app.library.model.WatchStatus
import app.playback.sync.AnimeRatingStore
import app.playback.sync.EpisodeRatingRepository
import com.example.myapplication.media.progress.TitleTrackingPreferences
import java.time.LocalDate
import kotlinx.coroutines.flow.first
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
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
import org.robolectric.shadows.ShadowLooper
import stubs.StubServer

/**
 * Job 11 through the details route as the navigation graph draws it (RouteContent): the route's view model comes from
 * the program's Koin start; opened on the episodes tab it lists the stored title's seasons from the AniList stand-in,
 * the details tab shows the title with AniList's details, and a status and a title picked in the glass sheet are
 * stored in the library; an episode's rating, the rating mode and watch dates from the calendar are stored.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AnimeDetailRouteTest {
    private lateinit var server: StubServer
    private var root: ViewRootForTest? = null

    @Before
    fun start() {
        server = StubServer().start()
        forgetComposeKoin()
    }

    @After
    fun stop() {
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
        waitFor { root = findRoot(activity.window.decorView); root != null && "Episode 1" in texts() }
        // An episode rated from its row is stored (SeasonCallback, SaveRatingCoroutine) and shown.
        click("Rate episode 1")
        click("8")
        val ratings = GlobalContext.get().get<EpisodeRatingRepository>()
        waitFor { runBlocking { ratings.ratingsFor("aot").first() }.values.map { it.stored } == listOf(80) && "★ 8.0" in texts() }
        click("Details")
        waitFor { "Attack on Titan Season 2 · 12 ep." in texts() }
        assertTrue("Attack on Titan" in texts() && "37 ep." in texts())
        click(WatchStatus.NOT_STARTED.english)
        click(WatchStatus.COMPLETED.english)
        waitFor { runBlocking { library.findAnime("aot")?.watchStatus } == WatchStatus.COMPLETED }
        // The details tab shows AniList's details; the title picker lists the stand-in's candidates and stores the pick.
        waitFor { "Humanity lives behind enormous walls that keep out the man-eating Titans." in texts() }
        click("Attack on Titan")
        waitFor { "Attack on Titan Season 2" in texts() }
        click("Attack on Titan Season 2")
        // The pick (AniList's candidate, or Shikimori's of the same title, listed last) stores its ids.
        waitFor { runBlocking { library.findAnime("aot") }!!.let { it.anilistId == 20958 || it.shikimoriId == 25777 } }
        // With an episode rated, the rating can follow the episodes (manual rating); watch dates are picked in the calendar.
        val tracking = GlobalContext.get().get<AnimeRatingStore>()
        fun preferences() = runBlocking { var now: TitleTrackingPreferences? = null; tracking.editPreferences("aot") { now = it; it }; now!! }
        click("Rating")
        waitFor { "Manual rating" in texts() }
        click("Manual rating")
        waitFor { preferences().enabled }
        click("Watch dates")
        waitFor { "Manual" in texts() }
        click("Manual")
        waitFor { "Save" in texts() }
        click("Save")
        waitFor { preferences().startDay == LocalDate.now().toEpochDay() && preferences().manuallySet }
    }

    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    /**
     * Lazy lists compose their rows while they measure; Robolectric runs no layout pass after a change that no input
     * started (data loaded in the background), so the tree is measured here first, as the Compose test rule does.
     */
    private fun texts(): List<String> = nodes(root!!.apply { measureAndLayoutForTest() }.semanticsOwner.unmergedRootSemanticsNode)
        .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /** Clicks the innermost clickable node that shows [label]. */
    private fun click(label: String) {
        val all = nodes(root!!.semanticsOwner.unmergedRootSemanticsNode)
        fun clickable(node: SemanticsNode) = node.config.getOrNull(SemanticsActions.OnClick) != null
        fun shows(node: SemanticsNode) = nodes(node).any { n ->
            n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label } ||
                n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().contains(label)
        }
        all.last { clickable(it) && shows(it) }.config[SemanticsActions.OnClick].action!!.invoke()
        waitFor { true }
    }

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        do {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            Thread.sleep(10)
        } while (!condition() && System.currentTimeMillis() < deadline)
        if (!condition()) println("TEXTS " + (if (root != null) texts() else "no root"))
        assertTrue(condition())
    }
}
