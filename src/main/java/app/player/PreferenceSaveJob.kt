package app.player

import app.extension.DispatchLambda
import com.example.myapplication.media.prefs.PlayerPreferenceStore
import com.example.myapplication.media.ui.StreamPlayerActivity

class PreferenceSaveJob(
    private val activity: StreamPlayerActivity,
    private val key: String,
    private val prefName: String,
    private val prefValue: String,
    private val variant: Int,
) {
    /**
     * Any failure in loading the store or updating it is swallowed, so a lost preference save
     * never reaches the caller.
     */
    suspend fun save() {
        runCatching {
            val store = (activity.savePlayerPreferenceLambda as Lazy<*>).value as PlayerPreferenceStore
            // the two variants differ only in the selector handed to the update lambda
            val colIndex = if (variant == 0) 14 else 15
            store.update(key, prefName, DispatchLambda(prefValue, colIndex))
        }
    }
}
