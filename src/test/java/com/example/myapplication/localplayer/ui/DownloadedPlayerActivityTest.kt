package com.example.myapplication.localplayer.ui

import android.app.Application
import android.content.Context
import android.content.Intent
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.media3.ui.AspectRatioFrameLayout
import com.example.myapplication.localplayer.model.LocalEpisode
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** Job 19: downloaded episodes play from their files, from the tapped one on, and the player follows the playlist. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DownloadedPlayerActivityTest {

    @Test
    fun playsDownloadedEpisodesOffline() {
        val context: Context = RuntimeEnvironment.getApplication()
        val dir = File(context.getExternalFilesDir("Movies"), "Vetro/Title/Season_1").apply { mkdirs() }
        val episodes = (1..2).map { n ->
            val file = File(dir, "E00$n.mp4").apply { writeBytes(ByteArray(16)) }
            LocalEpisode(file.toURI().toString(), file.name, "Episode $n", n, 1, file.length())
        }
        val controller = Robolectric.buildActivity(
            DownloadedPlayerActivity::class.java,
            DownloadedPlayerActivity.intent(context, episodes, 1, "Title"),
        ).setup()
        val activity = controller.get()
        val player = activity.player!!

        // The playlist holds the files themselves and starts at the tapped episode.
        assertEquals(2, player.mediaItemCount)
        assertEquals(episodes[0].documentUri, player.getMediaItemAt(0).localConfiguration!!.uri.toString())
        assertEquals(1, player.currentMediaItemIndex)
        assertEquals(1, activity.currentIndex)
        assertEquals("Episode 2", activity.title)
        // The player screen shows the video's surface under its controls.
        ShadowLooper.idleMainLooper()
        fun frame(view: View): AspectRatioFrameLayout? =
            view as? AspectRatioFrameLayout ?: (view as? ViewGroup)?.children?.firstNotNullOfOrNull(::frame)
        assertTrue(frame(activity.window.decorView)!!.getChildAt(0) is SurfaceView)

        // Moving through the playlist is followed by the screen.
        player.seekToPreviousMediaItem()
        ShadowLooper.idleMainLooper()
        assertEquals(0, activity.currentIndex)
        assertEquals("Episode 1", activity.title)

        // The picture-in-picture window's "next" button reaches the player by broadcast.
        context.sendBroadcast(Intent(activity.pipController.actionPrefix).setPackage(context.packageName).putExtra("pip_code", 3))
        ShadowLooper.idleMainLooper()
        assertEquals(1, activity.currentIndex)

        controller.pause().stop().destroy()
        assertNull(activity.player)
    }
}
