package app.media

import com.example.myapplication.media.subtitles.whisper.SubtitleCue
import com.example.myapplication.media.subtitles.whisper.WhisperCppEngine
import android.app.Application
import java.io.File
import kotlin.math.sin
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * 16 kHz audio runs through the on-device recognizer and the engine (a stand-in) into timed cues (the model
 * download from the settings screen: WhisperModelDownloadTest).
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
    fun speechSpansBecomeCues() {
        val file = model(byteArrayOf(0x6c, 0x6d, 0x67, 0x67))
        val recognizer = WhisperEngineAdapter(WhisperCppEngine(), MediaRef.TINY, file)
        val result = runBlocking { recognizer.transcribe(wave(500, 1000, 500, 500, 500), "ja", 2) }
        assertEquals("TINY", recognizer.id)
        assertEquals("ja", result.language)
        assertEquals(listOf(SubtitleCue(500, 1500, "…"), SubtitleCue(2000, 2500, "…")), result.cues)
        // Asked to detect the language, the engine reports none.
        assertEquals(null, runBlocking { recognizer.transcribe(wave(200), "auto", 2) }.language)
    }

    @Test
    fun fileWithoutModelHeaderFailsToLoad() {
        val recognizer = WhisperEngineAdapter(WhisperCppEngine(), MediaRef.BASE, model("<htm".toByteArray()))
        val e = assertThrows(IllegalStateException::class.java) { runBlocking { recognizer.transcribe(wave(100), "en", 2) } }
        assertEquals(true, e.message!!.startsWith("Failed to load"))
    }
}
