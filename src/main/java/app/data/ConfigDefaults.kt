package app.data

import app.anilist.Language
import core.LanguagePrefs
import kotlinx.coroutines.flow.first

/** Settings read from the settings store with their defaults applied. */
object ConfigDefaults {
    /** The interface language; with none stored, the device locale decides (LanguagePrefs). */
    suspend fun readLanguage(store: SettingsDataStore): Language = LanguagePrefs.resolve(store.data.first())
}
