package app.compose2

import androidx.activity.ComponentActivity
import app.di.ComposeScreen
import app.di.forgetComposeKoin
import org.junit.Before
import androidx.activity.compose.setContent
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionLayout
import androidx.compose.ui.platform.ViewRootForTest
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.data.LocalDataSource
import app.library.model.Anime
import app.screens.bookDetailsContentLambda
import com.example.myapplication.ui.navigation.HomeRoute
import java.time.Duration
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import start.ProcessStartRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import stubs.StubServer

/**
 * The home route's screen (SharedNavContent's HomeRoute lambda, HomeScreen) lists the stored titles through the
 * Koin-built home view model and filters them by the search box; its menu opens the library's statistics and
 * the release calendar's month and days; its discovery card opens the recommendations.
 */
@RunWith(ProcessStartRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeScreenTest : ComposeScreen(15_000) {
    @Before
    fun forget() = forgetComposeKoin()

    @After
    fun tearDown() {
        ViewRootForTest.onViewCreatedCallback = null
        stopKoin()
    }

    @OptIn(ExperimentalSharedTransitionApi::class)
    @Test
    fun homeListsTheLibraryFiltersItAndShowsItsStats() {
        StubServer().start().use {
            val koin = GlobalContext.get()
            runBlocking {
                val library = koin.get<LocalDataSource>()
                library.insertAnime(Anime(id = "mu", title = "Mushishi", episodes = 26, rating = 9f, imageFileName = null, orderIndex = 0, dateAdded = 1L, anilistId = 1))
                library.insertAnime(Anime(id = "sl", title = "Solo Leveling", episodes = 12, rating = 7f, imageFileName = null, orderIndex = 1, dateAdded = 2L))
            }
            val home = koin.get<app.home.LibraryViewModel>()
            val settings = koin.get<app.settings.ui.LibraryViewModel>()
            // Frames come only as the clock moves (16 ms apart), so the menu popup's endless position polling ends with each idle.
            ShadowChoreographer.setPaused(true)
            ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
            ViewRootForTest.onViewCreatedCallback = { roots += it }
            val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            activity.setContent {
                val nav = rememberNavController()
                SharedTransitionLayout {
                    NavHost(nav, HomeRoute) {
                        composable<HomeRoute>(content = bookDetailsContentLambda(settings, nav, home, this@SharedTransitionLayout))
                    }
                }
            }
            idleUntil { shown("Mushishi") && shown("Solo Leveling") }

            koin.get<ai.provider.CredentialsStore>().save(ai.provider.AnimeEntry.OPENROUTER, "sk-or-test")
            click("Menu")
            click("Stats")
            // The stats screen's summary: the mean rating of the two titles, and its AI explanation (the AI stand-in).
            idleUntil { shown("Your Watch Stats") && shown("Collection overview") && shown("8.0") &&
                shown("Your data, read back: Total titles: 2;Average rating: 8.0;Total episodes: 38;Favorites: 0") }
            click("Close")
            // The release calendar shows this month and today's releases; a tap on another day shows that day's.
            click("Menu")
            click("Calendar")
            val today = LocalDate.now()
            val day = DateTimeFormatter.ofPattern("EEEE, MMMM d", Locale.ENGLISH)
            idleUntil { shown("Release calendar") && shown(today.month.getDisplayName(TextStyle.FULL_STANDALONE, Locale.ENGLISH) + " " + today.year) && shown(day.format(today)) }
            val other = if (today.dayOfMonth < today.lengthOfMonth()) today.plusDays(1) else today.minusDays(1)
            click(other.dayOfMonth.toString())
            idleUntil { shown(day.format(other)) && !shown(day.format(today)) }
            click("Close")

            // While search is open the tab bar steps aside, and the list keeps the titles matching the query.
            click("Search")
            setText("Search collection...", "Mushi")
            idleUntil { !shown("Solo Leveling") && !shown("Menu") }
            assertTrue(shown("Mushishi"))

            // With no query the list's discovery card opens the recommendations; a skipped title leaves them,
            // an added one is marked and stored in the library.
            setText("Search collection...", "")
            idleUntil { shown("Recommendations") }
            click("Recommendations")
            val picks = listOf("Fullmetal Alchemist: Brotherhood", "Frieren: Beyond Journey's End")
            idleUntil { picks.all { shown(it) } }
            click("Not interested")
            idleUntil { picks.count { shown(it) } == 1 }
            click("Add")
            idleUntil { shown("In library") }
            assertTrue(runBlocking { koin.get<LocalDataSource>().getAllAnime() }.any { it.title in picks })
        }
    }
}
