/*
 * Builds one Preferences DataStore on a file under filesDir and shares it between
 * EpisodeRatingRepository and AnimeRatingStore, which also takes the repository. The test checks
 * that tracking a title fails before any rating exists, and that ratings set through the
 * repository come back from watchAnime keyed by PlaybackEpisodeKey. It also checks that tracking
 * then succeeds and is written to the same store under TitleTrackingStore's key.
 */
package app.playback.sync

import android.app.Application
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import com.example.myapplication.media.progress.PlaybackEpisodeKey
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Episode ratings written by the rating repository reach the rating store, and manual rating needs one. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AnimeRatingStoreTest {
    private val context: Application = RuntimeEnvironment.getApplication()

    @Test
    fun ratingsRoundTripAndManualRatingNeedsARatedEpisode() = runBlocking {
        // The file is deleted first, so nothing left from an earlier run is read.
        val file = File(context.filesDir, "rating_test.preferences_pb").apply { delete() }
        // The DataStore runs on this scope, which is cancelled at the end; with SupervisorJob, one
        // failed child does not cancel the others.
        val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
        val store = PreferenceDataStoreFactory.create(scope = scope) { file }
        val ratings = EpisodeRatingRepository(store)
        val ratingStore = AnimeRatingStore(store, ratings)

        // While a1 has no rated episode, markTitleTracked returns false.
        assertFalse(ratingStore.markTitleTracked("a1", true))

        // Rates episodes 1 and 2 of a1; the rating 7.46 is expected back as 75 in stored, that is
        // 74.6 brought to a whole number.
        ratings.setRatings("a1", 1, listOf(1, 2), 7.46f)
        val stored = ratingStore.watchAnime("a1").first()
        assertEquals(setOf(PlaybackEpisodeKey(1, 1), PlaybackEpisodeKey(1, 2)), stored.keys)
        assertEquals(75, stored.getValue(PlaybackEpisodeKey(1, 1)).stored)

        // Once ratings exist, the same call returns true.
        assertTrue(ratingStore.markTitleTracked("a1", true))
        val prefs = store.data.first()
        // Reads the raw preferences and parses them with TitleTrackingStore, so the check covers
        // what was actually written to the shared store.
        assertTrue(TitleTrackingStore.parsePreferences(prefs[TitleTrackingStore.preferencesKey("a1")]).enabled)
        scope.cancel()
    }
}
