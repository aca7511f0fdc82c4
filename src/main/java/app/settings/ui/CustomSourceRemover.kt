/*
 * Loads and removes one user-added source, named by sourceId, through AiConnectViewModel. Removal
 * deletes the source from the importer's store, refreshes the installed list, and then sets the
 * CUSTOM_SOURCE_REMOVED message.
 */
package app.settings.ui

import app.sourceimport.SourceImporter
import com.example.myapplication.media.source.movieseries.custom.CustomMovieSeriesSource
import kotlinx.coroutines.flow.MutableStateFlow

@Suppress("MaxLineLength", "CyclomaticComplexMethod", "MagicNumber")
class CustomSourceRemover(
    private val repository: AiConnectViewModel,
    private val source: SourceImporter,
    private val sourceId: String,
) {
    suspend fun loadSource() {
        repository.loadSource(source, sourceId)
        return
    }

    suspend fun removeAndReset() {
        // The store must be a CustomMovieSeriesSource; any other type makes the cast throw
        // ClassCastException before anything is removed.
        val savedSource: SourceImporter = this.source
        (savedSource.store as CustomMovieSeriesSource).removeSource(sourceId)
        repository.refreshInstalled(source)
        // This compare-and-set retry sets the message on the latest state, so a concurrent update
        // to other fields is kept.
        while (true) {
            val state: MutableStateFlow<PlaybackSourcesSettingsUiState> = this.repository.mutableState
            var oldValue: PlaybackSourcesSettingsUiState = state.value
            if (state.compareAndSet(oldValue, oldValue.copy(message = PlaybackSourceMessage.CUSTOM_SOURCE_REMOVED)))
                break
        }
        return
    }
}
