package app.media

import com.example.myapplication.media.subtitles.whisper.SubtitleCue
import com.example.myapplication.media.subtitles.whisper.WhisperCppEngine
import android.app.Application
import app.net.StubRoute
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeout
import okhttp3.OkHttpClient
import kotlin.math.sin
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.StubServer

/**
 * Job 27: a whisper.cpp model downloads through ModelStore, then 16 kHz audio runs through the on-device recognizer and
 * the engine (a stand-in) into timed cues.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WhisperTranscriptionTest {

    private fun model(header: ByteArray) = File.createTempFile("ggml-tiny", ".bin").apply { deleteOnExit(); writeBytes(header + ByteArray(64)) }

    /** [spans] alternate silence and a 440 Hz tone, in milliseconds. */
    private fun wave(vararg spans: Int): FloatArray = spans.withIndex().flatMap { (i, ms) ->
        List(ms * 16) { n -> if (i % 2 == 1) (0.5 * sin(2 * Math.PI * 440 * n / 16_000)).toFloat() else 0f }
    }.toFloatArray()

    @Test
    fun downloadedModelTurnsSpeechSpansIntoCues() = StubServer().start().use {
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        val store = ModelStore(File(RuntimeEnvironment.getApplication().filesDir, "whisper"), OkHttpClient.Builder().addInterceptor(StubRoute).build(), scope)
        assertEquals(Missing, store.status.value[MediaRef.TINY])
        // The model comes from the stand-in of huggingface.co and passes the header and size check.
        store.startDownload(MediaRef.TINY)
        val status = runBlocking { withTimeout(60_000) { store.status.first { it[MediaRef.TINY] is Ready || it[MediaRef.TINY] is Failed } } }
        val file = (status[MediaRef.TINY] as? Ready ?: error("$status")).file
        assertEquals(MediaRef.TINY to file, store.findDownloaded(MediaRef.SMALL))

        val recognizer = WhisperEngineAdapter(WhisperCppEngine(), MediaRef.TINY, file)
        val result = runBlocking { recognizer.transcribe(wave(500, 1000, 500, 500, 500), "ja", 2) }
        assertEquals("TINY", recognizer.id)
        assertEquals("ja", result.language)
        assertEquals(listOf(SubtitleCue(500, 1500, "…"), SubtitleCue(2000, 2500, "…")), result.cues)
        // Asked to detect the language, the engine reports none.
        assertEquals(null, runBlocking { recognizer.transcribe(wave(200), "auto", 2) }.language)
        scope.cancel()
    }

    @Test
    fun fileWithoutModelHeaderFailsToLoad() {
        val recognizer = WhisperEngineAdapter(WhisperCppEngine(), MediaRef.BASE, model("<htm".toByteArray()))
        val e = assertThrows(IllegalStateException::class.java) { runBlocking { recognizer.transcribe(wave(100), "en", 2) } }
        assertEquals(true, e.message!!.startsWith("Failed to load"))
    }
}
