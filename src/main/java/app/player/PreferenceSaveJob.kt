package app.player

import com.example.myapplication.media.prefs.PlayerPreferenceStore
import com.example.myapplication.media.ui.StreamPlayerActivity
import kotlinx.coroutines.CoroutineScope

class PreferenceSaveJob(
    private val activity: StreamPlayerActivity,
    private val key: String?,
    private val prefName: String?,
    private val prefValue: String,
    private val variant: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = save()

    /**
     * Any failure in loading the store or updating it is swallowed, so a lost preference save
     * never reaches the caller.
     */
    suspend fun save() {
        runCatching {
            val store = (activity.savePlayerPreferenceLambda as Lazy<*>).value as PlayerPreferenceStore
            // the two variants differ only in the selector handed to the update lambda
            val colIndex = if (variant == 0) 14 else 15
            // DispatchLambda 14 and 15: the voice or the quality takes the value.
            store.update(key, prefName) { if (colIndex == 14) it.copy(voice = prefValue) else it.copy(quality = prefValue) }
        }
    }
}
