package app.di

import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.CompositionLocal
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertTrue
import org.koin.compose.LocalKoinApplication
import org.koin.compose.LocalKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext
import org.robolectric.shadows.ShadowLooper

/**
 * Compose's Koin locals keep, for the whole test JVM, the first Koin they read; a test that composes after Koin was
 * restarted calls this first, so they read this test's Koin.
 */
@OptIn(KoinInternalApi::class)
fun forgetComposeKoin() {
    val holder = Class.forName("androidx.compose.runtime.LazyValueHolder").getConstructor(Function0::class.java)
    val field = CompositionLocal::class.java.getDeclaredField("defaultValueHolder").apply { isAccessible = true }
    field.set(LocalKoinApplication, holder.newInstance({ GlobalContext.get() }))
    field.set(LocalKoinScope, holder.newInstance({ GlobalContext.get().scopeRegistry.rootScope }))
}

/** The Compose root under an activity's window, for the tests that read what a screen shows. */
fun findRoot(view: View): ViewRootForTest? = when (view) {
    is ViewRootForTest -> view
    is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findRoot(view.getChildAt(it)) }
    else -> null
}

/**
 * What a screen test reads and does on every Compose root it has filled [roots] with (by
 * ViewRootForTest.onViewCreatedCallback): the activity's, and those of its popups and dialogs. [idleUntil] fails after
 * [waitMillis].
 */
abstract class ComposeScreen(private val waitMillis: Long) {
    val roots = mutableListOf<ViewRootForTest>()

    /** [stepMillis]: how far the main clock moves each round (about five times real time by default). */
    fun idleUntil(stepMillis: Long = 100, done: () -> Boolean) {
        val until = System.currentTimeMillis() + waitMillis
        while (!done()) {
            assertTrue("timed out: " + all().flatMap { texts(it) }, System.currentTimeMillis() < until)
            ShadowLooper.idleMainLooper(stepMillis, TimeUnit.MILLISECONDS)
            // As the compose test rule does while it waits: lazy lists compose their rows when measured.
            roots.filter { it.view.isAttachedToWindow }.forEach { it.measureAndLayoutForTest() }
            Thread.sleep(20)
        }
    }

    fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    fun all(): List<SemanticsNode> = roots.filter { it.view.isAttachedToWindow }.flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }

    fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString())

    fun shown(label: String) = all().any { label in texts(it) }

    /**
     * The innermost node that passes [has] and shows [label] itself or in a child, one on the screen first: a pager
     * keeps the page it leaves composed, off the screen, for a while, and a node there can't be tapped.
     */
    fun nodeWith(label: String, has: (SemanticsNode) -> Boolean): SemanticsNode =
        all().filter(has).sortedBy { it.boundsInRoot.isEmpty }.first { candidate -> nodes(candidate).any { label in texts(it) } && nodes(candidate).drop(1).none(has) }

    fun click(label: String) {
        nodeWith(label) { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!.invoke()
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
    }

    /** Clicks the smallest clickable node that shows [label]: a card, whose own buttons [click] would pick instead. */
    fun clickCard(label: String) {
        all().filter { it.config.getOrNull(SemanticsActions.OnClick) != null && nodes(it).any { n -> label in texts(n) } }
            .minBy { nodes(it).size }.config[SemanticsActions.OnClick].action!!.invoke()
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
    }

    /** Scrolls the largest lazy list forward (as a swipe would; back with a negative [by]) until [label] shows. */
    fun reveal(label: String, by: Float = 300f) {
        repeat(40) {
            if (shown(label)) return
            all().filter { it.config.getOrNull(SemanticsActions.ScrollToIndex) != null }.maxByOrNull { nodes(it).size }
                ?.config?.get(SemanticsActions.ScrollBy)?.action?.invoke(0f, by)
            // Each scroll runs to its end before the next one (a new scroll would cancel it).
            repeat(5) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS) }
            roots.filter { it.view.isAttachedToWindow }.forEach { it.measureAndLayoutForTest() }
        }
        idleUntil { shown(label) }
    }

    fun setText(label: String, value: String) {
        nodeWith(label) { it.config.getOrNull(SemanticsActions.SetText) != null }.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
    }
}
