/*
 * View model backing the pull screen. It holds the indicatorVisible flag that PullRefreshState
 * reads and writes, and a list state built by combining the local data source with pinned folder
 * ids from settings. Both are passed to AnimeUpdateFilter(3, …), whose result is invoked off the
 * main thread.
 */
package ui2

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.ImageStorage
import app.data.LocalDataSource
import app.data.SecretFolderSettings
import app.home.AnimeUpdateFilter
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn

class RefreshViewModel(
    localDataSource: LocalDataSource,
    settingsDataStore: DataStore<Preferences>,
    val imageStorage: ImageStorage,
) : ViewModel() {
    private val secretFolderPins = SecretFolderSettings(settingsDataStore)
    /**
     * PullRefreshState sets this to true on trigger and false when animateToRefreshing ends.
     */
    val indicatorVisible = mutableStateOf(false)
    /**
     * Upstream stays live for 5 seconds after the last collector leaves and starts as an empty
     * list.
     */
    internal val uiState =
        combine(
            localDataSource.observe(null),
            secretFolderPins.secretFolderIdsFlow,
        ) { items, pinnedIds -> AnimeUpdateFilter(3, items, pinnedIds)() }
            .flowOn(Dispatchers.Default)
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(5_000),
                initialValue = emptyList(),
            )

    val refreshing       = mutableStateOf(false)

    fun isIndicatorVisible(): Boolean = indicatorVisible.value
}
