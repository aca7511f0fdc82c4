package app.stats2

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences

/**
 * What the stats footer phrase is built from: the phrase store and the settings store that
 * keeps each band's next phrase index.
 */
class DownloadStore(
    val phraseStore: PhraseStore,
    settings: DataStore<Preferences>,
) {
    val settingsDataStore: DataStore<Preferences> = settings
}
