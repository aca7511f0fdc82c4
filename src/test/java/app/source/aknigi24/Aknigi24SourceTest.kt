/*
 * Runs Aknigi24Source against StubServer by routing its OkHttp client through StubRoute. It covers
 * the shelf list, shelf and search pages, book details, a removed book and an audiobook manifest.
 * Each call returns a RestrictionState, and value() unwraps the FetchSuccess case. Failed and
 * Restricted outcomes are checked with type tests.
 */
package app.source.aknigi24

import app.anilist.RateLimiter
import app.net.StubRoute
import app.restriction.Failed
import app.restriction.FetchSuccess
import app.restriction.Restricted
import app.restriction.RestrictionState
import app.restriction.SourceBookRef
import kotlinx.coroutines.runBlocking
import media.AudioTrack
import media.Chapter
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import stubs.StubServer

/** The catalogue source's shelves list books from the stand-in (stubs/aknigi24); a book's details and tracks load. */
class Aknigi24SourceTest {
    private lateinit var server: StubServer
    /**
     * StubRoute on the client sends requests to StubServer. A RateLimiter of 10 tokens refilled at
     * 10 per second keeps rate limiting from slowing the test.
     */
    private val source = Aknigi24Source(OkHttpClient.Builder().addInterceptor(StubRoute).build(), RateLimiter(10.0, 10.0))

    @Before
    fun start() {
        server = StubServer().start()
    }

    @After
    fun stop() = server.close()

    /**
     * Casts to FetchSuccess. A Failed or Restricted result throws ClassCastException here, and its
     * message names the class that came back.
     */
    private fun <T> RestrictionState<T>.value(): T = (this as FetchSuccess<T>).value

    @Test
    fun shelvesListBooksAndABookLoads() = runBlocking {
        // Only the first two shelf ids are fixed. Any shelves after them are not checked.
        assertEquals(listOf("new", "top"), source.shelves.take(2).map { it.id })
        val newest = source.fetchShelves("new").value()
        assertEquals(listOf("Пикник на обочине", "Мастер и Маргарита"), newest.map { it.title })
        assertEquals(listOf("Аркадий Стругацкий", "Борис Стругацкий"), newest[0].authors)
        assertEquals(listOf("Мастер и Маргарита"), source.fetchShelves("genre:klassika").value().map { it.title })
        // An unknown shelf id comes back as a Failed value rather than an exception.
        assertTrue(source.fetchShelves("nonsense") is Failed)
        // The search takes a query and a zero-based page index. The single hit's ref key is its
        // slug.
        assertEquals("master-i-margarita", source.searchPage("мастер", 0).value().single().ref.key)

        val details = source.fetchBook(newest[1].ref).value()
        assertEquals("Роман о дьяволе в Москве.", details.description)
        // The third chapter has no known duration, and the book itself reports no total duration.
        assertEquals(listOf(2400L, 2500L, null), details.chapterDurationsSec)
        assertEquals(null, details.book.durationSec)
        assertEquals(listOf("Олег Басилашвили"), details.book.narrators)
        assertEquals(1967, details.book.year)
        assertEquals("author:bulgakov", details.authorShelfId)
        // A ref to a book the server no longer offers yields Restricted, not Failed.
        assertTrue(source.fetchBook(SourceBookRef("aknigi24", "udalennaya-kniga")) is Restricted)

        // The audiobook is looked up by a source-prefixed string, "aknigi24:" plus the slug,
        // rather than by a SourceBookRef.
        val manifest = source.fetchAudiobook("aknigi24:piknik-na-obochine")
        assertEquals("https://cdn.aknigi24.com/audio/piknik-na-obochine/02.mp3", (manifest.tracks[1] as AudioTrack).url)
        // The second chapter starts 1,800,000 ms, or 30 minutes, into the book.
        assertEquals(1_800_000L, (manifest.chapters[1] as Chapter).startMs)
    }
}
