package app.flow.ops

import ai.provider.AnimeEntry
import ai.provider.CredentialsStore
import app.anilist.Language
import com.example.myapplication.manga.domain.MangaPage
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stubs.StubServer

/**
 * The manga page translation through the program's Koin: the reader's translate switch stays off in a build that is not the official one
 * (AiAvailabilityGate), even with an AI key saved, so the reader asks for no translation; the page annotator itself
 * loads the page from its source (the Remanga stand-in) and fails at the detector, whose model is not to be had, and a
 * chapter's translation stops at that first failed page.
 */
@RunWith(RobolectricTestRunner::class)
class MangaPageTranslationTest {
    @After
    fun tearDown() = stopKoin()

    @Test
    fun translationIsRefusedUnofficiallyAndStopsAtAPageWithoutModels() = StubServer().start().use {
        val koin = GlobalContext.get()
        koin.get<CredentialsStore>().save(AnimeEntry.OPENROUTER, "sk-or-test")
        val controller = koin.get<ChapterTranslationController>()
        assertFalse(runBlocking { controller.setEnabled(true) })
        assertEquals(AiStatus.AiUnavailable(AiUnavailableReason.UNOFFICIAL_BUILD), controller.state.value.availability)
        assertFalse(controller.state.value.isActive)

        val annotator = koin.get<ImageAnnotator>()
        val reported = mutableListOf<Int>()
        val context = ChapterTranslationContext("remanga", "702", Language.EN, { reported += it }, true, "ja")
        val pages = listOf(MangaPage(0, "https://img.remanga.org/702/1.jpg"), MangaPage(1, "https://img.remanga.org/702/2a.jpg"))
        val first = runBlocking { annotator.translatePage(context, pages[0], WorkContext("Ван Пис", null)) }
        assertEquals(FailureReason.ANALYSIS, (first as FailedOutcome).reason)
        assertTrue(first.detail!!, "detector.onnx: no model" in first.detail!!)

        reported.clear()
        runBlocking { annotator.translatePages(context, pages, 0, WorkContext("Ван Пис", null)) }
        assertEquals(listOf(0), reported)
        assertTrue(annotator.pageTranslations.value.isEmpty())
    }
}
