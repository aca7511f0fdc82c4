package app.manga.reader

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import com.example.myapplication.manga.data.MangaDataSource
import com.example.myapplication.manga.ui.MangaReaderActivity
import java.io.File
import java.net.URI
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.ProcessStartRunner
import stubs.StubServer
import stubs.remanga.RemangaImages

/**
 * The manga chapter download through the program: a bound manga's chapter row queues its download (MangaDownloadWorker in the program's
 * WorkManager); the finished chapter is recorded as downloaded with its page files, and with every host gone the
 * chapter opens in the reader from those files.
 */
@RunWith(ProcessStartRunner::class)
class ChapterDownloadTest : MangaScreen() {

    @Test
    fun aDownloadedChapterOpensOffline() {
        val server = StubServer().start()
        openMangaTab("op", "Ван Пис")
        waitFor { shown("Remanga") && shown("Ван Пис") }
        click("Ван Пис")
        waitFor { chapterRow("Chapter 2") != null }

        val store = GlobalContext.get().get<MangaDataSource>()
        nodes(chapterRow("Chapter 2")!!).drop(1).first { it.config.getOrNull(SemanticsActions.OnClick) != null && "Download" in nodes(it).flatMap { n -> texts(n) } }
            .config[SemanticsActions.OnClick].action!!.invoke()
        // The queue entry becomes a downloaded chapter of the bound manga, its pages saved in page order.
        waitFor { store.downloads.value.isNotEmpty() && store.chapterPages.value.isEmpty() }
        val downloaded = store.downloads.value.values.single()
        assertEquals("one-piece", downloaded.mangaId)
        listOf("/702/1.jpg", "/702/2a.jpg", "/702/2b.jpg").forEachIndexed { index, path ->
            assertArrayEquals(RemangaImages.pageBytes(path), File(downloaded.pages[index]).readBytes())
        }

        server.close()
        chapterRow("Chapter 2")!!.config[SemanticsActions.OnClick].action!!.invoke()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val reader = Robolectric.buildActivity(MangaReaderActivity::class.java, intent).setup().get()
        waitFor { reader.viewModel.uiState.value is Ready }
        val pages = (reader.viewModel.uiState.value as Ready).pages
        assertEquals(downloaded.pages, pages.map { File(URI(it.imageUrl)).path })
        assertTrue(pages.all { it.imageUrl.startsWith("file:") })
    }

    /** The row of the chapter whose label starts with [label]. */
    private fun chapterRow(label: String): SemanticsNode? =
        all().lastOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null && nodes(it).any { n -> texts(n).any { t -> t.startsWith(label) } } }
}
