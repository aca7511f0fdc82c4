package app.manga.tail

import android.app.Application
import app.data.JsonFileStore
import app.manga.prefetch.MangaSourceId
import app.manga.source.EnMangaSource
import app.net.StubRoute
import com.example.myapplication.manga.domain.MangaChapter
import com.example.myapplication.manga.ja.EnMatch
import com.example.myapplication.manga.ja.NativeEntry
import com.sun.net.httpserver.HttpServer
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
import java.net.InetSocketAddress
import java.nio.file.Files

/**
 * Job 29: a title is bound to MangaDex (the English source) through the catalog search, and its
 * newer English chapters are appended to a chapter list as the tail.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EnglishTailTest {
    private lateinit var server: HttpServer
    private val paths = mutableListOf<String>()

    private val manga = """{"id":"md-1","attributes":{"title":{"en":"Frieren"},
        "altTitles":[{"ja":"葬送のフリーレン"}],"originalLanguage":"ja"},
        "relationships":[{"id":"a1","type":"author","attributes":{"name":"Yamada Kanehito"}}]}"""

    private fun chapter(id: String, number: String, lang: String) =
        """{"id":"$id","attributes":{"chapter":"$number","translatedLanguage":"$lang",
        "publishAt":"2024-01-0${number.last()}T00:00:00+00:00","pages":20},"relationships":[]}"""

    @Before
    fun startStub() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            paths += path
            val body = when {
                path == "/manga" -> """{"data":[$manga],"total":1}"""
                path == "/manga/md-1" -> """{"result":"ok","data":$manga}"""
                path == "/manga/md-1/feed" ->
                    """{"data":[${chapter("c12", "12", "en")},${chapter("c11", "11", "en")},${chapter("c10", "10", "en")}],"total":3}"""
                else -> null
            }
            val bytes = (body ?: "{}").toByteArray()
            exchange.sendResponseHeaders(if (body == null) 404 else 200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        System.setProperty(StubRoute.PROPERTY, "http://127.0.0.1:${server.address.port}")
    }

    @After
    fun stopStub() {
        System.clearProperty(StubRoute.PROPERTY)
        server.stop(0)
    }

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

        // Chapters 11 and 12 come from MangaDex, newest first, before the listed ones.
        assertEquals(listOf(12.0, 11.0, 10.0, 9.0), merged.map { it.number })
        assertEquals(listOf("en", "en", "ru", "ru"), merged.map { it.language })
        // The binding is stored: the native names and the MangaDex id.
        assertEquals("md-1", titles.lookup("Frieren", emptyList())?.mangaDexId)
        assertEquals(listOf("葬送のフリーレン"), titles.lookup("Frieren", emptyList())?.names)
        assertEquals("md-1", english.lookupMatch("Frieren", emptyList())?.mangaId)
    }
}
