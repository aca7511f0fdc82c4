package app.enrichment

import android.content.Context
import prefs.SettingsDataStore
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import app.anilist.ContentType
import app.anilist.Language
import com.example.myapplication.domain.enrichment.FullEnrichmentWorker
import com.example.myapplication.domain.enrichment.LiveMaintenanceWorker
import com.example.myapplication.domain.enrichment.weblinks.WebLinkEnrichmentWorker
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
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
    internal val autoEnrichmentToggle = PauseCounter(
        ::pauseAutomaticWebLinkEnrichment,
        ::resumeAutomaticWebLinkEnrichment,
    )
    private val _progress = MutableStateFlow<Int?>(null)
    val progress: StateFlow<Int?> = _progress.asStateFlow()
    init {
        appScope.launch {
            if (!isAutoEnrichmentOn()) pauseAutomaticWebLinkEnrichment()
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
        return prefs?.let { it[AUTO_ENRICHMENT_ENABLED] == true } ?: true
    }

    /** The Live Maintenance switch's state: the stored setting, off unless it is `true`, as [isAutoEnrichmentOn] reads it. */
    val autoEnrichmentOn: Flow<Boolean> = settingsDataStore.data.map { it[AUTO_ENRICHMENT_ENABLED] == true }

    /** The Live Maintenance switch: stores [on], then resumes or pauses the automatic web-link enrichment. */
    suspend fun setAutoEnrichment(on: Boolean) {
        settingsDataStore.edit { it[AUTO_ENRICHMENT_ENABLED] = on }
        if (on) resumeAutomaticWebLinkEnrichment() else pauseAutomaticWebLinkEnrichment()
    }

    /**
     * Immediate enrichment kick, followed by the web-link enrichment. Does not
     * check the auto-enrichment setting.
     */
    fun scheduleLiveMaintenance() {
        val constraints = Constraints(NetworkType.CONNECTED, false, false, false, false, -1L, -1L, emptySet())
        val request = OneTimeWorkRequestBuilder<LiveMaintenanceWorker>()
            .setConstraints(constraints)
            .build()
        WorkManager.getInstance(context).enqueueUniqueWork(
            "LiveMaintenanceOneShot",
            ExistingWorkPolicy.KEEP,
            request,
        )
        // The web-link enrichment is still subject to the pause flag, even though live maintenance
        // is not.
        scheduleWebLinkEnrichment()
    }
    fun scheduleWebLinkEnrichment() {
        val constraints = Constraints(NetworkType.CONNECTED, false, false, false, false, -1L, -1L, emptySet())
        val request = OneTimeWorkRequestBuilder<WebLinkEnrichmentWorker>()
            .setConstraints(constraints)
            .build()
        // The paused check and the enqueue share the lock with pause, so an enqueue cannot slip in
        // after pause has cancelled the work.
        synchronized(lock) {
            if (!paused) {
                WorkManager.getInstance(context).enqueueUniqueWork(
                    "WebLinkEnrichment",
                    ExistingWorkPolicy.KEEP,
                    request,
                )
            }
        }
    }
    fun pauseAutomaticWebLinkEnrichment() {
        synchronized(lock) {
            paused = true
            // Cancelling inside the lock ensures that work enqueued just before the pause is
            // removed, and no new work is enqueued until resume.
            WorkManager.getInstance(context).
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
        _progress.value = value
        appScope.launch {  }
    }

    /**
     * The collection's full enrichment for [language] and [contentType] (as MultiTaskLambda's start of it does): the
     * pending prompt is cleared, and FullEnrichmentWorker is enqueued as "CollectionFullEnrichment", a run already
     * queued or running kept.
     */
    fun scheduleFullEnrichment(language: Language, contentType: ContentType) {
        _progress.value = null
        val request = OneTimeWorkRequestBuilder<FullEnrichmentWorker>()
            .setInputData(workDataOf("language" to language.name, "contentType" to contentType.name))
            .build()
        WorkManager.getInstance(context).enqueueUniqueWork("CollectionFullEnrichment", ExistingWorkPolicy.KEEP, request)
    }

    /** Live maintenance after an initial delay of [delayMillis]. */
    fun scheduleLiveMaintenanceDelayed(delayMillis: Long) {
        val constraints = Constraints(NetworkType.CONNECTED, false, false, false, false, -1L, -1L, emptySet())
        val request = OneTimeWorkRequestBuilder<LiveMaintenanceWorker>()
            .setConstraints(constraints)
            .setInitialDelay(delayMillis, TimeUnit.MILLISECONDS)
            .build()
        WorkManager.getInstance(context).enqueueUniqueWork(
            "LiveMaintenanceOneShot",
            ExistingWorkPolicy.APPEND,
            request,
        )
    }

    /** Web-link enrichment behind a 20 s delay, unless paused. */
    fun scheduleWebLinkEnrichmentDelayed() {
        val constraints = Constraints(NetworkType.CONNECTED, false, false, false, false, -1L, -1L, emptySet())
        val request = OneTimeWorkRequestBuilder<WebLinkEnrichmentWorker>()
            .setConstraints(constraints)
            .setInitialDelay(20_000L, TimeUnit.MILLISECONDS)
            .build()
        synchronized(lock) {
            if (!paused) {
                WorkManager.getInstance(context).enqueueUniqueWork(
                    "WebLinkEnrichment",
                    ExistingWorkPolicy.APPEND_OR_REPLACE,
                    request,
                )
            }
        }
    }

    private companion object {
        val AUTO_ENRICHMENT_ENABLED = booleanPreferencesKey("auto_enrichment_enabled")
    }
}
