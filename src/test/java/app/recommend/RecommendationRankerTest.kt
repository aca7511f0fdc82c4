/*
 * Checks how recommendation pools become ranked lists and how feedback and the library narrow
 * them. Pools are built from PoolEntry values by the entry and anime helpers.
 * RecommendationRanker3 is checked for clustering, poster filtering and tag-weighted order.
 * RecommendationRanker is checked for id merging and seed support, and RecommendationRanker2 for
 * seed choice and the diverse cut. FeedbackFilter is checked on its own and through LibraryFilter,
 * which applies ownership and feedback together. None of these tests needs Koin or a server.
 */
package app.recommend

import app.anilist.ApiSearchResult
import app.anilist.TitleNormalizer
import app.library.model.Anime
import app.library.model.MediaType2
import app.library.model.WatchStatus
import com.example.myapplication.domain.recommendations.FeedbackEntry
import com.example.myapplication.domain.recommendations.RecommendationItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import ranking.LibraryFilter

/** The recommendations' ranking (RecommendationRanker3 the engine's classic ranker, RecommendationRanker its strict one) and feedback rules. */
class RecommendationRankerTest {
    /**
     * A TMDB movie pool entry whose externalId is its own title, tied to the seed through the key
     * "tmdb:" plus the seed name.
     */
    private fun entry(title: String, poster: String?, genres: List<String>, seed: String, seedRating: Float) = PoolEntry(
        ApiSearchResult(title = title, altTitle = null, posterUrl = poster, episodes = 1, description = "d", type = "Movie",
            genres = genres, rating = 7, source = "TMDB", categoryType = "MOVIE", externalId = title),
        seed, seedRating, ContentType.MOVIE, "tmdb:$seed", RecommendationKind.RECOMMENDATION, 0,
    )

    @Test
    fun sameTitlesClusterTitlesWithoutPosterDropAndLikedTagsRankFirst() {
        // The tag weights like scifi (+6) and dislike drama (−6). The lambda maps the genre
        // "Sci-Fi" to scifi and every other genre to drama.
        val ranker = RecommendationRanker3(mapOf("scifi" to 6f, "drama" to -6f), { if (it == "Sci-Fi") "scifi" else "drama" }, "TMDB", linkedMapOf())
        // The two space films differ only in letter case and form one cluster, while "No Poster"
        // lacks a poster URL.
        val items = ranker.buildRecommendations(listOf(
            entry("Drama Film", "/d.jpg", listOf("Drama"), "Seed A", 9f),
            entry("Space Film", "/s.jpg", listOf("Sci-Fi"), "Seed A", 9f),
            entry("space film", "/s2.jpg", listOf("Sci-Fi"), "Seed B", 8f),
            entry("No Poster", null, listOf("Sci-Fi"), "Seed A", 9f),
        ))
        // Three survive out of four entries: the cluster shows once, the posterless entry is gone,
        // and the liked tag puts Space Film ahead of Drama Film.
        assertEquals(listOf("Space Film", "Drama Film"), items.map { it.title })
        // The cluster's seed title comes from its best-rated seed.
        assertEquals("Seed A", items.first().seedTitle)
    }

    @Test
    fun feedbackMatchesByKeyOrNormalizedTitle() {
        // One disapproved entry carries the key "space film" and the normalized title "dune".
        val filter = FeedbackFilter(listOf(FeedbackEntry("space film", listOf("dune"), Verdict.DISAPPROVED, atMillis = 1L)))
        // No tag weights and a genre lambda returning null, so the ranking here depends only on
        // the pool.
        val ranked = RecommendationRanker3(emptyMap(), { null }, "TMDB", linkedMapOf())
            .buildRecommendations(listOf(entry("Space Film", "/s.jpg", emptyList(), "S", 8f), entry("Dune", "/d.jpg", emptyList(), "S", 8f),
                entry("Arrival", "/a.jpg", emptyList(), "S", 8f)))
        // "Space Film" by its item key, "Dune" by its normalized title; "Arrival" has no feedback.
        assertEquals(mapOf("Space Film" to true, "Dune" to true, "Arrival" to false), ranked.associate { it.title to filter.matches(it) })
        // The EMPTY filter matches no item, not even one another filter would match.
        assertFalse(FeedbackFilter.EMPTY.matches(ranked.first()))
    }

