/*
 * Checks LockOverlayManager's lifecycle hook by building plain Activities after install. With the
 * enabled preference on, each started activity launches the lock activity; with it off, nothing is
 * launched. applyLockState is checked with null, which unlocks but keeps the setting, and with
 * false, which stores the setting as off. Each test writes the preference before install and reads
 * the next started intent that the Robolectric shadow recorded.
 */
package app.biometriclock

import android.app.Activity
import android.app.Application
import android.content.Context
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LockOverlayManagerTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * commit() stores synchronously, so the value is in place before the next call.
     */
    private fun setEnabled(enabled: Boolean) {
        app.getSharedPreferences(LockOverlayManager.PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putBoolean(LockOverlayManager.KEY_ENABLED, enabled).commit()
    }

    @Test
    fun lockedAppCoversEachStartedActivityWithTheLockScreen() {
        setEnabled(true)
        LockOverlayManager.install(app)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val started = shadowOf(activity).nextStartedActivity
        // component!! fails if the started intent names no component; its class name must equal
        // LOCK_ACTIVITY.
        assertEquals(LockOverlayManager.LOCK_ACTIVITY, started.component!!.className)
    }

    @Test
    fun disabledLockStartsNothing() {
        setEnabled(false)
        LockOverlayManager.install(app)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun successfulPromptUnlocksAndSettingChangeIsStored() {
        setEnabled(true)
        LockOverlayManager.install(app)
        val manager = LockOverlayManager(app)
        assertTrue(manager.isLocked())
        // Plain unlock: the setting stays on, the app opens.
        manager.applyLockState(null)
        assertTrue(manager.isEnabled())
        assertFalse(manager.isLocked())
        // An activity started after the unlock gets no lock screen, so the unlocked state holds
        // through the lifecycle hook.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertNull(shadowOf(activity).nextStartedActivity)
        // Turning the lock off from settings is saved.
        manager.applyLockState(false)
        assertFalse(manager.isEnabled())
    }
}
