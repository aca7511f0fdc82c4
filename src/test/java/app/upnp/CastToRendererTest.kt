/*
 * Runs the cast path end to end against a DLNA renderer and the stub HTTP server.
 * ActivityViewModel finds the renderer through RendererDiscovery, connect starts the playback
 * service and returns a session, and load, play, pause, volume and disconnect are checked against
 * what the renderer records. Media that needs request headers, or HLS that a renderer does not
 * accept, is served through a local proxy, whose responses are fetched directly and compared with
 * the bytes HlsStream defines.
 */
package app.upnp

import android.app.Application
import android.content.Context
import app.cast.ActivityViewModel
import app.cast.DeviceType
import app.cast.MediaFormat
import app.cast.PlayerState
import app.cast.ProxySession
import app.cast.RemoteMedia
import app.cast.RemotePlayer
import app.draw.AppCoroutineScope
import app.proxy.RemoteApi
import com.example.myapplication.media.remote.RemotePlaybackService
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import app.net.StubRoute
import okhttp3.OkHttpClient
import okhttp3.Request
import stubs.StubServer
import stubs.video.HlsStream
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
 * The app's cast state finds the renderer stand-in by SSDP; connecting starts the playback service, and the
 * session sends the stream to the renderer, plays, pauses, sets its volume and stops it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CastToRendererTest {

    @Test
    fun castSendsTheStreamToTheRenderer() {
        DlnaRenderer().start().use { tv ->
            val stubs = StubServer().start()
            val context: Context = RuntimeEnvironment.getApplication()
            val http = OkHttpClient()
            val referers = mutableListOf<String?>()
            // Records the Referer of every upstream request before StubRoute routes it, so the
            // test can later check what the proxy forwarded.
            val upstream = OkHttpClient.Builder().addInterceptor { chain ->
                referers += chain.request().header("Referer"); chain.proceed(chain.request())
            }.addInterceptor(StubRoute).build()
            val cast = ActivityViewModel(
                context, listOf(RendererDiscovery(context, http)), ProxySession(RemoteApi(upstream), upstream), AppCoroutineScope(),
            )
            cast.startDiscovery()
            try {
                waitFor { cast.devices.value.isNotEmpty() }
                val renderer = cast.devices.value.single()
                assertEquals("Living Room TV", renderer.name)
                assertEquals(DeviceType.TV, renderer.deviceType)
                assertTrue(MediaFormat.HLS in renderer.capabilities.formats)
                assertTrue(renderer.capabilities.volume)

                // Connecting starts RemotePlaybackService, which the shadow application records
                // instead of running.
                val session = runBlocking { cast.connect(renderer) }
                assertEquals(RemotePlaybackService::class.java.name, shadowOf(context as Application).nextStartedService.component!!.className)
                // With no headers to add, the renderer is given this address unchanged, as the
                // currentUri check shows.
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
                // A startPositionMs of 65_000 is 65 s, which the renderer reports as 0:01:05.
                assertEquals("0:01:05", tv.position)
                // The view model's state follows the renderer asynchronously, so it is awaited
                // after the renderer's own state is checked directly.
                waitFor { cast.state.value.state == PlayerState.PLAYING }

                runBlocking { cast.setPlayWhenReady(false) }
                assertEquals("PAUSED_PLAYBACK", tv.transportState)
                // refresh reads the renderer's state back, which is what moves the view model to
                // PAUSED.
                runBlocking { cast.refresh() }
                waitFor { cast.state.value.state == PlayerState.PAUSED }
                // The media session's stop (its notification, a headset) pauses the renderer as well.
                runBlocking { cast.setPlayWhenReady(true) }
                // Playback is resumed first so that stop has something to pause; the test then
                // waits for PAUSED_PLAYBACK, not STOPPED, before releasing the player.
                RemotePlayer(cast).run { stop(); waitFor { tv.transportState == "PAUSED_PLAYBACK" }; release() }

                runBlocking { session.setVolume(0.3f) }
                // A volume of 0.3 reaches the renderer as 30 and is also kept in the session's
                // playback state.
                assertEquals(30, tv.volume)
                assertEquals(0.3f, session.playback.value.volume)

                // A stream that needs a Referer goes through the local proxy, which replays it upstream for the
                // playlists and segments the renderer fetches.
                runBlocking { cast.load(RemoteMedia("anime-1|3", "Title", null, url = "https://${HlsStream.HOST}/master.m3u8",
                    headers = mapOf("Referer" to "https://player.stub/"), headersFor = null, subtitles = emptyList(), durationMs = null, startPositionMs = 0)) }
                val proxied = tv.currentUri!!
                assertTrue(proxied, proxied.startsWith("http://127.0.0.1:") && "/s/" in proxied)
                // The advertised protocol info names application/x-mpegURL even though this
                // RemoteMedia was given no mimeType.
                assertTrue(tv.currentMetadata!!.contains("http-get:*:application/x-mpegURL:*"))
                // fetch uses the plain client without interceptors, so only the proxy's own
                // upstream calls pass the Referer recorder.
                fun fetch(address: String) = http.newCall(Request.Builder().url(address).build()).execute().use { it.body!!.bytes() }
                // Playlist entries are relative, so each is resolved against the proxied URL's
                // directory; the first .m3u8 line is taken as a variant and the first line
                // starting with r as a segment.
                val variant = String(fetch(proxied)).lines().first { it.endsWith(".m3u8") }
                val segment = String(fetch(proxied.substringBeforeLast('/') + "/" + variant)).lines().first { it.startsWith("r") }
                assertTrue(HlsStream.segmentBytes("low", 0).contentEquals(fetch(proxied.substringBeforeLast('/') + "/" + segment)))
                // Every upstream request the proxy made carried the given Referer, so the distinct
                // list holds exactly that one value.
                assertEquals(listOf("https://player.stub/"), referers.distinct())

                runBlocking { cast.disconnect(stopPlayback = true) }
                assertEquals("STOPPED", tv.transportState)
                assertTrue(cast.connected.value == null)
            } finally {
                cast.stopDiscovery()
                stubs.close()
            }
        }
    }

    @Test
    fun hlsIsJoinedForARendererWithoutIt() {
        // The renderer's sink lists only video/mp2t, so it cannot take HLS and is sent one joined
        // MPEG-TS stream instead.
        DlnaRenderer(sink = "http-get:*:video/mp2t:*").start().use { tv ->
            StubServer().start().use {
                val context: Context = RuntimeEnvironment.getApplication()
                val upstream = OkHttpClient.Builder().addInterceptor(StubRoute).build()
                val cast = ActivityViewModel(
                    context, listOf(RendererDiscovery(context, OkHttpClient())), ProxySession(RemoteApi(upstream), upstream), AppCoroutineScope(),
                )
                cast.startDiscovery()
                try {
                    waitFor { cast.devices.value.isNotEmpty() }
                    runBlocking {
                        cast.connect(cast.devices.value.single())
                        cast.load(RemoteMedia("anime-1|3", "Title", null, url = "https://${HlsStream.HOST}/master.m3u8", headers = emptyMap(),
                            headersFor = null, subtitles = emptyList(), durationMs = null, startPositionMs = 5_000))
                    }
                    // One MPEG-TS stream: the highest variant's segments from the one holding 0:05 (4 s each) on.
                    val uri = tv.currentUri!!
                    assertTrue(uri, uri.endsWith("/c/5000.ts"))
                    val joined = OkHttpClient().newCall(Request.Builder().url(uri).build()).execute().use { it.body!!.bytes() }
                    // With 4 s segments, 5000 ms falls in segment 1, which covers 4000 to 8000 ms,
                    // so the expected bytes are the high variant's segments 1 through SEGMENTS -
                    // 1, joined in order.
                    assertTrue((1 until HlsStream.SEGMENTS).map { HlsStream.segmentBytes("high", it) }.reduce(ByteArray::plus).contentEquals(joined))
                    runBlocking { cast.disconnect(stopPlayback = true) }
                } finally {
                    cast.stopDiscovery()
                }
            }
        }
    }

    private fun waitFor(condition: () -> Boolean) {
        // Polls for up to 20 s; check throws IllegalStateException with the message timed out once
        // the deadline passes, and a condition that is already true returns at once.
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // Discovery listens for answers by the (paused) clock of the main looper, so time is moved on.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }
}
