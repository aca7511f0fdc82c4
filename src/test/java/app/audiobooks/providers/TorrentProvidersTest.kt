/*
 * Starts a local StubServer before each test and takes the list bound under the
 * "audiobook_sources" qualifier from the Koin context that is already running. The single test
 * then runs three torrent providers against that server. For each one it checks a search page, the
 * details of a release and the magnet link that release resolves to. Teardown closes the server
 * and stops Koin.
 */
package app.audiobooks.providers

import app.restriction.BookSource
import app.restriction.FetchSuccess
import app.restriction.RestrictionState
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.robolectric.RobolectricTestRunner
import stubs.StubServer

/**
 * Each torrent provider, as the program's Koin start lists it among the book sources, searches its tracker
 * (the stand-ins of stubs/torrents) and finds a release's magnet.
 */
@RunWith(RobolectricTestRunner::class)
class TorrentProvidersTest {
    private lateinit var server: StubServer
    private lateinit var sources: List<BookSource>

    @Before
    fun start() {
        server = StubServer().start()
        // GlobalContext.get() throws if Koin has not been started, so Koin must already be running
        // when the test begins; the named qualifier selects the one List<BookSource> binding.
        sources = GlobalContext.get().get(named("audiobook_sources"))
    }

    @After
    fun stop() {
        server.close()
        stopKoin()
    }

    /**
     * The cast is unconditional, so any state other than FetchSuccess fails with a
     * ClassCastException rather than an assertion message.
     */
    private fun <T> RestrictionState<T>.value(): T = (this as FetchSuccess<T>).value

    @Test
    fun aSearchReturnsReleasesWithTheirMagnets() = runBlocking {
        // single() also checks that exactly one source of this class is registered; zero or two
        // throw.
        val pirateBay = sources.filterIsInstance<PirateBayProvider>().single()
        val dune = pirateBay.searchPage("dune", 0).value()
        assertEquals(listOf("Dune", "Dune Messiah"), dune.map { it.title })
        assertEquals(listOf("Frank Herbert"), dune[0].authors)
        assertEquals(1965, dune[0].year)
        // The release is looked up by the key of the first search hit's ref, so search results and
        // torrent lookups share one key space.
        val release = pirateBay.fetchTorrent(dune[0].ref.key).value()
        assertEquals("89abcdef0123456789abcdef0123456789abcdef", (release.link as MagnetLink).infoHash)
        // A query with no match yields a successful empty page, not a failure state.
        assertTrue(pirateBay.searchPage("nothing like this", 0).value().isEmpty())

        val rutor = sources.filterIsInstance<RutorProvider>().single()
        val picnic = rutor.searchPage("пикник", 0).value().single()
        assertEquals("Пикник на обочине", picnic.title)
        assertEquals(listOf("Кузнецов Алексей"), rutor.fetchBook(picnic.ref).value().book.narrators)
        val rutorRelease = rutor.fetchTorrent(picnic.ref.key).value()
        assertEquals(128, rutorRelease.kbps)
        assertEquals("0123456789abcdef0123456789abcdef01234567", (rutorRelease.link as MagnetLink).infoHash)
        // acceptsVariant is given the key with a "rutor:" prefix, and this provider must claim
        // that form as its own.
        assertTrue(rutor.acceptsVariant("rutor:" + picnic.ref.key))

        val audioBookBay = sources.filterIsInstance<AudioBookBayProvider>().single()
        val messiah = audioBookBay.searchPage("messiah", 0).value().single()
        assertEquals(listOf("Scott Brick"), messiah.narrators)
        val abbRelease = audioBookBay.fetchTorrent(messiah.ref.key).value()
        assertEquals(64, abbRelease.kbps)
        // The magnet URI must carry this tracker as an appended tr parameter, not only the info
        // hash.
        assertTrue((abbRelease.link as MagnetLink).uri.contains("&tr=udp://tracker.opentrackr.org:1337/announce"))
    }
}
