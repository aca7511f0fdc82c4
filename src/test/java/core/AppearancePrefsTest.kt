/*
 * Checks LanguagePrefs.resolve and ThemePrefs.read against preference maps built in memory,
 * without a DataStore. Stored names are read back as enum values. Missing or unknown entries fall
 * back to the device locale for the language and to SYSTEM for the theme.
 */
package core

import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.mutablePreferencesOf
import app.anilist.Language
import app.theme.ThemeMode
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test

/** The language and theme rules that the app lock screen reads from the settings store. */
class AppearancePrefsTest {
    @Test
    fun storedLanguageAndThemeAreReadBack() {
        val prefs = mutablePreferencesOf(LanguagePrefs.KEY to Language.RU.name, ThemePrefs.KEY to ThemeMode.DARK.name)
        assertEquals(Language.RU, LanguagePrefs.resolve(prefs))
        assertEquals(ThemeMode.DARK, ThemePrefs.read(prefs))
    }

    @Test
    fun missingValuesFollowTheDevice() {
        // The default locale is process-wide, so it is restored in finally for the tests that run
        // after this one.
        val saved = Locale.getDefault()
        try {
            Locale.setDefault(Locale.forLanguageTag("ru-RU"))
            assertEquals(Language.RU, LanguagePrefs.resolve(emptyPreferences()))
            Locale.setDefault(Locale.US)
            // "XX" names no Language, so the US default locale decides and gives EN.
            assertEquals(Language.EN, LanguagePrefs.resolve(mutablePreferencesOf(LanguagePrefs.KEY to "XX")))
        } finally {
            Locale.setDefault(saved)
        }
        assertEquals(ThemeMode.SYSTEM, ThemePrefs.read(emptyPreferences()))
    }
}
