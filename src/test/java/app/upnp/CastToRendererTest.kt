package app.upnp

import android.app.Application
import android.content.Context
import app.cast.CastEvent
import app.cast.DeviceType
import app.cast.MediaFormat
import app.cast.RemoteMedia
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import stubs.dlna.DlnaRenderer

/** Job 25: discovery finds the renderer stand-in by SSDP, and a cast session sends the stream to it and plays it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CastToRendererTest {

    @Test
    fun castSendsTheStreamToTheRenderer() {
        DlnaRenderer().start().use { tv ->
            val context: Context = RuntimeEnvironment.getApplication()
            val discovery = RendererDiscovery(context, OkHttpClient())
            discovery.start()
            try {
                waitFor { discovery.rendererList.value.isNotEmpty() }
                val renderer = discovery.rendererList.value.single()
                assertEquals("Living Room TV", renderer.name)
                assertEquals(DeviceType.TV, renderer.deviceType)
                assertTrue(MediaFormat.HLS in renderer.capabilities.formats)
                assertTrue(renderer.capabilities.volume)

                val session = runBlocking { discovery.connect(renderer) }
                val url = "http://192.168.1.20:8080/episode/3/master.m3u8"
                runBlocking {
                    session.handleEvent(
                        CastEvent.Load(
                            RemoteMedia(
                                key = "anime-1|3", title = "Title", subtitle = "Episode 3", url = url,
                                mimeType = "application/vnd.apple.mpegurl", headers = emptyMap(), headersFor = null,
                                subtitles = emptyList(), durationMs = 1_440_000, startPositionMs = 65_000,
                            ),
                        ),
                    )
                }
                assertEquals(url, tv.currentUri)
                assertTrue(tv.currentMetadata!!.contains("<dc:title>Title \u00b7 Episode 3</dc:title>"))
                assertEquals("PLAYING", tv.transportState)
                assertEquals("0:01:05", tv.position)

                runBlocking { session.setVolume(0.3f) }
                assertEquals(30, tv.volume)
                assertEquals(0.3f, session.playback.value.volume)

                runBlocking { session.disconnect(stopPlayback = true) }
                assertEquals("STOPPED", tv.transportState)
            } finally {
                discovery.stop()
            }
        }
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // Discovery listens for answers by the (paused) clock of the main looper, so time is moved on.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }
}
