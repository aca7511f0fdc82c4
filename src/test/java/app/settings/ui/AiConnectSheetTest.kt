/*
 * Drives the running app under Robolectric as a guest. It builds MainActivity, taps the Menu,
 * Sync, Settings and AI Connect rows, types a key into the sheet and taps Connect. It then waits
 * until the Koin-held CredentialsStore returns that key for AnimeEntry.OPENROUTER. The
 * Choreographer is paused, so frames only advance as the ComposeScreen helpers idle the looper.
 */
package app.settings.ui

import ai.provider.AnimeEntry
import ai.provider.CredentialsStore
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import app.di.ComposeScreen
import app.di.forgetComposeKoin
import app.sync.AuthRepository
import com.example.myapplication.MainActivity
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import start.ProcessStartRunner
import stubs.StubServer

/** The AI provider connection in the running program: the settings screen's AI Connect row opens the key sheet, whose key is tested at the provider stand-in and saved. */
@RunWith(ProcessStartRunner::class)
class AiConnectSheetTest : ComposeScreen(15_000) {
    /**
     * Started when the test instance is built, so it is already listening before the activity
     * starts; tearDown closes it and stops Koin.
     */
    private val server = StubServer().start()

    @After
    fun tearDown() { server.close(); stopKoin() }

    @Test
    fun aKeyPastedInTheSheetIsTestedAndSaved() {
        // Guest mode is set before the activity is built, so the app starts past the sign-in
        // route. Paused frames with a 16 ms delay make each frame wait for the looper to be idled.
        forgetComposeKoin(); GlobalContext.get().get<AuthRepository>().setGuest(true); ShadowChoreographer.setPaused(true); ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        ViewRootForTest.onViewCreatedCallback = { roots += it }
        Robolectric.buildActivity(MainActivity::class.java).setup()
        for (label in listOf("Menu", "Sync", "Settings", "AI Connect")) {
            idleUntil { shown(label) }
            // Takes the first node with this label that carries an OnClick action and invokes that
            // action directly, because the node holding the text need not be the clickable one.
            nodeWith(label) { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!.invoke()
            // Ten 100 ms idles give the navigation a second of looper time before the next label
            // is looked up.
            repeat(10) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS) }
        }
        idleUntil { shown("API key") }
        setText("API key", "sk-or-test"); click("Connect")
        // The key appears in the store only after the sheet has tested it against StubServer and
        // saved it, so this wait covers the whole connect path.
        idleUntil { GlobalContext.get().get<CredentialsStore>().keyFor(AnimeEntry.OPENROUTER) == "sk-or-test" }
        // Cleared so that views created after this test are no longer added to this instance's
        // roots.
        ViewRootForTest.onViewCreatedCallback = null
    }
}
