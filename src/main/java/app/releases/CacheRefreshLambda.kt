/*
 * A suspend block that refreshes the repository's local cache when variant is 0 and clears that
 * cache for any other variant.
 */
package app.releases

import kotlinx.coroutines.CoroutineScope

class CacheRefreshLambda(
    val variant: Int,
    val repository: ReleaseRepository
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        return if (variant == 0) {
            repository.localDataSource.refreshCache()
        } else {
            repository.localDataSource.clearCache()
        }
    }
}
