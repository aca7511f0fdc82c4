/*
 * Invoking it passes a one-element list of seasonNumber to itemRepository, with mode picking the
 * call.
 */
package app.seasons

// File: app/seasons/SeasonFetchLambda.kt
internal class SeasonFetchLambda(
    private val repository: BackgroundTaskScheduler,
    private val seasonNumber: Int,
    private val mode: Int
) {
    suspend operator fun invoke(): Result<Any?> {
        // Only mode 1 fetches; modes 0 and 2, and any other value, all save the same one-element
        // list.
        return when (mode) {
            0 -> repository.itemRepository.saveList(listOf(seasonNumber))
            1 -> repository.itemRepository.fetchList(listOf(seasonNumber))
            2 -> repository.itemRepository.saveList(listOf(seasonNumber))
            else -> repository.itemRepository.saveList(listOf(seasonNumber))
        }
    }
}
