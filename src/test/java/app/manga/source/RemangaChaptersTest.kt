package app.manga.source

import android.app.Application
import app.anilist.RateLimiter
import app.net.StubRoute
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
import java.net.InetSocketAddress

/** Job 29: a manga is found on the default source (Remanga) through the engine, and its chapters and pages load. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RemangaChaptersTest {
    private lateinit var server: HttpServer

    @Before
    fun startStub() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            val query = exchange.requestURI.rawQuery.orEmpty()
            val body = when {
                path == "/api/v2/search/" ->
                    """{"results":[{"id":7,"dir":"one-piece","main_name":"Ван Пис","secondary_name":"One Piece"}],"next":null}"""
                path == "/api/v2/titles/one-piece/" ->
                    """{"id":7,"dir":"one-piece","main_name":"Ван Пис","description":"Пираты","branches":[{"id":70,"count_chapters":3}]}"""
                path == "/api/v2/titles/chapters/" && "branch_id=70" in query ->
                    """{"results":[
                      {"id":703,"chapter":"3","upload_date":"2024-03-01T10:00:00","is_paid":true,"publishers":[{"id":1,"name":"Team"}]},
                      {"id":702,"chapter":"2","upload_date":"2024-02-01T10:00:00","publishers":[{"id":1,"name":"Team"}]},
                      {"id":701,"chapter":"1","upload_date":"2024-01-01T10:00:00","publishers":[{"id":1,"name":"Team"}]}],"next":null}"""
                path == "/api/v2/titles/chapters/702/" ->
                    """{"id":702,"pages":[[{"link":"https://img.remanga.org/702/1.jpg"}],[{"link":"https://img.remanga.org/702/2a.jpg"},{"link":"https://img.remanga.org/702/2b.jpg"}]]}"""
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
    fun searchBindsAndListsChapters() = runBlocking {
        val remanga = DefaultMangaSource(OkHttpClient.Builder().addInterceptor(StubRoute).build(), RateLimiter(5.0, 5.0))
        val engine = MangaSourceEngine(listOf(remanga), emptyList()) { emptyList() }

        val results = engine.search("Ван Пис")
        val item = results.single().items.single()
        assertEquals("one-piece", item.url)
        assertEquals("Пираты", engine.getDetails(item)?.description)

        val chapters = engine.getChapters(item)
        assertEquals(setOf(1.0, 2.0, 3.0), chapters.mapNotNull { it.number }.toSet())
        // The paid chapter is listed but hidden.
        assertEquals(listOf(3.0), chapters.filter { it.hidden }.map { it.number })

        val second = chapters.first { it.number == 2.0 }
        assertEquals(
            listOf("https://img.remanga.org/702/1.jpg", "https://img.remanga.org/702/2a.jpg", "https://img.remanga.org/702/2b.jpg"),
            engine.getPages(second),
        )
    }
}
