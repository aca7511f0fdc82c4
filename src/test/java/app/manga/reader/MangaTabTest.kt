package app.manga.reader

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import com.example.myapplication.manga.data.MangaBindingStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import start.ProcessStartRunner
import stubs.StubServer

/**
 * The manga sources through the program: a manga title's Chapters tab, with no source bound, searches the sources (the Remanga
 * and MangaDex stand-ins) by the title; a query no source knows finds nothing; the picked result is bound and its
 * chapters are listed.
 */
@RunWith(ProcessStartRunner::class)
class MangaTabTest : MangaScreen() {

    @Test
    fun pickedSearchResultIsBoundAndItsChaptersListed() = StubServer().start().use {
        openMangaTab("op", "Ван Пис")
        waitFor { shown("Remanga") && shown("Ван Пис") }
        search("Zzyzx")
        waitFor { shown("Nothing found") }
        search("Ван Пис")
        waitFor { shown("Remanga") && shown("One Piece") }

        click("Ван Пис")
        waitFor { all().flatMap { texts(it) }.let { t -> t.any { it.startsWith("Chapter 1") } && t.any { it.startsWith("Chapter 2") } } }
        assertEquals("one-piece", GlobalContext.get().get<MangaBindingStore>().findBinding("op")?.mangaId)
    }

    private fun search(query: String) {
        setText("Search manga", query)
        nodeWith("Search manga") { it.config.getOrNull(SemanticsActions.OnImeAction) != null }.config[SemanticsActions.OnImeAction].action!!.invoke()
    }
}
