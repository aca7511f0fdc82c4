/*
 * Tests the per-episode progress store and the episode rating repository that the global Koin
 * context provides. Each test writes through the store's save calls and reads back through its
 * bulk loaders. Every test fetches its store from GlobalContext, and tearDown stops Koin
 * afterwards. The progress tests check which title ids and season-episode keys a snapshot holds,
 * and that the rewatch count survives both a saved position and a mark as watched.
 */
package app.playback.sync

import com.example.myapplication.media.progress.EpisodePlaybackProgress
import com.example.myapplication.media.progress.PlaybackEpisodeKey
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The program's (Koin's) per-episode progress and rating stores keep what the player and the details page save. */
@RunWith(RobolectricTestRunner::class)
class ProgressStoresTest {
    /**
     * Koin is stopped after every test, so each test must get its store from a newly started
     * context rather than from the last test's instances.
     */
    @After
    fun tearDown() = stopKoin()

    @Test
    fun playbackProgressRoundTrips() = runBlocking {
        val progress = GlobalContext.get().get<EpisodeProgressStore>()
        // A position of 1 300 000 ms out of 1 400 000 ms is already enough for the entry to count
        // as watched, as asserted below.
        progress.recordWatchProgress("a1", season = 1, episode = 3, positionMs = 1_300_000L, durationMs = 1_400_000L)
        // Asking for a2 as well, which has nothing saved, shows that a title without entries is
        // left out of the snapshot instead of appearing with an empty map.
        val snapshot = progress.loadSnapshot(listOf("a1", "a2"))
        val entry = snapshot.getValue("a1").getValue(PlaybackEpisodeKey(1, 3))
        assertEquals(1_300_000L, entry.positionMs)
        assertTrue(entry.isWatched())
        assertEquals(setOf("a1"), snapshot.keys)
    }

    @Test
    fun savingAndMarkingProgressKeepTheRewatchCount() = runBlocking {
        val progress = GlobalContext.get().get<EpisodeProgressStore>()
        val key = PlaybackEpisodeKey(1, 2)
        // A synced entry: second rewatch, marked unwatched.
        progress.updateEntries(linkedMapOf("a1" to mapOf(key to EpisodePlaybackProgress(600_000L, 1_400_000L, 1L, rewatchCount = 2, unwatched = true))))
        // A partial save over the seeded entry must keep its rewatch count of 2 rather than
        // resetting it.
        progress.recordWatchProgress("a1", season = 1, episode = 2, positionMs = 700_000L, durationMs = 1_400_000L)
        assertEquals(2, progress.loadSnapshot(listOf("a1")).getValue("a1").getValue(key).rewatchCount)
        // Marking the episode done must also keep the count at 2, while making isWatched true
        // despite the seeded unwatched flag.
        progress.updateEpisodes("a1", arrayListOf(key))
        val done = progress.loadSnapshot(listOf("a1")).getValue("a1").getValue(key)
        assertEquals(2, done.rewatchCount)
        assertTrue(done.isWatched())
    }

    @Test
    fun episodeRatingsRoundTrip() = runBlocking {
        val ratings = GlobalContext.get().get<EpisodeRatingRepository>()
        // One call rates two episodes of season 2, so both keys must come back for a1.
        ratings.setRatings("a1", seasonNumber = 2, episodeNumbers = listOf(1, 2), rating = 7.46f)
        val loaded = ratings.loadRatings(listOf("a1")).getValue("a1")
        assertEquals(setOf(PlaybackEpisodeKey(2, 1), PlaybackEpisodeKey(2, 2)), loaded.keys)
        // The rating 7.46 comes back as 75 in stored, a whole number of tenths (74.6 rounded up).
        assertEquals(75, loaded.getValue(PlaybackEpisodeKey(2, 1)).stored)
    }
}
