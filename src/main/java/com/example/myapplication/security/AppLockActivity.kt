/*
 * Shows a lock screen in Compose and drives a BiometricPrompt. onCreate reads the
 * change_biometric_lock extra, builds the prompt with a callback that receives this activity, sets
 * the screen content and launches initAppLock. initAppLock loads language and theme from the
 * settings DataStore and, on a fresh start only, waits until the activity is resumed before
 * calling authenticate. The mutableStateOf fields are shared with AppLockScreen. exit chooses
 * between backgrounding the task and finishing, based on the extra and the overlay's lock state.
 */
package com.example.myapplication.security

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import app.anilist.Language
import app.biometriclock.AppLockScreen
import app.biometriclock.BiometricAuthCallback
import app.biometriclock.LockOverlayManager
import app.theme.ThemeMode
import core.LanguagePrefs
import core.ThemePrefs
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named

class AppLockActivity : FragmentActivity() {
    companion object {}

    /**
     * Assigned in onCreate before content or init run; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var prompt: BiometricPrompt

    // null when the intent carries no "change_biometric_lock" extra
    var changeBiometricLock: Boolean? = null

    // ═══ STATE ═══
    val lazyState = lazy { LockOverlayManager.create(this) }
    /**
     * A first guess from the device locale, replaced by initAppLock when the saved language
     * preference can be read.
     */
    val isRussian = mutableStateOf(Locale.getDefault().language == "ru")
    val themeMode = mutableStateOf(ThemeMode.SYSTEM)
    /**
     * Null hides the error; set when the BIOMETRIC_WEAK check fails.
     */
    val errorMessage = mutableStateOf<String?>(null)
    /**
     * Set before the prompt is shown, so a repeated call returns at the first check instead of
     * stacking prompts.
     */
    val authInProgress = mutableStateOf(false)

    // Shows the biometric prompt unless one is already running or biometrics are unavailable.
    fun authenticate() {
        if (authInProgress.value) {
            return
        }
        // Any result other than success, such as no enrolled biometrics or no hardware, sets the
        // message and returns without touching authInProgress.
        if (BiometricManager.from(this).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) != BiometricManager.BIOMETRIC_SUCCESS) {
            errorMessage.value = if (isBiometricAvailable()) {
                "Биометрия недоступна. Настройте отпечаток пальца или лицо в настройках устройства."
            } else "Biometrics are unavailable. Set up a fingerprint or face in your device settings."
            return
        }
        authInProgress.value = true
        errorMessage.value = null
        val options = BiometricPrompt.PromptInfo.Builder()
        options.setTitle(if (isBiometricAvailable()) "Вход в Vetro" else "Unlock Vetro")
        options.setSubtitle(if (isBiometricAvailable()) "Отпечаток пальца или лицо" else "Fingerprint or face")
        // Matches the class checked above; since device credentials aren't allowed, a negative
        // button text is required.
        options.setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK)
        options.setNegativeButtonText(if (isBiometricAvailable()) "Отмена" else "Cancel")
        prompt.authenticate(options.build())
    }

    /**
     * Returns the Russian-language flag, not a hardware check; callers use it to pick Russian or
     * English strings.
     */
    fun isBiometricAvailable(): Boolean = isRussian.value

    // Opens the system screen where a fingerprint or face can be enrolled.
    fun enroll() {
        // ACTION_BIOMETRIC_ENROLL exists from API 30; older devices fall back to the general
        // security settings.
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Intent(Settings.ACTION_BIOMETRIC_ENROLL).putExtra(
                Settings.EXTRA_BIOMETRIC_AUTHENTICATORS_ALLOWED,
                BiometricManager.Authenticators.BIOMETRIC_STRONG or
                    BiometricManager.Authenticators.BIOMETRIC_WEAK,
            )
        } else {
            Intent(Settings.ACTION_SECURITY_SETTINGS)
        }
        startActivity(intent)
    }

    fun exit() {
        // With no extra, or while still locked, the task goes to the back. Only a present extra
        // with an unlocked overlay finishes the activity.
        if (changeBiometricLock == null || lazyState.value.isLocked()) {
            moveTaskToBack(true)
        } else {
            finish()
        }
    }

    suspend fun initAppLock(savedInstanceState: Bundle?) {
        // Any failure yields null, and the locale and SYSTEM defaults stay.
        val prefs = runCatching {
            // first() takes one snapshot; later preference changes aren't observed.
            GlobalContext.get().get<DataStore<Preferences>>(named("settings")).data.first()
        }.getOrNull()
        if (prefs != null) {
            isRussian.value = LanguagePrefs.resolve(prefs) == Language.RU
            themeMode.value = ThemePrefs.read(prefs)
        }
        // Only prompt on a fresh start, not after a configuration change.
        if (savedInstanceState == null) {
            lifecycle.withResumed { authenticate() }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // hasExtra separates an absent extra (null) from an explicit false.
        changeBiometricLock = if (intent.hasExtra("change_biometric_lock")) intent.getBooleanExtra("change_biometric_lock", false) else null
        // The main executor delivers callbacks on the UI thread.
        prompt = BiometricPrompt(this, ContextCompat.getMainExecutor(this), BiometricAuthCallback(this))
        setContent { AppLockScreen(activity = this) }
        // Runs in lifecycleScope, so it is cancelled if the activity is destroyed.
        lifecycleScope.launch { initAppLock(savedInstanceState) }
    }
}
