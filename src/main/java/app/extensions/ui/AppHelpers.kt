package app.extensions.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import app.anilist.Language
import app.data.ConfigDefaults
import app.theme.ThemeMode
import core.ThemePrefs
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import prefs.SettingsDataStore
import theme.LoadingDefaults
import app.streak.AppPreferences
import app.streak.StreakManager

object AppHelpers {
    /**
     * Asks the streak manager whether the support reminder is due, once the home screen shows
     * and nothing else (update dialog, dock) is up; a due reminder fills [StreakManager.items],
     * which opens the sheet.
     */
    @JvmStatic
    @Composable
    fun ShowPromoEffect(streakManager: StreakManager, onHome: Boolean, suppressed: Boolean) {
        LaunchedEffect(onHome, suppressed) {
            if (onHome && !suppressed) streakManager.refresh(false)
        }
    }

    /**
     * The support reminder: one button per offered link ([AppPreferences.DONATE] runs [onDonate],
     * [AppPreferences.GITHUB] runs [onGithub]) and a close button; labels in the app's [language].
     */
    @JvmStatic
    @Composable
    fun SupportDialog(language: Language, links: List<*>, onDonate: () -> Unit, onGithub: () -> Unit, onDismiss: () -> Unit) {
        val ru = language == Language.RU
        AlertDialog(
            onDismissRequest = onDismiss,
            title = { Text(if (ru) "Поддержать Vetro" else "Support Vetro") },
            text = {
                Column {
                    for (link in links) {
                        when (link) {
                            AppPreferences.DONATE -> TextButton(onClick = onDonate) { Text(if (ru) "Поддержать на Ko-fi" else "Support on Ko-fi") }
                            AppPreferences.GITHUB -> TextButton(onClick = onGithub) { Text(if (ru) "Звезда на GitHub" else "Star on GitHub") }
                        }
                    }
                }
            },
            confirmButton = { TextButton(onClick = onDismiss) { Text(if (ru) "Закрыть" else "Close") } },
        )
    }

    /**
     * The app theme around [content] for screens outside the main activity, dark as the settings'
     * theme mode says (the system setting for SYSTEM).
     */
    @JvmStatic
    @Composable
    fun SettingsThemeSection(settings: SettingsDataStore, content: @Composable () -> Unit) {
        val mode = remember(settings) { settings.data.map { ThemePrefs.read(it) } }.collectAsState(ThemeMode.SYSTEM)
        val dark = when (mode.value) {
            ThemeMode.LIGHT -> false
            ThemeMode.DARK -> true
            ThemeMode.SYSTEM -> isSystemInDarkTheme()
        }
        LoadingDefaults.AppTheme(dark, content)
    }

    /** Whether the app's language in the settings is Russian. */
    @JvmStatic
    fun isRussian(settings: SettingsDataStore): Flow<Boolean> =
        settings.data.map { ConfigDefaults.languageOf(it) == Language.RU }
}
