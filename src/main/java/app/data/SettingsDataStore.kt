package app.data

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences

/** The app's settings store: the Preferences DataStore registered in Koin under "settings". */
typealias SettingsDataStore = DataStore<Preferences>
