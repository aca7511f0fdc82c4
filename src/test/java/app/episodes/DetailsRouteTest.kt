package app.episodes

import android.content.Intent
import androidx.compose.ui.platform.ViewRootForTest
import app.data.LocalDataSource
import app.di.ComposeScreen
import app.di.forgetComposeKoin
import app.library.model.Anime
import app.sync.AuthRepository
import com.example.myapplication.MainActivity
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowChoreographer
import start.ProcessStartRunner
import stubs.StubServer

/**
 * The title details as the program opens a title: MainActivity started with the OPEN_ANIME intent of a stored title, home
 * navigates its graph to DetailsRoute (HomeScreenContent), and the details' episodes tab lists the title's episodes
 * (its seasons, from the AniList stand-in).
 */
@RunWith(ProcessStartRunner::class)
class DetailsRouteTest : ComposeScreen(30_000) {
    @After
    fun tearDown() {
        ViewRootForTest.onViewCreatedCallback = null
        stopKoin()
    }

    @Test
    fun aStoredTitleOpensInItsDetailsRouteWithItsEpisodes() {
        StubServer().start().use {
            forgetComposeKoin()
            GlobalContext.get().get<AuthRepository>().setGuest(true)
            runBlocking {
                GlobalContext.get().get<LocalDataSource>().insertAnime(
                    Anime(id = "aot", title = "Attack on Titan", episodes = 25, rating = 0f, imageFileName = null,
                        orderIndex = 0, dateAdded = 1L, anilistId = 16498),
                )
            }
            ShadowChoreographer.setPaused(true)
            ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
            ViewRootForTest.onViewCreatedCallback = { roots += it }
            val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
                .setAction("com.example.vetro.action.OPEN_ANIME").putExtra("com.example.vetro.extra.OPEN_ANIME_ID", "aot")
            Robolectric.buildActivity(MainActivity::class.java, intent).setup()

            // The details page of the title (its watch-dates row is the details sheet's own).
            idleUntil { shown("Attack on Titan") && shown("Watch dates") }
            click("Episodes")
            // The seasons from the AniList stand-in's sequel chain; a season's row unfolds its episodes.
            idleUntil { shown("Season 2") }
            click("Season 1")
            idleUntil { shown("Episode 1") }
        }
    }

    /**
     * An anime added through home's Menu › Add with watched episodes and no catalogue ids gets one local season of
     * them; bound to AniList through More › Wrong source (by id), its season takes the bound title's episodes.
     */
    @Test
    fun anAddedTitleListsItsEpisodesAndTakesTheBoundLayout() {
        StubServer().start().use {
            forgetComposeKoin()
            GlobalContext.get().get<AuthRepository>().setGuest(true)
            ShadowChoreographer.setPaused(true)
            ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
            ViewRootForTest.onViewCreatedCallback = { roots += it }
            Robolectric.buildActivity(MainActivity::class.java).setup()
            idleUntil { shown("Menu") }
            click("Menu")
            idleUntil { shown("Add") }
            click("Add")
            idleUntil { shown("Add title") }
            setText("Enter title name...", "Trigun")
            setText("00", "3")
            click("Save")
            idleUntil { shown("Trigun") && !shown("Add title") }
            clickCard("Trigun")
            idleUntil { shown("Watch dates") }
            click("Episodes")
            idleUntil { shown("Trigun · 3 ep.") }
            click("Details")
            click("More")
            idleUntil { shown("Wrong source") }
            click("Wrong source")
            setText("Title or id", "1")
            click("Search")
            idleUntil { shown("Cowboy Bebop") }
            click("Cowboy Bebop")
            click("Episodes")
            idleUntil { shown("Cowboy Bebop · 26 ep.") }
        }
    }
}
