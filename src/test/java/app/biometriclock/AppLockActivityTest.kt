/*
 * Runs the lock screen activity under Robolectric with the biometric system service shadowed, once
 * where the device can authenticate and once where it cannot. The first test turns the lock on in
 * shared preferences, installs the overlay manager and builds the activity. It finds a ComposeView
 * in the window, then feeds a success result straight into BiometricAuthCallback and expects the
 * lock to be cleared and the activity to be finishing. The second test calls authenticate()
 * directly and expects no prompt in progress and an error message to be set.
 */
package app.biometriclock

import android.app.Application
import android.content.Context
import android.hardware.biometrics.BiometricManager as FrameworkBiometricManager
import androidx.biometric.BiometricPrompt
import androidx.compose.ui.platform.ComposeView
import android.view.View
import android.view.ViewGroup
import com.example.myapplication.security.AppLockActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The lock screen shows its Compose content, and the biometric stand-in's answer unlocks the app. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppLockActivityTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Depth-first search of the view tree: returns the view itself if it is a ComposeView,
     * otherwise the first match among a ViewGroup's children in index order, or null for a leaf.
     */
    private fun findCompose(view: View): ComposeView? = when (view) {
        is ComposeView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findCompose(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun lockScreenShowsAndUnlocksThroughTheBiometricStandIn() {
        // commit() writes synchronously, so the enabled flag is stored before the calls that
        // follow.
        app.getSharedPreferences(LockOverlayManager.PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putBoolean(LockOverlayManager.KEY_ENABLED, true).commit()
        LockOverlayManager.install(app)
        assertTrue(LockOverlayManager(app).isLocked())
        // The device has biometrics set up.
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(FrameworkBiometricManager::class.java))
            .setCanAuthenticate(true)

        val activity = Robolectric.buildActivity(AppLockActivity::class.java).setup().get()
        // Runs queued main-looper work so that content posted after setup is in the view tree
        // before the search.
        ShadowLooper.idleMainLooper()
        assertNotNull("the lock screen sets its Compose content", findCompose(activity.window.decorView))
        assertEquals(null, activity.errorMessage.value)

        // The stand-in answers the prompt with a success.
        val constructor = BiometricPrompt.AuthenticationResult::class.java.declaredConstructors.first()
        // AuthenticationResult is built by reflection from its first declared constructor, called
        // with a null crypto object and the biometric result type.
        constructor.isAccessible = true
        val result = constructor.newInstance(null, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC) as BiometricPrompt.AuthenticationResult
        // The callback is built around this activity and invoked directly, so the outcome does not
        // depend on a real prompt being shown.
        BiometricAuthCallback(activity).onAuthenticationSucceeded(result)

        // A success must clear the in-progress flag, unlock the state as read through a fresh
        // manager instance, and finish the activity.
        assertFalse(activity.authInProgress.value)
        assertFalse(LockOverlayManager(app).isLocked())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withoutBiometricsThePromptIsNotShownAndAnErrorIsSet() {
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(FrameworkBiometricManager::class.java))
            .setCanAuthenticate(false)
        val activity = Robolectric.buildActivity(AppLockActivity::class.java).setup().get()
        // Called explicitly, so the check covers authenticate()'s own handling when biometrics are
        // unavailable, whatever setup already did.
        activity.authenticate()
        assertFalse(activity.authInProgress.value)
        assertNotNull(activity.errorMessage.value)
    }
}
