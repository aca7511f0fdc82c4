package app.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DatabaseMaintenance(
    val db: AppDatabase,
    val storagePaths: DatabaseHolder
) {
    suspend fun runMaintenance() {
        withContext(Dispatchers.IO) {
            // These three queries run in this order on the IO dispatcher, so runMaintenance
            // suspends the caller until they finish and never blocks the main thread.
            db.explicitlySelectedQueries.nonBookmarkSelectAll()
            db.historyQueries.clearOrphaned()
            db.explicitlySelectedQueries.nonBookmarkSelect()
        }
    }
}
