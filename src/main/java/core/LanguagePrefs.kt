package core

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import app.anilist.Language
import java.util.Locale

/**
 * Interface language stored in the settings DataStore (named "settings") by the enum name. With no
 * stored value, or an unknown one, the device locale decides: Russian gives RU, anything else EN.
 */
object LanguagePrefs {
    val KEY: Preferences.Key<String> = stringPreferencesKey("app_language")

    fun resolve(prefs: Preferences): Language =
        prefs[KEY]?.let { name -> Language.entries.firstOrNull { it.name == name } }
            ?: if (Locale.getDefault().language == "ru") Language.RU else Language.EN
}
