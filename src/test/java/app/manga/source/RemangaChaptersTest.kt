/*
 * Runs DefaultMangaSource through MangaSourceEngine against a StubServer that is started before
 * each test and closed after it. Search, details, chapters and pages are called in that order on
 * one found item, and each call builds on the item or chapter the previous one returned. Every
 * request of the OkHttp client passes the StubRoute interceptor, and the engine holds only this
 * one source.
 */
package app.manga.source

import android.app.Application
import app.anilist.RateLimiter
import app.net.StubRoute
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.StubServer

/**
 * A manga is found on the default source (Remanga) through the engine, and its chapters and pages load,
 * from the Remanga stand-in (stubs/remanga).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RemangaChaptersTest {
    private lateinit var server: StubServer

    @Before
    fun startStub() {
        server = StubServer().start()
    }

    @After
    fun stopStub() = server.close()

    @Test
    fun searchBindsAndListsChapters() = runBlocking {
        // The client carries the StubRoute interceptor, so every call the source makes through it
        // passes that interceptor; RateLimiter is given 5.0 for both of its arguments.
        val remanga = DefaultMangaSource(OkHttpClient.Builder().addInterceptor(StubRoute).build(), RateLimiter(5.0, 5.0))
        // Only remanga is registered, and the other list and the lambda are empty, so any result
        // can only come from this source.
        val engine = MangaSourceEngine(listOf(remanga), emptyList()) { emptyList() }

        val results = engine.search("Ван Пис")
        // single() fails the test unless exactly one result group comes back holding exactly one
        // item.
        val item = results.single().items.single()
        assertEquals("one-piece", item.url)
        assertEquals("Пираты", engine.getDetails(item)?.description)

        val chapters = engine.getChapters(item)
        // mapNotNull drops chapters without a number, and the set comparison ignores both order
        // and duplicates.
        assertEquals(setOf(1.0, 2.0, 3.0), chapters.mapNotNull { it.number }.toSet())
        // The paid chapter is listed but hidden.
        assertEquals(listOf(3.0), chapters.filter { it.hidden }.map { it.number })

        // first() throws if no chapter numbered 2.0 is listed, which fails the test before the
        // page check.
        val second = chapters.first { it.number == 2.0 }
        assertEquals(
            listOf("https://img.remanga.org/702/1.jpg", "https://img.remanga.org/702/2a.jpg", "https://img.remanga.org/702/2b.jpg"),
            engine.getPages(second),
        )
    }
}
