package app.sync

import androidx.compose.ui.platform.ViewRootForTest
import app.data.LocalDataSource
import app.di.ComposeScreen
import app.di.PacedAudioTrack
import app.di.forgetComposeKoin
import com.example.myapplication.MainActivity
import com.example.myapplication.media.source.PlaybackIdentity
import com.example.myapplication.media.source.VetroVideo
import com.example.myapplication.media.ui.StreamPlayerActivity
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import start.ProcessStartRunner
import stubs.StubServer
import stubs.supabase.SupabaseAuth
import stubs.video.ProgressiveEpisode

/**
 * The progress sync from a fresh install: a signed-in user plays an episode of a library title in the stream player, and the
 * home's sync dialog pushes the episode's progress, encrypted with the key of the passphrase typed there, to the Supabase stand-in.
 */
@RunWith(ProcessStartRunner::class)
@Config(shadows = [PacedAudioTrack::class])
class ProgressSyncTest : ComposeScreen(30_000) {
    private val auth = SupabaseAuth()
    private val server = StubServer(StubServer.defaultHandlers() + (SupabaseAuth.HOST to auth)).start()

    @After
    fun tearDown() { ViewRootForTest.onViewCreatedCallback = null; server.close(); stopKoin() }

    @Test
    fun progressMadeInThePlayerIsSynced() {
        forgetComposeKoin(); ShadowChoreographer.setPaused(true); ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        ViewRootForTest.onViewCreatedCallback = { roots += it }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil { shown("Continue as Guest") }
        setText("Email", "reader@example.org"); setText("Password", "correct horse"); click("Sign in")
        idleUntil { shown("Menu") && !shown("Continue as Guest") }
        click("Menu"); idleUntil { shown("Add") }; click("Add"); idleUntil { shown("Add title") && shown("Enter title name...") }
        setText("Enter title name...", "Mushishi"); click("Save")
        idleUntil { shown("Menu") && shown("Mushishi") && !shown("Add title") }
        val id = runBlocking { GlobalContext.get().get<LocalDataSource>().getAllAnime() }.single().id

        // Episode 3 played up to 8 s, as the details screen's episode row opens it.
        val video = VetroVideo(url = "https://${ProgressiveEpisode.HOST}/episode.wav", quality = "720p")
        val player = Robolectric.buildActivity(StreamPlayerActivity::class.java,
            StreamPlayerActivity.intent(activity, id, "Mushishi", 1, 3, video, PlaybackIdentity())).setup()
        // The screen's session takes the player once composed.
        idleUntil { player.get().activePlayer?.let { it.playWhenReady && it.duration > 0 } == true }
        val exo = player.get().activePlayer!!
        exo.pause(); exo.seekTo(8_000)
        player.pause().stop().destroy()

        click("Menu"); idleUntil { shown("Sync") }; click("Sync"); idleUntil { shown("Sync Now") }
        setText("Sync passphrase", "moth and lantern"); click("Sync Now")
        idleUntil { auth.rest.tables["episode_progress"].orEmpty().any { it.get("item_id").asString == id } }
        // Only the passphrase's key reads it over the account's salt; the email, which the server knows, does not.
        val salt = auth.rest.tables.getValue("sync_passphrases").single().get("salt").asString
        val row = auth.rest.tables.getValue("episode_progress").single().getAsJsonObject("payload")
        val payload = EncryptedPayload(row.get("c").asString, row.get("i").asString)
        val text = CryptoHelper().dm(CryptoHelper.Base64Codec("moth and lantern", salt), payload)
        assertTrue(text, "\"season\":1,\"episode\":3" in text && "\"positionMs\":8000" in text)
        assertTrue(runCatching { CryptoHelper().dm(CryptoHelper.Base64Codec("reader@example.org", salt), payload) }.isFailure)
    }
}
