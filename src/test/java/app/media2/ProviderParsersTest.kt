/*
 * Feeds literal JSON to parseTmdbBundle, to the parseOmdbRatings string extension and to
 * BookDecode's search and description parsers. Each test checks which fields are read and which
 * are dropped or left null. No network or Android runtime is involved.
 */
package app.media2

import books.BookDecode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import sources.json.parseOmdbRatings
import tmdb.parseTmdbBundle

class ProviderParsersTest {

    @Test
    fun tmdbBundleReadsImagesVideosAndIds() {
        val bundle = parseTmdbBundle(
            """{"status":"Returning Series","original_language":"ja",
               "images":{"logos":[{"file_path":"/l.png","iso_639_1":"en","width":500,"height":200,"vote_average":5.3},{"iso_639_1":"en"}],
                         "backdrops":[{"file_path":"/b.jpg","iso_639_1":null,"width":1920,"height":1080,"vote_average":0}]},
               "videos":{"results":[{"key":"abc","site":"YouTube","type":"Trailer","official":true}]},
               "external_ids":{"imdb_id":"tt0388629","tvdb_id":81797},
               "next_episode_to_air":{"season_number":2,"episode_number":5,"air_date":"2026-01-02"}}"""
        )
        // The second logo has no file_path and is dropped, leaving one.
        assertEquals(1, bundle.logos.size)
        assertEquals("/l.png", bundle.logos[0].filePath)
        // A JSON null for iso_639_1 becomes a null language.
        assertNull(bundle.backdrops[0].language)
        assertEquals("abc", bundle.videos[0].key)
        assertEquals("tt0388629", bundle.imdbId)
        assertEquals(81797, bundle.tvdbId)
        assertEquals(5, bundle.nextEpisode!!.number)
        // air_date is parsed into a value whose toString gives back the same ISO text.
        assertEquals("2026-01-02", bundle.nextEpisode!!.airDate.toString())
        // The input has no last-episode key, so lastEpisode stays null.
        assertNull(bundle.lastEpisode)
    }

    @Test
    fun omdbRatingsSkipNotAvailableValues() {
        val ratings = """{"Response":"True","imdbRating":"8.9","imdbVotes":"1,234","Awards":"N/A",
            "Ratings":[{"Source":"Rotten Tomatoes","Value":"91%"},{"Source":"Metacritic","Value":"74/100"}]}""".parseOmdbRatings()!!
        assertEquals(8.9, ratings.imdbRating!!, 0.0)
        // The thousands separator is removed, so "1,234" becomes 1234.
        assertEquals(1234, ratings.imdbVotes)
        // The percent and the /100 scores are read as their leading integers, 91 and 74.
        assertEquals(91, ratings.rottenTomatoes)
        assertEquals(74, ratings.metacritic)
        // An N/A value becomes null.
        assertNull(ratings.awards)
        // Response False makes the whole parse return null.
        assertNull("""{"Response":"False","Error":"Movie not found!"}""".parseOmdbRatings())
    }

    @Test
    fun openLibraryDocsKeepTheMatchedEdition() {
        val works = BookDecode.parseSearchDocs(
            """{"docs":[{"key":"/works/OL1W","title":"Dune","author_name":["Frank Herbert"],"edition_count":3,
               "editions":{"docs":[{"key":"/books/OL2M","title":"Dune","isbn":["9780441013593","0441013597"],"cover_i":7}]}},
               {"title":"no key"}]}"""
        )
        // The doc with no key is dropped, leaving one work.
        assertEquals(1, works.size)
        val edition = works[0].matchedEdition!!
        // The edition's isbn list is split into two lists: the 13-character value goes to isbn13
        // and the 10-character one to isbn10.
        assertEquals(listOf("9780441013593"), edition.isbn13)
        assertEquals(listOf("0441013597"), edition.isbn10)
        // A description given as an object with a type and a value yields its value text.
        assertEquals("Plain text", BookDecode.parseWorkDescription("""{"description":{"type":"/type/text","value":"Plain text"}}""").description)
    }
}
