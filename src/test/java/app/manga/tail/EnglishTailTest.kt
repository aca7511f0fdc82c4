package app.manga.tail

import android.app.Application
import app.data.JsonFileStore
import app.manga.prefetch.MangaSourceId
import app.manga.source.EnMangaSource
import app.net.StubRoute
import com.example.myapplication.manga.domain.MangaChapter
import com.example.myapplication.manga.ja.EnMatch
import com.example.myapplication.manga.ja.NativeEntry
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File
import java.nio.file.Files
import stubs.StubServer

/**
 * A title is bound to MangaDex (the English source) through the catalog search, and its
 * newer English chapters are appended to a chapter list as the tail, from the MangaDex stand-in (stubs/mangadex).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EnglishTailTest {
    private lateinit var server: StubServer

    @Before
    fun startStub() {
        server = StubServer().start()
    }

    @After
    fun stopStub() = server.close()

    @Test
    fun newerEnglishChaptersAreAppended() = runBlocking {
        val dir = Files.createTempDirectory("tail").toFile()
        val source = EnMangaSource(OkHttpClient.Builder().addInterceptor(StubRoute).build())
        val titles = CachedTitleRepository(source, JsonFileStore(File(dir, "titles.json"), NativeEntry.serializer(), "JaTitles"))
        val english = MangaRepository(source, source, titles, JsonFileStore(File(dir, "en.json"), EnMatch.serializer(), "EnMatches"))
        val fetcher = TailChapterFetcher(emptyList(), titles, JsonFileStore(File(dir, "ja.json"), com.example.myapplication.manga.ja.JaMatch.serializer(), "JaMatches"),
            JsonFileStore(File(dir, "health.json"), com.example.myapplication.manga.ja.JaHealth.serializer(), "JaHealth"), english)

        val ru = MangaSourceId("https://remanga.org")
        val listed = listOf(10.0, 9.0).map { MangaChapter(ru, "frieren", "ch-${it.toInt()}", number = it, language = "ru") }
        val merged = fetcher.appendTail(listed, "Frieren", "ru", emptyList(), allowSearch = true)

        // Chapters 11 and 12 come from MangaDex (in English only), newest first, before the listed ones.
        assertEquals(listOf(12.0, 11.0, 10.0, 9.0), merged.map { it.number })
        assertEquals(listOf("en", "en", "ru", "ru"), merged.map { it.language })
        // The binding is stored: the native names and the MangaDex id.
        assertEquals("md-1", titles.lookup("Frieren", emptyList())?.mangaDexId)
        assertEquals(listOf("葬送のフリーレン", "Sousou no Frieren"), titles.lookup("Frieren", emptyList())?.names)
        assertEquals("md-1", english.lookupMatch("Frieren", emptyList())?.mangaId)
    }
}
