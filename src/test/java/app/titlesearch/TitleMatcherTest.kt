/*
 * entry builds one Anime with every external id set, kinopoiskId at zero and only its media type
 * varying. Both tests read it: one through toTitleIdentity, the other through
 * TitleMatcher.resolveMatches against a candidate that shares neither its ids nor its titles.
 */
package app.titlesearch

import android.app.Application
import app.binaryformat.IdType
import app.binaryformat.MediaType2 as IdentityKind
import app.binaryformat.TitleExternalId
import app.library.model.Anime
import app.library.model.MediaType2
import app.library.model.toTitleIdentity
import app.wikidata.CrossIds
import app.wikidata.ResolvedTitle
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The id mapping the title matcher reads an entry through, and its inert answer without the model assets. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TitleMatcherTest {
    private fun entry(kind: MediaType2) = Anime(
        id = "e-1", title = "Stalker", titleEn = "Stalker", titleRu = "Сталкер", episodes = 1, rating = 0f,
        imageFileName = null, orderIndex = 0, dateAdded = 1L, mediaType = kind, tmdbId = 1398,
        kinopoiskId = 0, imdbId = "tt0079944", malId = 7, releaseYear = 1979,
    )

    @Test
    fun idsFollowTheEntryKindAndBlankOrZeroIdsAreDropped() {
        // For a movie, the TMDB id maps to TMDB_MOVIE and the MAL id to MAL_ANIME; the three title
        // fields, two of them equal, yield two titles.
        val movie = entry(MediaType2.MOVIE).toTitleIdentity()
        assertEquals(IdentityKind.MOVIE, movie.kind)
        assertEquals(listOf("Stalker", "Сталкер"), movie.titles)
        assertEquals(1979, movie.year)
        assertEquals(
            setOf(
                TitleExternalId(IdType.TMDB_MOVIE, "1398"), TitleExternalId(IdType.IMDB, "tt0079944"),
                TitleExternalId(IdType.MAL_ANIME, "7"),
            ),
            movie.ids,
        )
        // The kind switches the namespaces: as manga, the same 7 becomes MAL_MANGA and 1398
        // becomes TMDB_SERIES, while the zero Kinopoisk id is absent either way.
        val manga = entry(MediaType2.MANGA).toTitleIdentity()
        assertTrue(TitleExternalId(IdType.MAL_MANGA, "7") in manga.ids)
        assertTrue(TitleExternalId(IdType.TMDB_SERIES, "1398") in manga.ids)
        assertNull(manga.ids.firstOrNull { it.namespace == IdType.KINOPOISK })
    }

    @Test
    fun withoutTheModelAssetsTheMatcherKeepsEveryCandidate() = runBlocking {
        val matcher = TitleMatcher(RuntimeEnvironment.getApplication())
        val other = ResolvedTitle(
            CrossIds(tmdbMovie = 5), "Другое", "Other", emptyList(), null, null, null, null, null, emptySet(),
        )
        // The candidate has tmdbMovie 5 against the entry's 1398 and different titles, yet it is
        // kept, and lazyModel still holds no value afterwards.
        assertTrue(matcher.resolveMatches(entry(MediaType2.MOVIE), other))
        assertNull(matcher.lazyModel.value)
    }
}
