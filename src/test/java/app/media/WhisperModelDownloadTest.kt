/*
 * Starts MainActivity under ProcessStartRunner and walks the menu to the Whisper settings row.
 * There it presses Download and waits until ModelStore reports the tiny model Ready at its file
 * under filesDir. It then takes a transcriber from TranscriptionRouter and checks that a 2 s wave
 * with one second of 440 Hz tone yields one cue. idleUntil, shown, nodeWith, click and roots are
 * not declared here and come from ComposeScreen. Koin is process-global, so tearDown stops it
 * along with closing the server.
 */
package app.media

import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import app.di.ComposeScreen
import app.di.forgetComposeKoin
import app.sync.AuthRepository
import com.example.myapplication.MainActivity
import com.example.myapplication.media.subtitles.whisper.SubtitleCue
import java.io.File
import java.time.Duration
import java.util.concurrent.TimeUnit
import kotlin.math.sin
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import start.ProcessStartRunner
import stubs.StubServer

/**
 * The auto subtitles in the running program: the settings screen's Whisper row opens the model sheet, whose Download fetches the
 * tiny model from the huggingface.co stand-in into the app's model folder; the router then transcribes on it.
 */
@RunWith(ProcessStartRunner::class)
class WhisperModelDownloadTest : ComposeScreen(30_000) {
    /**
     * Started when the instance is built, so the server is up before Koin is used or the activity
     * starts; JUnit builds a new instance for each test method.
     */
    private val server = StubServer().start()

    @After
    fun tearDown() { server.close(); stopKoin() }

    @Test
    fun aModelDownloadedFromSettingsTranscribesSpeech() {
        // Sets the user as guest through AuthRepository and pauses the choreographer, so frames
        // come only as the looper clock moves, one every 16 ms.
        forgetComposeKoin(); GlobalContext.get().get<AuthRepository>().setGuest(true); ShadowChoreographer.setPaused(true); ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        // Every Compose root created from here on is added to roots, which the node lookups
        // search; the callback is cleared once the sheet shows Ready.
        ViewRootForTest.onViewCreatedCallback = { roots += it }
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // For each label in turn: wait until it shows, find a node with that label that has a
        // click action, invoke it, then idle the main looper ten times for 100 ms so the next
        // screen can settle.
        for (label in listOf("Menu", "Sync", "Settings", "Whisper")) {
            idleUntil { shown(label) }
            // The click action is invoked directly rather than by a touch; !! fails the test if
            // the matched node's action is null.
            nodeWith(label) { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!.invoke()
            repeat(10) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS) }
        }
        // Before the click, the sheet must list the tiny entry with its size and show it as not
        // downloaded.
        idleUntil { shown("tiny \u00b7 78 MB") && shown("Not downloaded") }
        click("Download")
        val store = GlobalContext.get().get<ModelStore>()
        // Waits until the store's status map holds Ready for TINY.
        idleUntil { store.status.value[MediaRef.TINY] is Ready }
        val file = File(RuntimeEnvironment.getApplication().filesDir, "whisper_models/ggml-tiny.bin")
        // The store must report exactly filesDir/whisper_models/ggml-tiny.bin as the model file.
        assertEquals(file, store.getModelFile(MediaRef.TINY))
        idleUntil { shown("Ready") }
        ViewRootForTest.onViewCreatedCallback = null

        // SMALL and BASE come first in the order, but only TINY was downloaded, so the router must
        // fall through to it; !! fails if it returns null.
        val recognizer = GlobalContext.get().get<TranscriptionRouter>().chooseTranscriber(listOf(MediaRef.SMALL, MediaRef.BASE, MediaRef.TINY))!!
        assertEquals("TINY", recognizer.id)
        // 0.5 s silence, 1 s of a 440 Hz tone, 0.5 s silence.
        val wave = FloatArray(32_000) { n -> if (n in 8_000 until 24_000) (0.5 * sin(2 * Math.PI * 440 * n / 16_000)).toFloat() else 0f }
        // At 16 kHz, samples 8000 to 23999 of the 32000 hold the tone, that is 500 ms to 1500 ms,
        // which is the single expected cue.
        assertEquals(listOf(SubtitleCue(500, 1500, "…")), runBlocking { recognizer.transcribe(wave, "ja", 2) }.cues)
    }
}
