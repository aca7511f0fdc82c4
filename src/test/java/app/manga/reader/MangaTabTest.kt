package app.manga.reader

import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.anilist.Language
import app.di.findRoot
import app.di.forgetComposeKoin
import com.example.myapplication.manga.data.MangaBindingStore
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import stubs.StubServer

/**
 * Job 29 through the title's manga tab: with no source bound, the tab's Koin-built view model searches the sources
 * (the Remanga stand-in) by the title; the picked result is bound and its chapters are listed.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MangaTabTest {
    private var root: ViewRootForTest? = null

    @After
    fun stop() = stopKoin()

    @Test
    fun pickedSearchResultIsBoundAndItsChaptersListed() = StubServer().start().use {
        forgetComposeKoin()
        // Frames wait for the main clock instead of moving it: the spinners' endless animations would otherwise run
        // it past the source's timeouts at once.
        ShadowChoreographer.setPaused(true)
        val koin = GlobalContext.get()
        val viewModel = koin.get<MangaReaderViewModel> { parametersOf("op", "Ван Пис", "") }
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { ChapterItemDefaults.ChapterItem("op", "Ван Пис", "", Language.EN, Modifier, viewModel) }
        waitFor { root = findRoot(activity.window.decorView); root != null && "Ван Пис" in texts() }

        val all = nodes(root!!.semanticsOwner.unmergedRootSemanticsNode)
        all.last { it.config.getOrNull(SemanticsActions.OnClick) != null && nodes(it).any { n -> "Ван Пис" in n.texts() } }
            .config[SemanticsActions.OnClick].action!!.invoke()
        waitFor { texts().any { it.startsWith("Chapter 1") } && texts().any { it.startsWith("Chapter 2") } }
        assertEquals("one-piece", koin.get<MangaBindingStore>().findBinding("op")?.mangaId)
    }

    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    private fun SemanticsNode.texts() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    private fun texts(): List<String> = nodes(root!!.apply { measureAndLayoutForTest() }.semanticsOwner.unmergedRootSemanticsNode).flatMap { it.texts() }

    /** Idles the main looper as the wall clock goes (as on a device: the source's rate limiter refills by the wall
     *  clock and waits on the main one) until [condition] holds or 40 s have passed. */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 40_000
        var last = System.nanoTime()
        do {
            Thread.sleep(10)
            val ms = (System.nanoTime() - last) / 1_000_000
            last += ms * 1_000_000
            ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)
        } while (!condition() && System.currentTimeMillis() < deadline)
        assertTrue(if (root != null) texts().toString() else "no root", condition())
    }
}
