package prefs

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences

/**
 * The app settings store: the Preferences DataStore of the file "settings_prefs", registered in
 * Koin under the qualifier "settings" (next to the "migration" and "playback" stores, which share
 * its type).
 */
typealias SettingsDataStore = DataStore<Preferences>
