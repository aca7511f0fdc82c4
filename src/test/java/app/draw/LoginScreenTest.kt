/*
 * Drives MainActivity's own start under ProcessStartRunner against a StubServer, reading what the
 * screen shows from the Compose roots collected in setUp. setUp must run before the activity is
 * built. It resets Compose's Koin locals to this test's Koin, pauses the choreographer at 16 ms
 * frames so idleUntil's clock steps produce frames, and registers the root callback. tearDown
 * clears the callback, closes the server and stops Koin. Toast texts and counts, together with
 * AuthRepository's signedIn flow, confirm each step.
 */
package app.draw

import androidx.compose.ui.platform.ViewRootForTest
import app.di.ComposeScreen
import app.di.forgetComposeKoin
import app.sync.AuthRepository
import com.example.myapplication.MainActivity
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import start.ProcessStartRunner
import stubs.StubServer

/**
 * With no session and no guest mode, MainActivity's start goes to the welcome route, whose login screen signs
 * in with email and password against the Supabase stand-in; a wrong password is refused. A new user who continues as a
 * guest reaches home in the same launch.
 */
@RunWith(ProcessStartRunner::class)
class LoginScreenTest : ComposeScreen(20_000) {
    /**
     * Started when the instance is built, so the server is up before setUp and before the activity
     * makes any request.
     */
    private val server = StubServer().start()

    @Before
    fun setUp() {
        forgetComposeKoin(); ShadowChoreographer.setPaused(true); ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        ViewRootForTest.onViewCreatedCallback = { roots += it }
    }

    @After
    fun tearDown() { ViewRootForTest.onViewCreatedCallback = null; server.close(); stopKoin() }

    @Test
    fun welcomeRouteSignsInAndRefusesAWrongPassword() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        idleUntil { shown("Continue as Guest") }
        // With the email field still empty the reset is refused by a toast, which is the first of
        // the two toasts counted below.
        click("Forgot password?")
        assertEquals("Enter your email first", ShadowToast.getTextOfLatestToast())

        setText("Email", "reader@example.org"); setText("Password", "wrong"); click("Sign in")
        // The sign-in answer arrives asynchronously, and a second toast marks the refused
        // password.
        idleUntil { ShadowToast.shownToastCount() == 2 }
        assertEquals("Login failed: Invalid login credentials", ShadowToast.getTextOfLatestToast())
        val repository = GlobalContext.get().get<AuthRepository>()
        // first() reads the flow's current value, which stays false after the refusal.
        assertEquals(false, runBlocking { repository.signedIn.first() })

        setText("Password", "correct horse"); click("Sign in")
        // Waits for the correct password's sign-in to finish; after it, home replaces the welcome
        // route, as the check below waits for.
        idleUntil { runBlocking { repository.signedIn.first() } }
        assertEquals("reader@example.org", repository.currentUserEmail())
        idleUntil { shown("Menu") && !shown("Continue as Guest") }
    }

    @Test
    fun guestReachesHomeInTheSameLaunch() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        idleUntil { shown("Continue as Guest") }
        click("Continue as Guest")
        idleUntil { shown("Menu") && !shown("Continue as Guest") }
        // Unlike sign-in, the guest path is checked through the repository's guest flag.
        assertEquals(true, GlobalContext.get().get<AuthRepository>().isGuest())
    }
}
