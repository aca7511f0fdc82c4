package app.ui.host

import app.anilist.ApiSearchResult
import app.anilist.ContentType
import app.anilist.ExternalIds
import app.tmdb.match.Ambiguous
import app.tmdb.match.Matched
import app.tmdb.match.NoMatch
import app.tmdb.match.TmdbIdQuery
import org.junit.Assert.assertEquals
import org.junit.Test

/** The TMDB id lookup's title-matching rules. */
class JsonIdsTest {
    private fun candidate(id: Int, title: String, year: Int?) = ApiSearchResult(
        title = title, altTitle = null, posterUrl = null, episodes = 1, description = "", type = "Movie",
        genres = emptyList(), rating = null, source = "TMDB", categoryType = "MOVIE", externalId = "$id",
        seasonYear = year, externalIds = ExternalIds(tmdbId = id),
    )

    private val query = TmdbIdQuery(listOf("Solaris"), 1972, ContentType.MOVIE)

    @Test
    fun theYearPicksAmongSameNamedTitlesAndATieIsAmbiguous() {
        // The remake thirty years later loses 0.3; the original's exact title and year win.
        assertEquals(101, (JsonIds.scoreCandidates(query, listOf(candidate(202, "Solaris", 2002), candidate(101, "Solaris", 1972))) as Matched).tmdbId)
        // Without a year both fit equally: no id is taken.
        assertEquals(Ambiguous, JsonIds.scoreCandidates(query.copy(year = null), listOf(candidate(202, "Solaris", 2002), candidate(101, "Solaris", 1972))))
        // A title that shares nothing is no match.
        assertEquals(NoMatch, JsonIds.scoreCandidates(query, listOf(candidate(303, "Stalker", 1979))))
    }
}
