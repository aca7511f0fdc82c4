/*
 * Acts as a one-argument callback that saves a single setting, with kind fixing which setting.
 * Every branch follows the same order: it casts the value, shows it in state, writes it through
 * the editor when prefs.prefs is present, then records it in prefs.overrides.
 */
package settings

import app.di.modules.VftPrefs
import androidx.compose.runtime.MutableState

/**
 * Applies a changed setting: updates the UI state, writes the value to the shared
 * preferences and mirrors it in the in-memory map. [kind] selects the preference key.
 */
class PreferenceUpdater(
    private val prefs: VftPrefs,
    private val state: MutableState<Any?>,
    private val kind: Int,
) : (Any?) -> Unit {

    /**
     * A value of the wrong type, or null, throws at the cast before any state or preference
     * changes.
     */
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val c = value as Boolean
                state.value = c
                // When prefs.prefs is null, the safe calls skip persistence, but state and
                // overrides are still updated.
                prefs.prefs?.edit()?.putBoolean("module_enabled", c)?.apply()
                prefs.overrides["module_enabled"] = c
            }
            1 -> {
                val c = value as Boolean
                state.value = c
                prefs.prefs?.edit()?.putBoolean("prefer_original_audio", c)?.apply()
                prefs.overrides["prefer_original_audio"] = c
            }
            // Kinds 2 to 6 and 8 repeat the same boolean pattern, each with its own key.
            2 -> { val c = value as Boolean; state.value = c; prefs.prefs?.edit()?.putBoolean("rutor_enabled", c)?.apply();  prefs.overrides["rutor_enabled"] = c }
            3 -> { val c = value as Boolean; state.value = c; prefs.prefs?.edit()?.putBoolean("rutracker_enabled", c)?.apply(); prefs.overrides["rutracker_enabled"] = c }
            4 -> { val c = value as Boolean; state.value = c; prefs.prefs?.edit()?.putBoolean("tpb_enabled", c)?.apply();    prefs.overrides["tpb_enabled"] = c }
            5 -> { val c = value as Boolean; state.value = c; prefs.prefs?.edit()?.putBoolean("nyaa_enabled", c)?.apply();   prefs.overrides["nyaa_enabled"] = c }
            6 -> { val c = value as Boolean; state.value = c; prefs.prefs?.edit()?.putBoolean("torrserver_enabled", c)?.apply(); prefs.overrides["torrserver_enabled"] = c }
            // Here and for kind 9, state keeps the text as entered, while the stored copy is
            // trimmed: "  abc " is saved as "abc".
            7 -> { val c = value as String;  state.value = c; val v = c.trim().trimEnd(*charArrayOf()); prefs.prefs?.edit()?.putString("torrserver_url", v)?.apply(); prefs.overrides["torrserver_url"] = v }
            8 -> { val c = value as Boolean; state.value = c; prefs.prefs?.edit()?.putBoolean("jallero_enabled", c)?.apply(); prefs.overrides["jallero_enabled"] = c }
            9 -> { val c = value as String;  state.value = c; val v = c.trim().trimEnd(*charArrayOf()); prefs.prefs?.edit()?.putString("jallero_url", v)?.apply(); prefs.overrides["jallero_url"] = v }
            // The API key is trimmed the same way, and state again keeps the untrimmed text.
            10-> { val c = value as String;  state.value = c; val v = c.trim();              prefs.prefs?.edit()?.putString("jallero_api_key", v)?.apply(); prefs.overrides["jallero_api_key"] = v }
            else -> {
                // Reached by any kind outside 0 to 10, such as 11 or -1.
                val c = value as Boolean
                state.value = c
                prefs.prefs?.edit()?.putBoolean("use_embedded_engine", c)?.apply()
                prefs.overrides["use_embedded_engine"] = c
            }
        }
    }
}
