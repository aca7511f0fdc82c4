/*
 * Tests filling in missing TMDB ids for library movies and series through the TmdbIdBackfiller
 * from Koin. The backfiller searches by title and writes each id found back into the
 * LocalDataSource. The API key set on TmdbV3Api decides whether any lookup is made. The key is
 * cleared after every test, so the second test runs without one.
 */
package app.recommend

import app.data.LocalDataSource
import app.library.model.Anime
import app.library.model.MediaType2
import app.wikidata.TmdbV3Api
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stubs.StubServer

/**
 * The enrichment's TMDB id fill: library movies and series without a TMDB id get one from a TMDB title search (the
 * stand-in), through the Koin-built TmdbRepository, TmdbIdResolver and TmdbIdBackfiller, stored in the library.
 */
@RunWith(RobolectricTestRunner::class)
class TmdbIdBackfillTest {
    private val server = StubServer().start()

    @After
    fun stop() {
        // Clearing the key here keeps a key set by one test out of the keyless test.
        TmdbV3Api.apiKey.set("")
        server.close()
        stopKoin()
    }

    /**
     * Builds a library entry of the given type and year with no TMDB id, and optionally a Russian
     * title.
     */
    private fun entry(id: String, title: String, type: MediaType2, year: Int?, titleRu: String? = null) = Anime(
        id = id, title = title, episodes = 1, rating = 0f, imageFileName = null, orderIndex = 0,
        dateAdded = 1L, mediaType = type, titleRu = titleRu, releaseYear = year,
    )

    @Test
    fun missingTmdbIdsAreFoundByTitleAndStored() = runBlocking {
        TmdbV3Api.apiKey.set("stub-tmdb-key")
        val koin = GlobalContext.get()
        val library = koin.get<LocalDataSource>()
        library.insertAnime(entry("m-1", "The Matrix", MediaType2.MOVIE, 1999))
        // Searched by its Russian title; the year is one off TMDB's.
        library.insertAnime(entry("s-1", "Тьма", MediaType2.SERIES, 2018, titleRu = "Тьма"))
        // A title the search does not find, which must stay without an id.
        library.insertAnime(entry("m-2", "No Such Film", MediaType2.MOVIE, 2001))

        // The returned batch is checked below as well as the library, since both must hold the new
        // ids.
        val filled = koin.get<TmdbIdBackfiller>().backfillBatch(library.getAllAnime())

        assertEquals(603, library.findAnime("m-1")!!.tmdbId)
        assertEquals(70523, library.findAnime("s-1")!!.tmdbId)
        // A failed lookup leaves the id null instead of failing the batch.
        assertNull(library.findAnime("m-2")!!.tmdbId)
        assertEquals(listOf(603, 70523, null), listOf("m-1", "s-1", "m-2").map { id -> filled.first { it.id == id }.tmdbId })
    }

    @Test
    fun withoutAKeyNothingIsAskedAndTheBatchStops() = runBlocking {
        val koin = GlobalContext.get()
        val film = entry("m-3", "The Matrix", MediaType2.MOVIE, 1999)
        // With no key set, the batch comes back equal to its input, with nothing filled in.
        assertEquals(listOf(film), koin.get<TmdbIdBackfiller>().backfillBatch(listOf(film)))
    }
}
