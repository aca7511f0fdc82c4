package com.example.myapplication.domain.recommendations

import app.anilist.Language
import app.data.LocalDataSource
import app.library.model.Anime
import app.library.model.MediaType2
import app.recommend.ContentType
import app.recommend.Verdict
import app.recommendations.ReadyState
import app.recommendations.RecommendationsViewModel
import app.wikidata.TmdbV3Api
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import stubs.StubServer

/** The Koin-built engine recommends from a small library through the TMDB and AniList stand-ins; feedback changes the next list. */
@RunWith(RobolectricTestRunner::class)
class RecommendationEngineTest {
    private val server = StubServer().start()

    @After
    fun stop() {
        TmdbV3Api.apiKey.set("")
        server.close()
        stopKoin()
    }

    private fun library() = runBlocking {
        val source = GlobalContext.get().get<LocalDataSource>()
        source.insertAnime(Anime(id = "m-1", title = "The Matrix", episodes = 1, rating = 9f, imageFileName = null, orderIndex = 0,
            dateAdded = 0L, mediaType = MediaType2.MOVIE, tmdbId = 603, tags = kotlinx.collections.immutable.persistentListOf("Action")))
        source.insertAnime(Anime(id = "a-1", title = "Cowboy Bebop", episodes = 26, rating = 9f, imageFileName = null, orderIndex = 1,
            dateAdded = 0L, anilistId = 1))
    }

    /** The Koin-built feed view model shows the list by sections: one anime and one movie in the library share it evenly. */
    @Test
    fun theFeedInterleavesTheTypesByTheLibrarysMix() {
        TmdbV3Api.apiKey.set("stub-tmdb-key")
        library()
        val feed = GlobalContext.get().get<RecommendationsViewModel>()
        val until = System.currentTimeMillis() + 15_000
        while (feed.uiState.value !is ReadyState && System.currentTimeMillis() < until) ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS)
        val items = (feed.uiState.value as ReadyState).items
        assertEquals(listOf(ContentType.ANIME, ContentType.MOVIE, ContentType.ANIME, ContentType.MOVIE), items.map { it.contentType })
    }

    @Test
    fun recommendsFromTheLibraryAndADisapprovedTitleLeavesTheNextList() = runBlocking {
        TmdbV3Api.apiKey.set("stub-tmdb-key")
        library()
        val engine = GlobalContext.get().get<RecommendationEngine>()
        val first = engine.getRecommendations(Language.EN, false)!!
        // Movies from TMDB's recommendations and similar titles, anime from AniList's recommendations.
        assertEquals(setOf("The Matrix Reloaded", "Inception", "Fullmetal Alchemist: Brotherhood", "Frieren: Beyond Journey's End"),
            first.items.map { it.title }.toSet())
        engine.recordFeedback(first.items.first { it.title == "The Matrix Reloaded" }, Verdict.DISAPPROVED)
        // The feedback revision changed, so the cached snapshot is not reused and the judged title is filtered out.
        assertEquals(setOf("Inception", "Fullmetal Alchemist: Brotherhood", "Frieren: Beyond Journey's End"),
            engine.getRecommendations(Language.EN, false)!!.items.map { it.title }.toSet())
    }

    /** The start's refresher (VetroApplication) recomputes from the library into the engine's cache, which the screen shows first. */
    @Test
    fun theStartRefreshesTheRecommendationsFromTheLibrary() = runBlocking {
        TmdbV3Api.apiKey.set("stub-tmdb-key")
        library()
        val cache = GlobalContext.get().get<RecommendationEngine>().cache
        val until = System.currentTimeMillis() + 30_000
        while (cache.load() == null && System.currentTimeMillis() < until) kotlinx.coroutines.delay(200)
        assertEquals(4, cache.load()!!.items.size)
    }

    /** Seeds without an AniList id are expanded through Shikimori's similar titles (by Shikimori id) and Jikan's recommendations (by MAL id). */
    @Test
    fun seedsWithoutAnAniListIdAreExpandedThroughShikimoriAndJikan() = runBlocking {
        val source = GlobalContext.get().get<LocalDataSource>()
        source.insertAnime(Anime(id = "s-1", title = "Hagane no Renkinjutsushi: FULLMETAL ALCHEMIST", episodes = 64, rating = 9f, imageFileName = null,
            orderIndex = 0, dateAdded = 0L, shikimoriId = 5114))
        source.insertAnime(Anime(id = "j-1", title = "Cowboy Bebop", episodes = 26, rating = 9f, imageFileName = null, orderIndex = 1,
            dateAdded = 0L, malId = 1))
        val items = GlobalContext.get().get<RecommendationEngine>().getRecommendations(Language.EN, false)!!.items
        // Attack on Titan from Shikimori (FMA:B's similar), Frieren from Jikan (Cowboy Bebop's); the library's own titles are left out.
        assertEquals(setOf("Shingeki no Kyojin", "Sousou no Frieren"), items.map { it.title }.toSet())
    }

    /** The franchise filter: AniList recommends Cowboy Bebop for its film, the film's parent, so only the other seed's pick stays. */
    @Test
    fun aTitleOfTheLibrarysOwnFranchiseIsNotRecommended() = runBlocking {
        val source = GlobalContext.get().get<LocalDataSource>()
        source.insertAnime(Anime(id = "a-5", title = "Knockin' on Heaven's Door", episodes = 1, rating = 9f, imageFileName = null, orderIndex = 0,
            dateAdded = 0L, anilistId = 5))
        source.insertAnime(Anime(id = "a-2", title = "Attack on Titan", episodes = 25, rating = 9f, imageFileName = null, orderIndex = 1,
            dateAdded = 0L, anilistId = 16498))
        val items = GlobalContext.get().get<RecommendationEngine>().getRecommendations(Language.EN, false)!!.items
        assertEquals(listOf("Fullmetal Alchemist: Brotherhood"), items.map { it.title })
    }
}
