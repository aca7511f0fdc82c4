/*
 * Writes one boolean into a DataStore MutablePreferences, using an integer index to pick which of
 * several preference keys receives it. The caller fixes the value and the index at construction,
 * and invoke applies them inside an edit block that supplies the preferences. The keys come from
 * several settings objects, so the index mapping is the only link between them.
 */
package app.flow.ops

import androidx.datastore.preferences.core.MutablePreferences
import app.settings.ui.OptionKeys
import app.player3.SettingsKeys
import app.data.FeatureKeys

class ModelEmitLambda(
    private val flag: Boolean,
    private val index: Int,
) {
    // Stores the flag under the preference key selected by index
    suspend operator fun invoke(preferences: MutablePreferences) {
        // Indexes 0 to 8 each map to one key; any other value, such as 9 or -1, falls through to
        // showLockedTabPref.
        when (index) {
            0 -> preferences.set(PrefKeys.isFirstRun, flag)
            1 -> preferences.set(SettingsKeys.continuousReadingModePref, flag)
            2 -> preferences.set(SettingsKeys.defaultCameraPref, flag)
            3 -> preferences.set(FeatureKeys.showDebugPref, flag)
            4 -> preferences.set(FeatureKeys.changePositionPref, flag)
            5 -> preferences.set(OptionKeys.hidePlayerTimePref, flag)
            6 -> preferences.set(FeatureKeys.showPlaybackPref, flag)
            7 -> preferences.set(OptionKeys.showDurationPref, flag)
            8 -> preferences.set(FeatureKeys.includePlayerPref, flag)
            else -> preferences.set(OptionKeys.showLockedTabPref, flag)
        }
    }
}