    @Test
    fun seedsAreTheLibrarysKeptWellRatedTitlesOfTheType() {
        // Each film gets the id f-n, TMDB id n and the movie type unless a case overrides it.
        fun film(id: Int, rating: Float, status: WatchStatus? = null) = Anime(id = "f-$id", title = "Film $id", episodes = 1,
            rating = rating, imageFileName = null, orderIndex = 0, dateAdded = 0L, mediaType = MediaType2.MOVIE, tmdbId = id,
            watchStatus = status)
        // Six films, one per rule. Film 1 passes, film 2 is rated too low, film 3 is dropped, film
        // 4 is unrated, film 5 has no TMDB id and film 6 is a series.
        val library = listOf(film(1, 9f), film(2, 4f), film(3, 9f, WatchStatus.DROPPED), film(4, 0f),
            film(5, 8f).copy(tmdbId = null), film(6, 7f).copy(mediaType = MediaType2.SERIES))
        // Rated below 6, dropped, without a TMDB id or of another type: no seed; unrated titles count.
        assertEquals(listOf("MOVIE:tmdb:1", "MOVIE:tmdb:4"), RecommendationRanker2.recommendForType(library, ContentType.MOVIE, 0L).map { it.key })
    }

    @Test
    fun diversePickOfMoreThan80ItemsKeepsTheBestForty() {
        // Item n scores 101 − n, so item 1 scores 100 and item 100 scores 1. The list is therefore
        // already best first.
        val items = (1..100).map { n -> RecommendationItem("$n", "Title $n", null, null, emptyList(), null, 1, null, "TMDB", null, "Movie", null, 101f - n) }
        // The strict ranker's list is best first: the first forty of it stay, in order.
        assertEquals((1..40).map { "$it" }, RecommendationRanker2.selectDiverse(items).map { it.id })
    }

    /**
     * An AniList anime pool entry with a poster by default; its externalId becomes the id that
     * merging works on.
     */
    private fun anime(title: String, id: String, seed: String, poster: String? = "/p.jpg") = PoolEntry(
        ApiSearchResult(title = title, altTitle = null, posterUrl = poster, episodes = 12, description = "d", type = "TV",
            genres = emptyList(), rating = 80, source = "AniList", categoryType = "ANIME", externalId = id),
        seed, 8f, ContentType.ANIME, "anilist:$seed", RecommendationKind.RECOMMENDATION, 0,
    )

    @Test
    fun strictRankerMergesOneIdAndRanksTitlesBackedByMoreSeedsFirst() {
        // "Shared" and "Shared (TV)" have the same id, 1, but different seeds, while "No Poster"
        // has no poster.
        val items = RecommendationRanker(emptyMap(), { null }, "AniList", linkedMapOf(), 0.5f).rank(listOf(
            anime("Single", "2", "Seed A"), anime("Shared", "1", "Seed A"), anime("Shared (TV)", "1", "Seed B"),
            anime("No Poster", "3", "Seed B", poster = null)))
        // Id 1 merges into one item backed by two seeds and ranks ahead of Single's one seed. The
        // merged item keeps the title "Shared", and the posterless id 3 is dropped.
        assertEquals(listOf("ANIME:anilist:1" to "Shared", "ANIME:anilist:2" to "Single"), items.map { it.id to it.title })
    }

    @Test
    fun libraryFilterDropsOwnedAndJudgedTitlesAndInStrictModeOwnedIds() {
        // The owned title is linked by AniList id 5, which the pool's "Bebop Movie" also carries.
        val owned = Anime(id = "a", title = "Cowboy Bebop", episodes = 26, rating = 9f, imageFileName = null, orderIndex = 0,
            dateAdded = 0L, anilistId = 5)
        val judged = FeedbackFilter(listOf(FeedbackEntry("x", listOf(TitleNormalizer.normalize("Trigun")), Verdict.DISAPPROVED, atMillis = 1L)))
        // Cowboy Bebop matches the owned title by name and Trigun matches the feedback. Bebop
        // Movie shares only the owned AniList id, and Monster matches nothing.
        val pool = listOf(anime("cowboy bebop", "9", "S"), anime("Trigun", "7", "S"), anime("Bebop Movie", "5", "S"), anime("Monster", "8", "S"))
        // With the last argument false, only matches by title and by feedback are removed.
        assertEquals(listOf("Bebop Movie", "Monster"), LibraryFilter().filter(pool, listOf(owned), judged, false).map { it.result.title })
        // With it true, Bebop Movie is removed as well, since its id 5 is owned.
        assertEquals(listOf("Monster"), LibraryFilter().filter(pool, listOf(owned), judged, true).map { it.result.title })
    }
}
