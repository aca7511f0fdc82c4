package app.media

import ai.provider.AnimeEntry
import ai.provider.CredentialsStore
import com.example.myapplication.media.subtitles.whisper.SubtitleCue
import kotlin.math.sin
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stubs.StubServer

/**
 * The auto subtitles through the program's Koin start: with no model downloaded, the router hands out the cloud Whisper engine
 * once an AI key is saved, and audio goes through the AI stand-in into timed cues.
 */
@RunWith(RobolectricTestRunner::class)
class TranscriptionRouterTest {
    @After
    fun tearDown() = stopKoin()

    @Test
    fun routerFallsBackToTheCloudEngineOnceAKeyIsSaved() = StubServer().start().use {
        val koin = GlobalContext.get()
        val router = koin.get<TranscriptionRouter>()
        val order = listOf(MediaRef.SMALL, MediaRef.BASE, MediaRef.TINY)
        assertNull(router.chooseTranscriber(order))

        koin.get<CredentialsStore>().save(AnimeEntry.OPENROUTER, "sk-or-test")
        val recognizer = router.chooseTranscriber(order)!!
        assertEquals("CLOUD_LARGE_V3_TURBO", recognizer.id)
        // 0.5 s silence, 1 s of a 440 Hz tone, 0.5 s silence.
        val wave = FloatArray(32_000) { n -> if (n in 8_000 until 24_000) (0.5 * sin(2 * Math.PI * 440 * n / 16_000)).toFloat() else 0f }
        val result = runBlocking { recognizer.transcribe(wave, "ja", 4) }
        assertEquals("ja", result.language)
        assertEquals(listOf(SubtitleCue(500, 1500, "…")), result.cues)
    }
}
