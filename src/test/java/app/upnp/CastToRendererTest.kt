package app.upnp

import android.app.Application
import android.content.Context
import app.cast.ActivityViewModel
import app.cast.DeviceType
import app.cast.MediaFormat
import app.cast.PlayerState
import app.cast.ProxySession
import app.cast.RemoteMedia
import app.draw.AppCoroutineScope
import app.proxy.RemoteApi
import com.example.myapplication.media.remote.RemotePlaybackService
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import stubs.dlna.DlnaRenderer

/**
 * Job 25: the app's cast state finds the renderer stand-in by SSDP; connecting starts the playback service, and the
 * session sends the stream to the renderer, plays, pauses, sets its volume and stops it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CastToRendererTest {

    @Test
    fun castSendsTheStreamToTheRenderer() {
        DlnaRenderer().start().use { tv ->
            val context: Context = RuntimeEnvironment.getApplication()
            val http = OkHttpClient()
            val cast = ActivityViewModel(
                context, listOf(RendererDiscovery(context, http)), ProxySession(RemoteApi(http), http), AppCoroutineScope(),
            )
            cast.startDiscovery()
            try {
                waitFor { cast.devices.value.isNotEmpty() }
                val renderer = cast.devices.value.single()
                assertEquals("Living Room TV", renderer.name)
                assertEquals(DeviceType.TV, renderer.deviceType)
                assertTrue(MediaFormat.HLS in renderer.capabilities.formats)
                assertTrue(renderer.capabilities.volume)

                val session = runBlocking { cast.connect(renderer) }
                assertEquals(RemotePlaybackService::class.java.name, shadowOf(context as Application).nextStartedService.component!!.className)
                val url = "http://192.168.1.20:8080/episode/3/master.m3u8"
                runBlocking {
                    cast.load(
                        RemoteMedia(
                            key = "anime-1|3", title = "Title", subtitle = "Episode 3", url = url,
                            mimeType = "application/vnd.apple.mpegurl", headers = emptyMap(), headersFor = null,
                            subtitles = emptyList(), durationMs = 1_440_000, startPositionMs = 65_000,
                        ),
                    )
                }
                assertEquals(url, tv.currentUri)
                assertTrue(tv.currentMetadata!!.contains("<dc:title>Title \u00b7 Episode 3</dc:title>"))
                assertEquals("PLAYING", tv.transportState)
                assertEquals("0:01:05", tv.position)
                waitFor { cast.state.value.state == PlayerState.PLAYING }

                runBlocking { cast.setPlayWhenReady(false) }
                assertEquals("PAUSED_PLAYBACK", tv.transportState)
                runBlocking { cast.refresh() }
                waitFor { cast.state.value.state == PlayerState.PAUSED }

                runBlocking { session.setVolume(0.3f) }
                assertEquals(30, tv.volume)
                assertEquals(0.3f, session.playback.value.volume)

                runBlocking { cast.disconnect(stopPlayback = true) }
                assertEquals("STOPPED", tv.transportState)
                assertTrue(cast.connected.value == null)
            } finally {
                cast.stopDiscovery()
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
