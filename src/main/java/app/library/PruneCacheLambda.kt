/*
 * Runs one database query over the repository's database, with the cutoff as its parameter, as a
 * suspend lambda.
 */
package app.library

import app.data.ListenQuery
import app.data.SyncMappers

class PruneCacheLambda(
    private val repository: AudiobookRepository,
    private val cutoff: Long
) : suspend () -> Any? {
    /**
     * Returns whatever the query's execute call yields, unchanged.
     */
    override suspend fun invoke(): Any? {
        val dao = repository.database
        return ListenQuery(
            driver = dao,
            params = cutoff,
            mapper = SyncMappers(8),
            scope = 2
        ).execute()
    }
}
