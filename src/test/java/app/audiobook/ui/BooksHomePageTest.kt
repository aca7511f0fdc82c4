package app.audiobook.ui

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionLayout
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.ViewRootForTest
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.compose2.HomePage
import app.compose2.HomePager
import app.di.ComposeScreen
import app.di.forgetComposeKoin
import app.screens.composableScreenLambda
import com.example.myapplication.ui.navigation.BookDetailsRoute
import com.example.myapplication.ui.navigation.HomeRoute
import detail.DetailController
import detail.DetailViewModel
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode
import start.ProcessStartRunner
import stubs.StubServer

/**
 * The shelves and the book details from the program's home pager: its Books page is the first commit's (BookScreenContent over the
 * Koin-built ShelfViewModel): the catalogue stand-in's shelves and genres (stubs/aknigi24) as cards, whose covers fail
 * to load and show the first commit's placeholder; a genre's card opens the shelf, whose book opens the nav graph's
 * book route (its narrator shows); back on the page, its search lists a source's book.
 */
@RunWith(ProcessStartRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BooksHomePageTest : ComposeScreen(20_000) {
    @Before
    fun forget() = forgetComposeKoin()

    @After
    fun tearDown() {
        ViewRootForTest.onViewCreatedCallback = null
        stopKoin()
    }

    @OptIn(ExperimentalSharedTransitionApi::class)
    @Test
    fun theBooksPageListsShelvesAndOpensABook() {
        StubServer().start().use {
            val koin = GlobalContext.get()
            val home = koin.get<app.home.LibraryViewModel>()
            val settings = koin.get<app.settings.ui.LibraryViewModel>()
            ViewRootForTest.onViewCreatedCallback = { roots += it }
            val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            activity.setContent {
                val nav = rememberNavController()
                SharedTransitionLayout {
                    NavHost(nav, HomeRoute) {
                        composable<HomeRoute> {
                            // The home's pager as HomeScreen passes it its state, opened on the Books page.
                            val pager = rememberPagerState(HomePage.Books.ordinal) { HomePage.entries.size }
                            val scope = rememberCoroutineScope()
                            val details = koinViewModel<DetailViewModel>()
                            val flags = remember { List(6) { mutableStateOf(it == 5) } }
                            HomePager(pager, remember { DetailController(scope, details) }, flags[0], nav, home, this@SharedTransitionLayout, this,
                                settings, flags[1], flags[5], home.languageState.collectAsState(), flags[2], flags[3], flags[4])
                        }
                        composable<BookDetailsRoute>(content = composableScreenLambda(home, nav, 1))
                    }
                }
            }
            // The source's shelves and its genres, each a card with its title and subtitle.
            idleUntil { shown("Новинки") && shown("Updated just now") }
            val list = all().first { it.config.getOrNull(SemanticsProperties.VerticalScrollAxisRange) != null }
            idleUntil { shown("Другие миры").also { if (!it) list.config[SemanticsActions.ScrollBy].action!!.invoke(0f, 300f) } }
            // Once the refresh has been through the shelves, the genre's card shows its book. The catalogue's covers fail
            // to load (the stand-in has none): each shows the first commit's placeholder, the book's title on its style's
            // card, and no picture.
            idleUntil {
                all().any { n ->
                    n.config.getOrNull(SemanticsActions.OnClick) != null &&
                        listOf("Другие миры", "1 book", "Пикник на обочине").all { label -> nodes(n).any { label in texts(it) } }
                }
            }
            assertTrue(all().none { n -> n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().contains("Мастер и Маргарита") })

            // The genre's card opens its shelf: its summary, its best three and all its books; back closes it, and a
            // book of it opens its page.
            click("Другие миры")
            idleUntil { shown("Best on the shelf") && shown("All books") && shown("Аркадий Стругацкий, Борис Стругацкий") }
            activity.onBackPressedDispatcher.onBackPressed()
            idleUntil { !shown("Best on the shelf") }
            click("Другие миры")
            idleUntil { shown("Аркадий Стругацкий, Борис Стругацкий") }
            // The shelf's tile of the book (its authors' line is the tile's alone).
            click("Аркадий Стругацкий, Борис Стругацкий")
            idleUntil { shown("Алексей Кузнецов") }

            activity.onBackPressedDispatcher.onBackPressed()
            idleUntil { shown("Search books") && shown("Новинки") }
            setText("Search books", "маргарита")
            idleUntil { shown("Михаил Булгаков") && !shown("Новинки") }
        }
    }
}
