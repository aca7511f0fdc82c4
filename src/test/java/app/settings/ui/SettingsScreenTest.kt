package app.settings.ui

import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import app.di.ComposeScreen
import app.di.forgetComposeKoin
import com.example.myapplication.MainActivity
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import start.ProcessStartRunner
import stubs.StubServer

/**
 * A new user signs in on the welcome route and opens the settings, which show the first commit's groups
 * (SettingsListContent) down to the version line; the account sheet changes the password (a second entry that
 * differs keeps Save off) and signs out to the welcome route, where the new password signs in.
 */
@RunWith(ProcessStartRunner::class)
class SettingsScreenTest : ComposeScreen(20_000) {
    private val server = StubServer().start()

    @After
    fun tearDown() { ViewRootForTest.onViewCreatedCallback = null; server.close(); stopKoin() }

    private fun signIn(password: String) {
        idleUntil { shown("Continue as Guest") }
        setText("Email", "reader@example.org"); setText("Password", password); click("Sign in")
        idleUntil { shown("Menu") && !shown("Continue as Guest") }
    }

    @Test
    fun settingsShowTheirGroupsAndTheAccountChangesItsPassword() {
        forgetComposeKoin(); ShadowChoreographer.setPaused(true); ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        ViewRootForTest.onViewCreatedCallback = { roots += it }
        Robolectric.buildActivity(MainActivity::class.java).setup()
        signIn("correct horse")
        for (label in listOf("Menu", "Sync", "Settings")) { idleUntil { shown(label) }; click(label) }
        idleUntil { shown("Language") }
        for (label in listOf("Themes", "App lock", "Auto-skip", "Additional sources", "Live Maintenance")) assertTrue(label, shown(label))
        reveal("Check for updates")
        reveal("Version v3.4.9-Stable")

        reveal("Account settings", -300f)
        click("Account settings")
        idleUntil { shown("reader@example.org") }
        setText("New password", "new horse 2"); setText("Confirm password", "new horse 3")
        assertTrue(SemanticsProperties.Disabled in nodeWith("Save password") { SemanticsActions.OnClick in it.config }.config)
        setText("Confirm password", "new horse 2"); click("Save password")
        idleUntil { ShadowToast.getTextOfLatestToast() == "Password saved — you can now sign in with email" }

        click("Sign out")
        signIn("new horse 2")
    }
}
