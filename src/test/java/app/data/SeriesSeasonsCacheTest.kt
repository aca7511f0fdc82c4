/*
 * Saves season lists through SeriesSeasonsCache, then reads them through new instances on the same
 * context, which checks the JSON file store. A second save for the same id replaces the first.
 * removeSeasons with a set that also holds an unknown id still removes the known one. The file is
 * deleted first so earlier runs do not leak in.
 */
package app.data

import android.app.Application
import com.example.myapplication.domain.seasons.SeasonEpisodesEntry
import com.example.myapplication.domain.seasons.SeasonInfo
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

/** The season cache round-trips through its JSON file store. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SeriesSeasonsCacheTest {
    private val context: Application = RuntimeEnvironment.getApplication()

    private fun s(n: Int) = SeasonInfo(seasonNumber = n, episodes = 12, source = "anilist")

    @Test
    fun savedSeasonsSurviveANewInstanceAndCanBeRemoved() = runBlocking {
        File(context.filesDir, "series_seasons_cache_v1.json").delete()
        val cache = SeriesSeasonsCache(context)
        cache.saveSeason(SeasonEpisodesEntry("a1", listOf(s(1), s(2)), true, 5L))
        cache.saveSeason(SeasonEpisodesEntry("a2", listOf(s(1)), false, 6L))
        cache.saveSeason(SeasonEpisodesEntry("a1", listOf(s(1), s(2), s(3)), true, 7L))

        val reopened = SeriesSeasonsCache(context)
        assertEquals(listOf(s(1), s(2), s(3)), reopened.getSeasons("a1")?.seasons)
        // entriesFlow's map is keyed by id, so three saves for two ids leave two keys.
        assertEquals(setOf("a1", "a2"), reopened.entriesFlow.value.keys)

        reopened.removeSeasons(setOf("a2", "unknown"))
        assertNull(SeriesSeasonsCache(context).getSeasons("a2"))
    }
}
