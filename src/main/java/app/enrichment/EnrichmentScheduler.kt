package app.enrichment

import android.content.Context
import app.data.DarkModeKey
import prefs.SettingsDataStore
import app.work.JobConstraints
import app.work.OneTimeRequestBuilder
import app.work.WorkManagerProvider
import com.example.myapplication.domain.enrichment.LiveMaintenanceWorker
import com.example.myapplication.domain.enrichment.weblinks.WebLinkEnrichmentWorker
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

class EnrichmentScheduler(
    private val context: Context,
    private val settingsDataStore: SettingsDataStore,
    private val appScope: app.draw.AppCoroutineScope,
) {
    private val lock = Any()
    @Volatile private var paused: Boolean = false
    /**
     * Pauses and resumes the automatic web-link enrichment on the toggle's
     * signals.
     */
    private val autoEnrichmentToggle = AutoEnrichmentToggle(
        onPause = ::pauseAutomaticWebLinkEnrichment,
        onResume = ::resumeAutomaticWebLinkEnrichment,
    )
    private val _progress = MutableStateFlow<AttachmentSyncManager?>(null)
    val progress: StateFlow<AttachmentSyncManager?> = _progress.asStateFlow()
    init {
        appScope.launch {
            autoEnrichmentToggle.bindDownloads()
        }
    }

    /**
     * Whether automatic enrichment is on. Counts as on when the settings can't
     * be read; a stored value other than `true` counts as off.
     */
    private suspend fun isAutoEnrichmentOn(): Boolean {
        val prefs = runCatching {
            settingsDataStore.data.first()
        }.getOrNull()
        // A missing key and a stored false both yield false. The fallback to true applies only
        // when reading the settings failed.
        return prefs?.let { it[DarkModeKey.autoEnrichmentEnabled] == true } ?: true
    }

    /**
     * Immediate enrichment kick, followed by the web-link enrichment. Does not
     * check the auto-enrichment setting.
     */
    fun scheduleLiveMaintenance() {
        val constraints = JobConstraints(2, false, false, false, false, -1L, -1L, emptySet())
        val request = OneTimeRequestBuilder<LiveMaintenanceWorker>()
            .setConstraints(constraints)
            .build()
        WorkManagerProvider.getInstance(context).enqueueUnique(
            workName = "LiveMaintenanceOneShot",
            existingWorkPolicy = 2,
            request = request,
        )
        // The web-link enrichment is still subject to the pause flag, even though live maintenance
        // is not.
        scheduleWebLinkEnrichment()
    }
    fun scheduleWebLinkEnrichment() {
        val constraints = JobConstraints(2, false, false, false, false, -1L, -1L, emptySet())
        val request = OneTimeRequestBuilder<WebLinkEnrichmentWorker>()
            .setConstraints(constraints)
            .build()
        // The paused check and the enqueue share the lock with pause, so an enqueue cannot slip in
        // after pause has cancelled the work.
        synchronized(lock) {
            if (!paused) {
                WorkManagerProvider.getInstance(context).enqueueUnique(
                    workName = "WebLinkEnrichment",
                    existingWorkPolicy = 2,
                    request = request,
                )
            }
        }
    }
    fun pauseAutomaticWebLinkEnrichment() {
        synchronized(lock) {
            paused = true
            // Cancelling inside the lock ensures that work enqueued just before the pause is
            // removed, and no new work is enqueued until resume.
            WorkManagerProvider.getInstance(context).
            cancelUniqueWork("WebLinkEnrichment")
        }
    }
    fun resumeAutomaticWebLinkEnrichment() {
        synchronized(lock) {
            paused = false
        }
        // Called outside the lock because scheduleWebLinkEnrichment takes the lock itself. A pause
        // that lands in between still wins, because the paused flag is checked again there.
        scheduleWebLinkEnrichment()
    }

    /** Publishes [value] as the current progress the UI binds to. */
    fun emitProgress(value: Int) {
        _progress.value = AttachmentSyncManager(value)
        appScope.launch {  }
    }

    /** Live maintenance after an initial delay of [delayMillis]. */
    fun scheduleLiveMaintenanceDelayed(delayMillis: Long) {
        val constraints = JobConstraints(2, false, false, false, false, -1L, -1L, emptySet())
        val request = OneTimeRequestBuilder<LiveMaintenanceWorker>()
            .setConstraints(constraints)
            .setInitialDelay(delayMillis, TimeUnit.MILLISECONDS)
            .build()
        WorkManagerProvider.getInstance(context).enqueueUnique(
            workName = "LiveMaintenanceOneShot",
            existingWorkPolicy = 3,
            request = request,
        )
    }

    /** Web-link enrichment behind a 20 s delay, unless paused. */
    fun scheduleWebLinkEnrichmentDelayed() {
        val constraints = JobConstraints(2, false, false, false, false, -1L, -1L, emptySet())
        val request = OneTimeRequestBuilder<WebLinkEnrichmentWorker>()
            .setConstraints(constraints)
            .setInitialDelay(20_000L, TimeUnit.MILLISECONDS)
            .build()
        synchronized(lock) {
            if (!paused) {
                WorkManagerProvider.getInstance(context).enqueueUnique(
                    workName = "WebLinkEnrichment",
                    existingWorkPolicy = 4,
                    request = request,
                )
            }
        }
    }

}
