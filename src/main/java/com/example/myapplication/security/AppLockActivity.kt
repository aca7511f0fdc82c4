package com.example.myapplication.security

import android.os.Bundle
import app.actions.SuspendTask
import auth.Presenter
import app.biometriclock.BiometricAuthCallback
import checks.SecurityCheck
import compose.setContent
import dialogs.PromptOptions
import helpers.lifecycleScopeOf
import host.FragmentHost
import state.mutableStateOf
import theme.ThemeMode
import ui.CompanionHolder
import app.net.body.HeaderUtils
import java.util.Locale
import kotlinx.coroutines.launch

class AppLockActivity : FragmentHost() {
    companion object

    lateinit var prompt: Presenter

    // null when the intent carries no "change_biometric_lock" extra
    var changeBiometricLock: Boolean? = null

    // ═══ STATE ═══
    val data by lazy { AppLockData() }
    /**
     * The locale is read once, when the activity is created.
     */
    val isRussian = mutableStateOf(Locale.getDefault().language == "ru")
    val themeMode = mutableStateOf(ThemeMode.SYSTEM)
    val errorMessage = mutableStateOf<String?>(null)
    val authInProgress = mutableStateOf(false)

    // Shows the biometric prompt unless one is already running or biometrics are unavailable.
    fun startAuthentication() {
        // A second tap while the prompt is open would start another authentication, so it returns
        // without changing any state.
        if (authInProgress.value) {
            return
        }
        // Any non-zero status counts as unavailable and only sets an error message. The
        // in-progress flag stays false, so a later call can try again.
        if (SecurityCheck.from(this).status() != 0) {
            // isBiometricAvailable() returns the Russian-locale flag, so here it only picks the
            // message language.
            errorMessage.value = if (isBiometricAvailable()) {
                "Биометрия недоступна. Настройте отпечаток пальца или лицо в настройках устройства."
            } else "Biometrics are unavailable. Set up a fingerprint or face in your device settings."
            return
        }
        authInProgress.value = true
        errorMessage.value = null
        val options = PromptOptions(6)
        options.title = if (isBiometricAvailable()) "Вход в Vetro" else "Unlock Vetro"
        options.subtitle = if (isBiometricAvailable()) "Отпечаток пальца или лицо" else "Fingerprint or face"
        options.authenticators = 255
        options.negativeButtonText = if (isBiometricAvailable()) "Отмена" else "Cancel"
        prompt.authenticate(options.build())
    }

    fun isBiometricAvailable(): Boolean = isRussian.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CompanionHolder.setUp(this)
        // Reads the extra only when present. Otherwise the field stays null, which differs from an
        // explicit false.
        changeBiometricLock = if (intent.hasExtra("change_biometric_lock")) intent.getBooleanExtra("change_biometric_lock", false) else null
        prompt = Presenter(this, HeaderUtils.executorOf(this), BiometricAuthCallback(this))
        setContent { AppLockScreen(activity = this) }
        lifecycleScopeOf().launch(block = SuspendTask(this, savedInstanceState, null, 3))
    }
}
