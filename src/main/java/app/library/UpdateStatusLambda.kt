/*
 * Runs one of two single-row updates, chosen by mode. Mode 0 sets a variant's availability text
 * and verification time, and any other mode sets a work's favorite flag. Key is the variant id or
 * the work id, and available supplies the value written. Each branch executes its statement, then
 * runs a transaction step with the same identifier, and returns Unit.
 */
package app.library

import app.data.ParamBinder
import app.data.SyncMappers
import app.player2.DispatchLambda

class UpdateStatusLambda(
    private val mode: Int,
    private val repository: AudiobookRepository,
    private val available: Boolean,
    private val key: String
) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        when (mode) {
            0 -> {
                val database = repository.database
                // Availability is stored as text, so true becomes AVAILABLE and false becomes
                // UNAVAILABLE.
                val availability = if (available) "AVAILABLE" else "UNAVAILABLE"
                val verifiedAt = repository.defaultProvider()
                database.driver.execute(
                    identifier = 1580384595,
                    sql = "UPDATE audiobook_variant SET availability = ?, last_verified_at = ? WHERE variant_id = ?",
                    resultBinder = DispatchLambda(availability, verifiedAt, key, 8)
                )
                // The identifier matches the statement just executed.
                database.runOnceInTransaction(
                    identifier = 1580384595,
                    executable = SyncMappers(13)
                )
                return Unit
            }

            else -> {
                val database = repository.database
                // The favorite flag is stored as an integer: true becomes 1 and false becomes 0.
                val favoriteValue = if (available) 1L else 0L
                database.driver.execute(
                    identifier = -43768742,
                    sql = "UPDATE audiobook_work SET is_favorite = ? WHERE work_id = ?",
                    resultBinder = ParamBinder(favoriteValue, key, 3)
                )
                database.runOnceInTransaction(
                    identifier = -43768742,
                    executable = SyncMappers(12)
                )
                return Unit
            }
        }
    }
}
