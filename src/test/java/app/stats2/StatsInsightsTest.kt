/*
 * Works on a five-title library. It derives the card and bar snapshots and checks their numbers,
 * then builds two stats footers. It then has the Koin-built ExplanationCoordinator explain each
 * card through StubServer, with an AI key saved first. With the server closed, a new coordinator
 * over the same dependencies answers unchanged data from the cache. Changed data is left loading
 * or empty.
 */
package app.stats2

import ai.provider.AnimeEntry
import ai.provider.CredentialsStore
import app.anilist.Language
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import app.library.model.Anime
import java.io.File
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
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
import org.robolectric.RuntimeEnvironment
import stubs.StubServer

/** The stats cards of a small library, each explained by the program's Koin-built coordinator through the AI stand-in (stubs/ai), then served from the cache. */
@RunWith(RobolectricTestRunner::class)
class StatsInsightsTest {
    private lateinit var server: StubServer

    @Before
    fun start() {
        server = StubServer().start()
    }

    @After
    fun stop() {
        server.close()
        stopKoin()
    }

    /**
     * The id becomes "a" plus the number and also fills orderIndex and dateAdded. All titles share
     * the tags given.
     */
    private fun anime(id: Int, rating: Float, episodes: Int, favorite: Boolean, vararg tags: String) = Anime(
        id = "a$id", title = "Title $id", episodes = episodes, rating = rating, imageFileName = null,
        orderIndex = id, dateAdded = id.toLong(), isFavorite = favorite, tags = persistentListOf(*tags),
    )

    @Test
    fun statsOfASmallLibraryAreExplainedAndCached() = runBlocking {
        val koin = GlobalContext.get()
        val library = listOf(
            anime(1, 9f, 24, true, "Action", "Drama"),
            anime(2, 8f, 12, false, "Action", "Comedy"),
            anime(3, 7f, 12, false, "Action"),
            anime(4, 6f, 26, true, "Action", "Drama"),
            anime(5, 10f, 13, false, "Action", "Romance"),
        )
        // Worked numbers: the ratings 9, 8, 7, 6 and 10 sum to 40 over 5 titles, averaging 8.0.
        // The episodes 24, 12, 12, 26 and 13 sum to 87. Titles 1 and 4 are the favorites, giving
        // 2.
        val cards = StatsCardSnapshot.deriveSnapshot(MediaKind.CARDS, library)
        assertEquals(5, cards.totalAnime)
        assertEquals(8.0, cards.avgRating, 1e-9)
        assertEquals(87, cards.totalEpisodes)
        assertEquals(2, cards.favorites)
        val bar = StatsCardSnapshot.deriveSnapshot(MediaKind.BAR, library).barData
        // Every title is tagged Action, so Action is the only bar: average 8.0 over 5 titles.
        assertEquals(listOf(BarChartEntry("Action", 8.0, 5)), bar)
        // The stats dialog's footer (LibraryViewModel.loadStats): the phrases of the average's band in turn, filled with the top genre or the count.
        val footer = DownloadStore(koin.get(), PreferenceDataStoreFactory.create { File(RuntimeEnvironment.getApplication().filesDir, "footer.preferences_pb") })
        // build() is called twice on fresh lambdas over the same store. The first call gives the
        // genre phrase, the second the count phrase.
        assertEquals(listOf("Top genre: Action", "Titles: 5"), List(2) { StatsFooterLambda(footer, Language.EN, "Action", 5, 8.0).build() })

        val credentials = koin.get<CredentialsStore>()
        // The coordinator only asks the service once a key is saved in the shared store.
        credentials.save(AnimeEntry.OPENROUTER, "sk-or-test")
        val coordinator = koin.get<ExplanationCoordinator>()

        // bypassCache true forces a request for every card, even if earlier results were cached.
        coordinator.fetchExplanations(library, Language.EN, bypassCache = true)
        val explained = coordinator.explanations.value
        val summary = explained[MediaKind.CARDS] as Ready
        assertEquals("Your data, read back: Total titles: 5;Average rating: 8.0;Total episodes: 87;Favorites: 2", summary.text)
        assertEquals("Your data, read back: Action: 8.00 (5 titles)", (explained[MediaKind.BAR] as Ready).text)
        assertTrue((explained[MediaKind.DONUT] as Ready).text.startsWith("Your data, read back: Action: 5 titles (100% of the collection)"))

        // Unchanged data is answered from the cache without a request; changed data waits for a new one.
        server.close()
        // A new coordinator built from the same Koin-held dependencies and settings store, so only
        // a cache it can read can answer it.
        val again = ExplanationCoordinator(koin.get(), koin.get(), credentials, koin.get(), koin.get(named("settings")), CoroutineScope(Dispatchers.IO))
        again.fetchExplanations(library, Language.EN, bypassCache = false)
        assertEquals(summary, again.explanations.value[MediaKind.CARDS])
        // Dropping the first title leaves 4 titles averaging 7.75, so nothing cached matches. With
        // the server down, CARDS stays loading and BAR has no explanation.
        again.fetchExplanations(library.drop(1), Language.EN, bypassCache = false)
        assertEquals(ExplanationLoading, again.explanations.value[MediaKind.CARDS])
        assertEquals(ExplanationNone, again.explanations.value[MediaKind.BAR])
        // Restarted so the server is open again when @After closes it.
        server = StubServer().start()
    }
}
