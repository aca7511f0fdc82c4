package app.audiobook.detail

import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.di.findRoot
import app.di.forgetComposeKoin
import app.home.LibraryViewModel
import app.screens.composableScreenLambda
import com.example.myapplication.ui.navigation.BookDetailsRoute
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.junit.After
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
import org.robolectric.shadows.ShadowLooper
import stubs.StubServer

/**
 * The book details through the program's details route: BookDetailsRoute's destination as the nav graph joins it
 * (ComposableScreenLambda's book branch with the home view model); the program's Koin start gives the screen its view
 * model, which loads the catalogue book (stubs/aknigi24) through the program's sources; its title and narrator show.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BookDetailsRouteTest {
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
    fun theBookScreenShowsDetailsAndNarration() {
        open("piknik-na-obochine", "Пикник на обочине", "Алексей Кузнецов")
        assertTrue(texts().toString(), "Пикник на обочине" in texts())
    }

    /** A book the source withholds shows why in place of the loading line. */
    @Test
    fun aWithheldBookShowsTheRightsHolderNotice() =
        open("udalennaya-kniga", "Удалённая книга", "Unavailable at the rights holder's request")

    private fun open(key: String, title: String, shown: String) {
        // Frames follow the clock, so a spinner that never stops still lets each wait step end.
        ShadowChoreographer.setPaused(true); ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val library = GlobalContext.get().get<LibraryViewModel>()
        activity.setContent {
            val nav = rememberNavController()
            NavHost(nav, BookDetailsRoute("aknigi24", key, title, null)) {
                composable<BookDetailsRoute>(content = composableScreenLambda(library, nav, 1))
            }
        }
        waitFor { root = findRoot(activity.window.decorView); root != null && shown in texts().joinToString() }
    }

    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    private fun texts(): List<String> = nodes(root!!.semanticsOwner.unmergedRootSemanticsNode)
        .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        do {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            Thread.sleep(10)
        } while (!condition() && System.currentTimeMillis() < deadline)
        if (!condition()) println("TEXTS " + (if (root != null) texts() else "no root"))
        assertTrue(condition())
    }
}
