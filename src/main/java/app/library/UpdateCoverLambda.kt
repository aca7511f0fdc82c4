/*
 * Sets a work's cover URL and update time, clears its stored palette and blurhash, then runs a
 * transaction step under the same identifier.
 */
package app.library

import app.data.StatementBinder2
import app.data.SyncMappers

class UpdateCoverLambda(
    private val repository: AudiobookRepository,
    private val coverUrl: String,
    private val workId: String
) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        val database = repository.database
        val updatedAt = repository.defaultProvider()
        // The time from defaultProvider is converted to Long for the updated_at column.
        val coverLong = updatedAt.toLong()
        database.driver.execute(
            identifier = -2119491143,
            sql = "UPDATE audiobook_work\nSET cover_url = ?, cover_palette_json = NULL, cover_blurhash = NULL, updated_at = ?\nWHERE work_id = ?",
            resultBinder = StatementBinder2(3, coverLong, coverUrl, workId)
        )
        // The identifier matches the update statement above.
        database.runOnceInTransaction(
            identifier = -2119491143,
            executable = SyncMappers(14)
        )
        return Unit
    }
}
