/*
 * Checks how the id mapping JSON is parsed into entries, how those entries are indexed by each id
 * source, and how cross ids are read from a single JSON answer and merged. The fixture holds two
 * full entries, one entry that repeats anilist 21, and one string that is not an object.
 */
package app.wikidata

import app.util.AppHelpers
import json.JsonIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class AnimeIdMappingTest {

    private val idMap = """
        [
          {"anilist_id": 21, "mal_id": 21, "kitsu_id": 12, "thetvdb_id": 81797, "themoviedb_id": 37854,
           "imdb_id": "tt0388629", "type": "TV", "season": {"tvdb": 1, "tmdb": 1}},
          {"anilist_id": 199, "mal_id": 199, "themoviedb_id": 129, "imdb_id": "tt0245429,tt9999999", "type": "MOVIE"},
          {"anilist_id": 21, "mal_id": 5, "type": "TV"},
          "not an entry"
        ]
    """.trimIndent()

    @Test
    fun tmdbIdIsASeriesIdUnlessTheEntryIsAMovie() {
        val entries = AppHelpers.parseTmdbResults(idMap)
        // The string element is skipped, leaving the three objects.
        assertEquals(3, entries.size)
        // themoviedb_id goes to tmdbTv for a TV entry and to tmdbMovie for a MOVIE entry, and
        // season.tvdb becomes tvdbSeason.
        assertEquals(37854, entries[0].ids.tmdbTv)
        assertNull(entries[0].ids.tmdbMovie)
        assertEquals(129, entries[1].ids.tmdbMovie)
        assertNull(entries[1].ids.tmdbTv)
        assertEquals(1, entries[0].tvdbSeason)
    }

    @Test
    fun everyImdbIdOfAnEntryPointsToThatEntryAndTheFirstEntryWinsADuplicate() {
        val entries = AppHelpers.parseTmdbResults(idMap)
        val index = AnimeIdIndex(entries)
        val movie = entries[1]
        // A comma-separated imdb_id is split, so each id becomes a key to the same entry.
        assertSame(movie, index.indexes[IdSource.IMDB]!!["tt0245429"])
        assertSame(movie, index.indexes[IdSource.IMDB]!!["tt9999999"])
        // anilist 21 appears twice; the first entry in list order is kept
        assertSame(entries[0], index.indexes[IdSource.ANILIST]!!["21"])
        // The entry that repeats anilist 21 loses that key but is still reachable by its own mal
        // id.
        assertSame(entries[2], index.indexes[IdSource.MAL]!!["5"])
        assertSame(entries[0], index.indexes[IdSource.TMDB_TV]!!["37854"])
    }

    @Test
    fun armIdsMapToCrossIdsAndAnEmptyAnswerToNull() {
        val ids = JsonIds.parseCrossIds(
            """{"anidb": 69, "anilist": 21, "myanimelist": 21, "kitsu": 12, "imdb": "tt0388629", "themoviedb": 37854, "thetvdb": 81797}"""
        )!!
        assertEquals(21, ids.mal)
        assertEquals(21, ids.anilist)
        assertEquals(37854, ids.tmdbTv)
        assertEquals(81797, ids.tvdb)
        assertEquals("tt0388629", ids.imdb)
        // An object whose only field is null and a bare JSON null both give null.
        assertNull(JsonIds.parseCrossIds("""{"anilist": null}"""))
        assertNull(JsonIds.parseCrossIds("null"))
    }

    @Test
    fun crossIdsMergeKeepsKnownIds() {
        // The receiver's values win where both sides are set, so kinopoisk stays 1 rather than 2;
        // the argument only fills gaps, adding tmdbMovie 3.
        val merged = CrossIds(kinopoisk = 1, imdb = "tt1").mergeWith(CrossIds(kinopoisk = 2, tmdbMovie = 3))
        assertEquals(CrossIds(kinopoisk = 1, imdb = "tt1", tmdbMovie = 3), merged)
    }
}
