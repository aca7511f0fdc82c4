package app.data

import androidx.datastore.preferences.core.Preferences
import app.anilist.Language
import core.LanguagePrefs
import kotlinx.coroutines.flow.first
import prefs.SettingsDataStore

/** Reads the settings the app falls back on when a screen has none of its own. */
object ConfigDefaults {
    /** The interface language stored in [prefs], or the device's when none is stored. */
    fun languageOf(prefs: Preferences): Language = LanguagePrefs.resolve(prefs)

    /** The interface language as the settings store holds it now. */
    suspend fun readLanguage(store: SettingsDataStore): Language = languageOf(store.data.first())
}
