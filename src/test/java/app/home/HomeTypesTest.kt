package app.home

import androidx.activity.ComponentActivity
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.data.LocalDataSource
import app.di.ComposeScreen
import app.di.forgetComposeKoin
import app.library.model.MediaType2
import app.sync.AuthRepository
import com.example.myapplication.MainActivity
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import start.ProcessStartRunner
import stubs.StubServer

/**
 * The home library as a new user meets it: the empty home says so; with an anime and a manga added from the search, the home
 * lists the type its search panel's tab chose, each entry as the first commit's card (type badge, episodes, Edit); a
 * film (Menu › Add) lists under the series tab.
 */
@RunWith(ProcessStartRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeTypesTest : ComposeScreen(30_000) {
    private val server = StubServer().start()

    @After
    fun tearDown() { ViewRootForTest.onViewCreatedCallback = null; server.close(); stopKoin() }

    private fun addFound(title: String) {
        idleUntil { shown(title) && shown("Add") }
        val card = all().filter { n -> nodes(n).any { title in texts(it) } && nodes(n).any { "Add" in texts(it) } }.minBy { nodes(it).size }
        nodes(card).first { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!.invoke()
    }

    @Test
    fun homeListsTheTypeItsTabChose() {
        forgetComposeKoin(); GlobalContext.get().get<AuthRepository>().setGuest(true)
        ShadowChoreographer.setPaused(true); ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        ViewRootForTest.onViewCreatedCallback = { roots += it }
        val activity: ComponentActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil { shown("Menu") && shown("Nothing in folder") }
        val library = GlobalContext.get().get<LocalDataSource>()
        click("Search")
        setText("Search collection...", "cowboy bebop")
        addFound("Cowboy Bebop")
        click("Manga")
        setText("Search collection...", "attack on titan")
        addFound("Attack on Titan")
        idleUntil { runBlocking { library.getAllAnime() }.size == 2 }

        // Back closes the search: the manga tab's type is listed.
        activity.onBackPressedDispatcher.onBackPressed()
        idleUntil { shown("Menu") && !shown("Search collection...") && shown("Attack on Titan") && !shown("Cowboy Bebop") && shown("Manga") && shown("Edit") }
        // The anime tab lists the anime again, with its episodes.
        click("Search")
        click("Anime")
        activity.onBackPressedDispatcher.onBackPressed()
        idleUntil { shown("Menu") && shown("Cowboy Bebop") && shown("26 eps") && !shown("Attack on Titan") }

        // A film added through Menu › Add lists under the series tab, and its Edit opens it again.
        click("Menu")
        click("Add")
        idleUntil { shown("Add title") }
        setText("Enter title name...", "Paper Moon Drift")
        click("Movies")
        click("Save")
        idleUntil { shown("Menu") && !shown("Add title") && runBlocking { library.getAllAnime() }.size == 3 }
        assertEquals(MediaType2.MOVIE, runBlocking { library.getAllAnime() }.single { it.title == "Paper Moon Drift" }.mediaType)
        click("Search")
        click("Series")
        activity.onBackPressedDispatcher.onBackPressed()
        idleUntil { shown("Menu") && shown("Paper Moon Drift") && !shown("Cowboy Bebop") }
        click("Edit")
        idleUntil { shown("Edit title") && all().any { it.config.getOrNull(SemanticsProperties.EditableText)?.text == "Paper Moon Drift" } }
    }
}
