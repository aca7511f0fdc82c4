package core

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import app.theme.ThemeMode

/**
 * Theme mode stored in the settings DataStore (named "settings") by the enum name; with no stored
 * value, or an unknown one, the app follows the system theme.
 */
object ThemePrefs {
    val KEY: Preferences.Key<String> = stringPreferencesKey("theme_mode")

    fun read(prefs: Preferences): ThemeMode =
        prefs[KEY]?.let { name -> ThemeMode.entries.firstOrNull { it.name == name } } ?: ThemeMode.SYSTEM
}
