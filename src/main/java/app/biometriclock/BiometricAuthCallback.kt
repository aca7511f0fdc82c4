/*
 * Handles a biometric prompt's outcome for the lock screen. Each result clears authInProgress
 * first; an error either shows the prompt's message or closes the screen, and success applies the
 * pending lock change and closes it.
 */
package app.biometriclock

import androidx.lifecycle.Lifecycle
import com.example.myapplication.security.AppLockActivity
import androidx.biometric.BiometricPrompt.AuthenticationCallback
import androidx.biometric.BiometricPrompt.AuthenticationResult

/** Реагирует на результат биометрической проверки. */
class BiometricAuthCallback(
    val activity: AppLockActivity,
) : AuthenticationCallback() {

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        activity.authInProgress.value = false
        // The error is shown when there is no pending change or the state reports locked;
        // otherwise the screen just finishes.
        if (activity.changeBiometricLock == null || activity.lazyState.value.isLocked()) {
            activity.errorMessage.value = errString.toString()
        } else {
            activity.finish()
        }
    }

    override fun onAuthenticationSucceeded(result: AuthenticationResult) {
        activity.authInProgress.value = false
        // Results arriving below STARTED are dropped once the flag is cleared.
        if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            try {
                activity.lazyState.value.applyLockState(activity.changeBiometricLock)
                activity.finish()
            } catch (e: Exception) {
                activity.errorMessage.value = if (activity.isBiometricAvailable()) {
                    "Не удалось сохранить настройку. Попробуйте ещё раз."
                } else {
                    "Could not save this setting. Try again."
                }
            }
        }
    }
}
