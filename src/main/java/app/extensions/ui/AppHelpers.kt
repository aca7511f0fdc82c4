package app.extensions.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import app.anilist.Language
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
}
