package app.home

import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import app.data.LocalDataSource
import app.di.ComposeScreen
import app.di.forgetComposeKoin
import app.library.AnalyticsTracker
import app.library.model.MediaType2
import app.sync.AuthRepository
import app.wikidata.TmdbV3Api
import com.example.myapplication.MainActivity
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import start.ProcessStartRunner
import stubs.StubServer

/**
 * The online search as a new user meets it: home's search panel searches the tab's type online (anime and manga on the AniList
 * stand-in, series on TMDB's, books on the audiobook sites' stand-ins); a result's Add stores it, and the results the
 * library then holds are marked (by the first commit's rule: a title containing the stored one, of the same type).
 */
@RunWith(ProcessStartRunner::class)
// A tall screen, so that the list composes the library card and both results at once.
@Config(qualifiers = "w400dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeSearchAddTest : ComposeScreen(30_000) {
    private val server = StubServer().start()

    @After
    fun tearDown() { ViewRootForTest.onViewCreatedCallback = null; TmdbV3Api.apiKey.set(""); server.close(); stopKoin() }

    /** The result card that shows [title] and [label] (Add or Added): the smallest node holding both. */
    private fun card(title: String, label: String): SemanticsNode? =
        all().filter { n -> nodes(n).any { title in texts(it) } && nodes(n).any { label in texts(it) } }.minByOrNull { nodes(it).size }

    private fun add(title: String) = nodes(card(title, "Add")!!)
        .first { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!.invoke()

    @Test
    fun eachTabSearchesItsTypeAndAnAddedResultIsStoredAndMarked() {
        forgetComposeKoin(); GlobalContext.get().get<AuthRepository>().setGuest(true)
        ShadowChoreographer.setPaused(true); ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        ViewRootForTest.onViewCreatedCallback = { roots += it }
        Robolectric.buildActivity(MainActivity::class.java).setup()
        idleUntil { shown("Menu") }
        click("Search")
        idleUntil { shown("Search collection...") && shown("Manga") && !shown("Menu") }
        setText("Search collection...", "attack on titan")
        idleUntil { card("Attack on Titan", "Add") != null && card("Attack on Titan Season 2", "Add") != null }
        add("Attack on Titan")
        val library = GlobalContext.get().get<LocalDataSource>()
        idleUntil { runBlocking { library.getAllAnime() }.isNotEmpty() }
        assertEquals(listOf("Attack on Titan" to MediaType2.ANIME), runBlocking { library.getAllAnime() }.map { it.title to it.mediaType })
        // The stored title, and the sequel whose title contains it, are marked; the stored card lists above them.
        idleUntil { card("Attack on Titan", "Added") != null && card("Attack on Titan Season 2", "Added") != null && shown("Edit") }

        // The manga tab searches the query again as manga: the same title of another type is not marked.
        click("Manga")
        idleUntil { card("Attack on Titan", "Add") != null && !shown("Attack on Titan Season 2") }

        // The series tab searches TMDB, never AniList: with no TMDB key in the tree nothing is asked and nothing found;
        // with one (as a build that holds it), the series found is stored as a series.
        click("Series")
        setText("Search collection...", "frieren")
        val settled = System.currentTimeMillis() + 1_500
        idleUntil { shown("No results found") && System.currentTimeMillis() > settled }
        assertTrue(all().none { n -> texts(n).any { "Frieren" in it } })
        TmdbV3Api.apiKey.set("stub-tmdb-key")
        setText("Search collection...", "dark")
        idleUntil { card("Dark", "Add") != null }
        add("Dark")
        idleUntil { runBlocking { library.getAllAnime() }.size == 2 }
        assertEquals(MediaType2.SERIES, runBlocking { library.getAllAnime() }.single { it.title == "Dark" }.mediaType)

        // The books tab searches the audiobook sites; an added book goes to the audiobook library.
        click("Books")
        setText("Search collection...", "маргарита")
        // The book sites are asked within a timeout on the main clock: it moves about as fast as real time here.
        idleUntil(10) { card("Мастер и Маргарита", "Add") != null }
        add("Мастер и Маргарита")
        val books = GlobalContext.get().get<AnalyticsTracker>()
        idleUntil { card("Мастер и Маргарита", "Added") != null && runBlocking { books.item.first() }.isNotEmpty() }
        assertTrue(runBlocking { books.item.first() }.contains(AnalyticsTracker.normalizeTitle("Мастер и Маргарита")))
        assertEquals(2, runBlocking { library.getAllAnime() }.size)
    }
}
