/*
 * Sends watch and filter updates for one fixed item id to the repository's filterSettings.
 */
package app.remote.mapping

import app.lambdas.TriggerSource

class WatchProgressUpdateLambda(
    private val repository: MenuItemsHolder,
    private val itemId: Long
) {
    /**
     * The getter reads repository.filterSettings on every access instead of keeping a copy.
     */
    private val filterSettings get() = repository.filterSettings

    suspend fun updateUserInput() {
        filterSettings.mutate(TriggerSource.UserInput, AccountRepository(itemId, null))
    }

    suspend fun updateWatched() {
        filterSettings.markWatched(itemId, watched = false)
    }

    suspend fun updateWatchedFlag() {
        filterSettings.markWatched(itemId, watched = true)
    }
}
