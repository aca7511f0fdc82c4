package app.biometriclock

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import java.io.IOException

/**
 * The biometric app lock: whether it is on (kept in shared preferences) and whether the app is
 * locked right now. While locked, every activity of the app that comes to the front is covered by
 * the lock screen (com.example.myapplication.security.AppLockActivity) until the prompt succeeds.
 */
class LockOverlayManager(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun isEnabled(): Boolean = prefs.getBoolean(KEY_ENABLED, false)

    // Locked only while the lock is on and no unlock happened since the app last went to the
    // background.
    fun isLocked(): Boolean = isEnabled() && state.locked

    /**
     * Called after a successful prompt. A settings change (non-null) stores the new value; either
     * way the app is unlocked. Throws when the new value could not be saved.
     */
    fun applyLockState(changeBiometricLock: Boolean?) {
        if (changeBiometricLock != null) {
            if (!prefs.edit().putBoolean(KEY_ENABLED, changeBiometricLock).commit()) {
                throw IOException("Could not save the app lock setting")
            }
            state.enabled = changeBiometricLock
        }
        state.locked = false
    }

    companion object {
        const val PREFS_NAME = "app_lock"
        const val KEY_ENABLED = "biometric_lock_enabled"
        const val LOCK_ACTIVITY = "com.example.myapplication.security.AppLockActivity"

        val state = LockState()
        private var startedActivities = 0

        fun create(activity: Activity): LockOverlayManager = LockOverlayManager(activity)

        /** Locks the app at start and each time it comes back from the background. */
        fun install(application: Application) {
            val manager = LockOverlayManager(application)
            state.enabled = manager.isEnabled()
            state.locked = state.enabled
            application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                override fun onActivityStarted(activity: Activity) {
                    startedActivities++
                    if (activity.javaClass.name != LOCK_ACTIVITY && manager.isLocked()) {
                        activity.startActivity(Intent().setClassName(activity, LOCK_ACTIVITY))
                    }
                }

                override fun onActivityStopped(activity: Activity) {
                    startedActivities--
                    // A rotation stops and restarts the activity; it is not a trip to the background.
                    if (startedActivities <= 0 && !activity.isChangingConfigurations) {
                        startedActivities = 0
                        state.locked = manager.isEnabled()
                    }
                }

                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
                override fun onActivityResumed(activity: Activity) {}
                override fun onActivityPaused(activity: Activity) {}
                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
                override fun onActivityDestroyed(activity: Activity) {}
            })
        }
    }
}
