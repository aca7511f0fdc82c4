package app.home

import app.settings.ui.LibraryViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Start-up load of the settings view model (kind 5): opens the library database on the IO
 * dispatcher, so the first database action of the settings screen (import, repair, PDF export)
 * does not pay for the open and its migrations.
 */
class CacheLoader(val owner: LibraryViewModel, val kind: Int) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        owner.databaseFactory.runMigrationOnIo()
    }
}
