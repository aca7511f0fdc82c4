/*
 * Decides where the app goes after the splash screen and reports progress as a SplashState flow
 * that starts at Idle. Construction launches StartupMigrationTask on the IO dispatcher, which
 * calls back into runStartupMigrations or resolveStartRoute. Both of those can stop at
 * NeedsCollectionAccess; otherwise the flow ends at Completed with a destination.
 */
package app.splash

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.sync.AuthRepository
import app.data.BackupStore
import app.data.BookMigrationStep
import app.data.DatabaseMaintenance
import app.data.LegacyStorageMigrator
import app.data.StartupMigrationRunner
import app.update.AppUpdater
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class StartupViewModel(
    val legacyStorageMigrator : LegacyStorageMigrator,
    val legacyCollectionSafMigrator : BookMigrationStep,
    val migrationManager : BackupStore,
    val authRepository : AuthRepository,
    val appUpdateManager : AppUpdater,
    val imageCompressionMigrator : DatabaseMaintenance,
    val startupSweeps : StartupMigrationRunner
) : ViewModel() {
    /**
     * Set by StartupMigrationTask. While it is false, isMigrationPending returns false, so folder
     * access is asked for only after some migration ran.
     */
    var migrated = false

    val _state = MutableStateFlow<SplashState>(SplashState.Idle)
    val state : StateFlow<SplashState> = _state.asStateFlow()

    init {
        viewModelScope.launch(Dispatchers.IO, block = StartupMigrationTask(this))
    }

    suspend fun runStartupMigrations() {
        // The collection step runs first. The pending check after it decides whether maintenance,
        // sweeps and routing run at all.
        legacyCollectionSafMigrator.migrate()
        if (isMigrationPending()) {
            _state.update { SplashState.NeedsCollectionAccess }
            return
        }
        imageCompressionMigrator.runMaintenance()
        startupSweeps.runStartupSweeps()
        resolveStartRoute()
    }

    suspend fun resolveStartRoute(defaultShowDisclosure : Boolean = false, isFirstRun : Boolean = false) {
        // Passing true for either flag skips the pending check. With both left at their default of
        // false, a pending collection migration stops routing here.
        if (!defaultShowDisclosure && !isFirstRun && isMigrationPending()) {
            _state.update { SplashState.NeedsCollectionAccess }
            return
        }
        // The update check is launched on its own and not awaited, so it does not delay choosing
        // the route.
        viewModelScope.launch(Dispatchers.IO) { appUpdateManager.checkForUpdate(false) }
        // A guest goes home at once; otherwise wait up to three seconds for a session before
        // falling back to the welcome screen.
        val destination = if (authRepository.isGuest() || authRepository.awaitAuthenticated(3000L)) "home" else "welcome"
        _state.update { SplashState.Completed(destination = destination) }
    }

    /**
     * True only when a migration ran and the collection step is both incomplete and still
     * requiring folder access.
     */
    suspend fun isMigrationPending() = if (migrated) {
        !legacyCollectionSafMigrator.isComplete() && legacyCollectionSafMigrator.requiresFolderAccess()
    } else {
        false
    }
}
