package com.example.myapplication.domain.recommendations

import app.anilist.Language
import app.data.LocalDataSource
import app.library.model.Anime
import app.library.model.MediaType2
import app.recommend.Verdict
import app.wikidata.TmdbV3Api
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stubs.StubServer

/** Job 51: the Koin-built engine recommends from a small library through the TMDB stand-in; feedback changes the next list. */
@RunWith(RobolectricTestRunner::class)
class RecommendationEngineTest {
    private val server = StubServer().start()

    @After
    fun stop() {
        TmdbV3Api.apiKey.set("")
        server.close()
        stopKoin()
    }

    @Test
    fun recommendsFromTheLibraryAndADisapprovedTitleLeavesTheNextList() = runBlocking {
        TmdbV3Api.apiKey.set("stub-tmdb-key")
        val koin = GlobalContext.get()
        koin.get<LocalDataSource>().insertAnime(Anime(id = "m-1", title = "The Matrix", episodes = 1, rating = 9f,
            imageFileName = null, orderIndex = 0, dateAdded = 0L, mediaType = MediaType2.MOVIE, tmdbId = 603, tags = kotlinx.collections.immutable.persistentListOf("Action")))
        val engine = koin.get<RecommendationEngine>()
        val first = engine.getRecommendations(Language.EN, false)!!
        assertEquals(setOf("The Matrix Reloaded", "Inception"), first.items.map { it.title }.toSet())
        engine.recordFeedback(first.items.first { it.title == "The Matrix Reloaded" }, Verdict.DISAPPROVED)
        // The feedback revision changed, so the cached snapshot is not reused and the judged title is filtered out.
        assertEquals(listOf("Inception"), engine.getRecommendations(Language.EN, false)!!.items.map { it.title })
    }
}
