package app.sync

import android.content.Context
import android.util.Log
import androidx.work.WorkManager
import app.data.LocalDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Runs the cloud sync while the app is open. Signing in (as no guest) schedules the hourly
 * SupabasePeriodicSync work, syncs once and polls the account; signing out cancels both
 * ([SyncToggleCollector] kind 0 over the session state). Each change of the library pushes it again
 * after a short pause ([SyncToggleCollector] kind 1).
 */
class ChapterStore(
    context: Context,
    private val engine: ChapterSource,
    val settings: AuthRepository,
    localDataSource: LocalDataSource,
) {
    val workManager: WorkManager by lazy { WorkManager.getInstance(context.applicationContext) }
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    var periodicJob: Job? = null
    var refreshJob: Job? = null

    private val mutex = Mutex()
    private val _syncing = MutableStateFlow(false)
    val syncing: StateFlow<Boolean> = _syncing.asStateFlow()
    private val _lastError = MutableStateFlow<String?>(null)
    val lastError: StateFlow<String?> = _lastError.asStateFlow()

    init {
        scope.launch { settings.signedIn.distinctUntilChanged().collect(SyncToggleCollector(this@ChapterStore, 0)) }
        scope.launch { localDataSource.observe(null).drop(1).collect(SyncToggleCollector(this@ChapterStore, 1)) }
    }

    /** Pushes the library, then pulls the account's entries. An automatic run is skipped while another runs. */
    suspend fun syncNow(manual: Boolean) {
        if (!manual && mutex.isLocked) return
        mutex.withLock {
            _syncing.value = true
            try {
                val push = engine.push()
                val pull = engine.pull()
                _lastError.value = push.error ?: pull.error
            } catch (e: Exception) {
                Log.e("ChapterStore", "Sync failed: ${SyncErrors.describe(e)}")
                _lastError.value = SyncErrors.describe(e)
            } finally {
                _syncing.value = false
            }
        }
    }

    /** Pulls the account's entries every [POLL_INTERVAL_MS] while signed in. */
    suspend fun pollRemote() {
        while (true) {
            delay(POLL_INTERVAL_MS)
            mutex.withLock {
                runCatching { engine.pull() }.onFailure { Log.w("ChapterStore", "Poll failed: ${SyncErrors.describe(it)}") }
            }
        }
    }

    /** Pushes the library after it changed, once the changes have settled. */
    suspend fun pushAfterChange() {
        delay(PUSH_DELAY_MS)
        if (settings.isGuest() || settings.currentUserEmail() == null) return
        mutex.withLock {
            runCatching { engine.push() }.onFailure { Log.w("ChapterStore", "Push failed: ${SyncErrors.describe(it)}") }
        }
    }

    private companion object {
        const val POLL_INTERVAL_MS = 15 * 60 * 1000L
        const val PUSH_DELAY_MS = 5_000L
    }
}
