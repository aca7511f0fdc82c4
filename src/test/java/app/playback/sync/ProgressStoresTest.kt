package app.playback.sync

import android.app.Application
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import org.robolectric.RuntimeEnvironment
import com.example.myapplication.media.progress.PlaybackEpisodeKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProgressStoresTest {
    private val context: Application = RuntimeEnvironment.getApplication()

    private fun store(name: String) = PreferenceDataStoreFactory.create(
        scope = CoroutineScope(Dispatchers.IO + SupervisorJob()),
        produceFile = { File(context.filesDir, "$name.preferences_pb") },
    )

    @Test
    fun playbackProgressRoundTrips() = runBlocking {
        val progress = EpisodeProgressStore(store("playback_prefs"))
        progress.recordWatchProgress("a1", season = 1, episode = 3, positionMs = 1_300_000L, durationMs = 1_400_000L)
        val snapshot = progress.loadSnapshot(listOf("a1", "a2"))
        val entry = snapshot.getValue("a1").getValue(PlaybackEpisodeKey(1, 3))
        assertEquals(1_300_000L, entry.positionMs)
        assertTrue(entry.isWatched())
        assertEquals(setOf("a1"), snapshot.keys)
    }

    @Test
    fun episodeRatingsRoundTrip() = runBlocking {
        val ratings = EpisodeRatingRepository(store("ratings"))
        ratings.setRatings("a1", seasonNumber = 2, episodeNumbers = listOf(1, 2), rating = 7.46f)
        val loaded = ratings.loadRatings(listOf("a1")).getValue("a1")
        assertEquals(setOf(PlaybackEpisodeKey(2, 1), PlaybackEpisodeKey(2, 2)), loaded.keys)
        assertEquals(75, loaded.getValue(PlaybackEpisodeKey(2, 1)).stored)
    }
}
