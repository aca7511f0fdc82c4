package app.manga.reader

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import app.data.LocalDataSource
import app.di.forgetComposeKoin
import app.flow.ops.ChapterTranslationController
import app.library.model.Anime
import app.library.model.MediaType2
import app.progress.ReadingProgressRepository
import app.sync.AuthRepository
import com.example.myapplication.MainActivity
import com.example.myapplication.manga.ui.MangaReaderActivity
import java.time.Duration
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import start.ProcessStartRunner
import stubs.StubServer

/**
 * The manga reader as the program runs it: a stored manga opened from MainActivity, bound to the Remanga stand-in in its chapters
 * tab; a chapter tapped there opens MangaReaderActivity, whose reader (MotionDefaults.ReaderScreen) shows the page,
 * the page count and the layout controls. Next at the end of chapter 1 opens chapter 2 at its first page, stored as
 * not read, while chapter 1 is stored as read. The page translation's switch shows in the reader's bar, refused. Its chapters:
 * the tab lists the chapters by volume (a folded one's chapters leave it), and counts chapter 1 read once back.
 */
@RunWith(ProcessStartRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReaderFromTitleTest : MangaScreen() {
    @Test
    fun aChapterOfTheBoundTitleOpensInTheReaderAndNextKeepsItsOwnProgress() {
        StubServer().start().use {
            forgetComposeKoin()
            val koin = GlobalContext.get()
            koin.get<AuthRepository>().setGuest(true)
            runBlocking {
                koin.get<LocalDataSource>().insertAnime(
                    Anime(id = "op", title = "Ван Пис", episodes = 0, rating = 0f, imageFileName = null, orderIndex = 0,
                        dateAdded = 1L, mediaType = MediaType2.MANGA),
                )
            }
            ShadowChoreographer.setPaused(true)
            ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
            ViewRootForTest.onViewCreatedCallback = { roots += it }
            val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
                .setAction("com.example.vetro.action.OPEN_ANIME").putExtra("com.example.vetro.extra.OPEN_ANIME_ID", "op")
            val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

            // The chapters tab searches the sources by the title; the Remanga result is bound and its chapters listed.
            idleUntil { shown("Chapters") }
            click("Chapters")
            idleUntil { all().any { n -> texts(n).any { it.startsWith("One Piece") } } }
            click("Ван Пис")
            // The chapters come through the Remanga limiter, which refills by the wall clock: the main clock keeps to it.
            waitFor { shown("Chapter 1") && shown("Chapter 2") }
            // The chapters by volume, none read yet; a folded volume's chapters leave the list.
            assertTrue(shown("Volume 1") && shown("Ван Пис · 0 of 2 read") && shown("Ван Пис · 0 of 1 read"))
            idleUntil { shown("Chapter 3") }
            all().last { it.config.getOrNull(SemanticsActions.OnClick) != null && nodes(it).any { n -> "Volume 2" in texts(n) } }
                .config[SemanticsActions.OnClick].action!!.invoke()
            idleUntil { !shown("Chapter 3") }
            // Each Remanga request waits for its rate limit (one each 5.5 s of the wall clock), while the looper's clock
            // runs ahead of it past the source's timeouts: the reader asks once the limit has a request again.
            Thread.sleep(5_600)
            // The chapter's row (it holds its download button too).
            all().filter { it.config.getOrNull(SemanticsActions.OnClick) != null && nodes(it).any { n -> "Chapter 1" in texts(n) } }
                .minBy { nodes(it).size }.config[SemanticsActions.OnClick].action!!.invoke()

            val titleRoots = roots.toList()
            roots.clear()
            Robolectric.buildActivity(MangaReaderActivity::class.java, shadowOf(main).nextStartedActivity).setup()
            idleUntil { shown("Chapter 1") && shown("1 / 1") && shown("Pages") && shown("Next") }

            Thread.sleep(5_600)
            click("Next")
            idleUntil { shown("Chapter 2") && shown("1 / 3") }
            val progress = koin.get<ReadingProgressRepository>()
            val (first, second) = ReaderCache.chapters("op").let { list -> listOf(1.0, 2.0).map { n -> list.first { it.number == n }.key } }
            idleUntil { runBlocking { progress.getChapterProgress("op", second) } != null }
            assertEquals(0 to false, runBlocking { progress.getChapterProgress("op", second) }!!.let { it.pageIndex to it.read })
            assertEquals(true, runBlocking { progress.getChapterProgress("op", first) }?.read)

            // The layout control turns the strip into pages.
            click("Pages")
            idleUntil { shown("Strip") && shown("1 / 3") }
            // In pages a tap hides the bars; then a tap on the trailing third (the left one, right to left) turns the
            // page, and a tap in the middle shows the bars again.
            tap(0.5f)
            idleUntil { !shown("1 / 3") }
            tap(0.1f)
            tap(0.5f)
            idleUntil { shown("2 / 3") }
            // The translate switch is there, and refused: this is not the official build.
            click("Translate")
            assertTrue(shown("Official build only"))
            assertFalse(koin.get<ChapterTranslationController>().state.value.enabled)

            // Back on the title, chapter 1 shows read, and its volume counts it.
            roots.clear()
            roots += titleRoots
            idleUntil { shown("Ван Пис · 1 of 2 read") }
            assertTrue(all().any { row -> nodes(row).any { "Chapter 1" in texts(it) } && nodes(row).any { "Read" in texts(it) } && nodes(row).none { "Chapter 2" in texts(it) } })
        }
    }

    /** A tap at [x] (a fraction of the width) halfway down the reader; a page it turns settles before the next tap. */
    private fun tap(x: Float) {
        val view = roots.first { it.view.isAttachedToWindow }.view
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, view.width * x, view.height / 2f, 0))
        }
        repeat(10) { ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); Thread.sleep(20) }
    }
}
