package app.data

import android.app.Application
import com.example.myapplication.domain.seasons.SeasonEpisodesEntry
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

    @Test
    fun savedSeasonsSurviveANewInstanceAndCanBeRemoved() = runBlocking {
        File(context.filesDir, "series_seasons_cache_v1.json").delete()
        val cache = SeriesSeasonsCache(context)
        cache.saveSeason(SeasonEpisodesEntry("a1", listOf("s1", "s2"), true, 5L))
        cache.saveSeason(SeasonEpisodesEntry("a2", listOf("x"), false, 6L))
        cache.saveSeason(SeasonEpisodesEntry("a1", listOf("s1", "s2", "s3"), true, 7L))

        val reopened = SeriesSeasonsCache(context)
        assertEquals(listOf("s1", "s2", "s3"), reopened.getSeasons("a1")?.seasons)
        assertEquals(setOf("a1", "a2"), reopened.entriesFlow.value.keys)

        reopened.removeSeasons(setOf("a2", "unknown"))
        assertNull(SeriesSeasonsCache(context).getSeasons("a2"))
    }
}
