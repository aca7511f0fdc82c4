/*
 * Feeds EpisodeActionLauncher.collect a fixed flow of three events against a real Robolectric
 * activity and then reads back what it did. The Play event must start StreamPlayerActivity
 * carrying the anime id passed to collect and the season and episode numbers from the event. The
 * PlayLocal event must start DownloadedPlayerActivity with its start index. The MessageState must
 * reach the message callback rather than start anything.
 */
package app.episodes

import android.app.Application
import androidx.activity.ComponentActivity
import com.example.myapplication.domain.seasons.SeasonInfo
import com.example.myapplication.localplayer.model.LocalEpisode
import com.example.myapplication.localplayer.ui.DownloadedPlayerActivity
import com.example.myapplication.media.source.PlaybackIdentity
import com.example.myapplication.media.source.VetroVideo
import com.example.myapplication.media.ui.StreamPlayerActivity
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** From the title details to the players: an episode picked on the details screen opens the matching player. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EpisodeActionLauncherTest {

    @Test
    fun pickedEpisodesOpenTheStreamAndTheDownloadedPlayer() = runBlocking {
        // A set-up ComponentActivity, so its shadow records every activity the launcher starts
        // from it.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val season = SeasonInfo(seasonNumber = 2, episodes = 12, source = "anilist")
        val video = VetroVideo(url = "http://127.0.0.1/hls/master.m3u8", quality = "720p")
        // Two files for PlayLocal; its start index of 1 is expected unchanged in
        // EXTRA_START_INDEX.
        val local = listOf(
            LocalEpisode("file:///movies/E001.mp4", "E001.mp4", "Episode 1", 1, 1, 10L),
            LocalEpisode("file:///movies/E002.mp4", "E002.mp4", "Episode 2", 2, 1, 20L),
        )
        val messages = ArrayList<String>()
        // flowOf completes after its three items, so collect returns once all are handled and the
        // checks below need no waiting.
        val events = flowOf(
            EpisodeAction.Play(video, listOf(video), 2, 5, "Title", season, "Title", null, 7, 9, PlaybackIdentity()),
            MessageState("No episodes available"),
            EpisodeAction.PlayLocal(local, 1, "Title", 7, 9),
        )

        // Suspends inside runBlocking until the flow ends; the lambda gets each message text.
        EpisodeActionLauncher.collect(activity, "anime-1", events) { messages += it }

        val shadow = shadowOf(activity)
        // The shadow hands back the started intents newest first.
        val downloaded = shadow.nextStartedActivity
        assertEquals(DownloadedPlayerActivity::class.java.name, downloaded.component?.className)
        assertEquals(1, downloaded.getIntExtra(DownloadedPlayerActivity.EXTRA_START_INDEX, -1))
        val stream = shadow.nextStartedActivity
        assertEquals(StreamPlayerActivity::class.java.name, stream.component?.className)
        assertEquals("anime-1", stream.getStringExtra(StreamPlayerActivity.EXTRA_ANIME_ID))
        assertEquals(2, stream.getIntExtra(StreamPlayerActivity.EXTRA_SEASON, 0))
        assertEquals(5, stream.getIntExtra(StreamPlayerActivity.EXTRA_EPISODE, 0))
        // Only the MessageState text arrives here; neither play event adds a message.
        assertEquals(listOf("No episodes available"), messages)
    }
}
