/*
 * Keeps the reader's translate switch in the settings store and, while it is on, runs a model
 * download job. The switch, AI availability and model readiness are merged into one eagerly shared
 * state, and changes emits only when its isActive value flips.
 */
package app.flow.ops

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import prefs.SettingsDataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class ChapterTranslationController(
    private val dataStore: SettingsDataStore,
    private val gate: AiAvailabilityGate,
    private val models: ModelRepository,
    private val scope: CoroutineScope,
) {
    private var job: Job? = null

    /**
     * A missing key reads as off, and repeated values are dropped so state recomputes only on a
     * real change.
     */
    private val settingsFlow: Flow<Boolean> =
        dataStore.data.map { it[ENABLED_KEY] ?: false }.distinctUntilChanged()

    /** Reader UI state, combined from the enabled setting, AI availability and model readiness.
     */
    val state: StateFlow<MangaTranslateUi> = combine(
        settingsFlow,
        gate.keyStatusFlow,
        models.state,
        StatusCombineLambda(),
    ).stateIn(scope, SharingStarted.Eagerly, MangaTranslateUi(false, gate.status(), models.state.value))

    val changes: Flow<*> =
        state.map { it.isActive }.distinctUntilChanged()

    suspend fun setEnabled(enabled: Boolean): Boolean {
        // Turning on is refused with false while AI is unavailable, leaving the setting and job
        // untouched; turning off always proceeds.
        if (enabled && gate.status() !is AiStatus.AiAvailable) return false
        dataStore.edit { it[ENABLED_KEY] = enabled }
        if (enabled) startJob() else {
            job?.cancel()
            job = null
        }
        return true
    }

    suspend fun stop() {
        job?.cancel()
        job = null
        // Unlike setEnabled, this cancels the job before writing the setting.
        dataStore.edit { it[ENABLED_KEY] = false }
    }

    fun startJob() {
        // A running job is kept, so repeated calls start at most one download; a finished or
        // cancelled job is replaced.
        if (job?.isActive == true) return
        job = scope.launch { models.ensureDownloaded() }
    }

    private companion object {
        /** The reader's translate switch in the settings store. */
        val ENABLED_KEY = booleanPreferencesKey("manga_translate_enabled")
    }
}
