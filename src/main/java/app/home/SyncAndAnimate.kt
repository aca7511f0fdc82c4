package app.home

import androidx.lifecycle.viewModelScope
import app.data.ConfigDefaults
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The whole sync runs inside runCatching, so any failure ends with the checking indicator cleared
 * instead of propagating to the caller.
 */
internal suspend fun LibraryViewModel.syncAndAnimate(force: Boolean) {
    runCatching {
        val preferred = ConfigDefaults.readLanguage(settingsDataStore)
        episodeUpdateCheckCoordinator.detectThrottled(preferred, force, true)

        // detection is done, so the checking indicator can be cleared
        filterState.update { it.copy(isCheckingUpdates = false) }

        // a failure here only leaves the current selection as it is
        val updatedKeys = runCatching {
            collectUpdatedKeys()
        }.getOrNull()

        // on manual sync or first load, replace the selection; otherwise add newly updated keys to it
        val current = selectedKeys.value
        if (force || current.isNullOrEmpty()) {
            // When detection of updated keys failed, the existing selection is kept, or an empty
            // set if there was none.
            selectedKeys.value = updatedKeys ?: selectedKeys.value.orEmpty()
        } else {
            if (updatedKeys != null) addSelectedKeys(updatedKeys)
        }

        // Cleanup is launched on viewModelScope and IO, so it outlives this call and is not
        // awaited before returning.
        viewModelScope.launch(Dispatchers.IO) {
            NotificationCleanup.clearReadNotifications(appContext)
        }
    }.onFailure { cause ->
        // sync failed, so clear the checking indicator
        cause.printStackTrace()
        // Clears the indicator again because a failure before the first clear would otherwise
        // leave it set.
        filterState.update { it.copy(isCheckingUpdates = false) }
    }
}
