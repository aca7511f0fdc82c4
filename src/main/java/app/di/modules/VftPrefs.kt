package app.di.modules

import android.content.Context
import android.content.SharedPreferences

/**
 * Module pref wrapper. Opens SharedPreferences once on construction; if the
 * prefs file isn't accessible, values are read from an in-memory map and
 * then fall back to the defaults.
 */
class VftPrefs(context: Context) {
    /**
     * A failure to open the prefs file leaves this null, so every getter falls through to the
     * overrides map and then to its literal default.
     */
    internal val prefs: SharedPreferences? = try {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    } catch (t: Throwable) {
        null
    }
    /**
     * settings.PreferenceUpdater mirrors each value it writes here, so when prefs is null a getter
     * returns the last value set in this run, else its hard-coded default.
     */
    internal val overrides = LinkedHashMap<String, Any>()

    /**
     * When prefs is available its own default argument answers a missing key, so the overrides map
     * is consulted only when prefs is null.
     */
    fun isModuleEnabled(): Boolean = prefs?.getBoolean("module_enabled", true)
        ?: overrides["module_enabled"] as? Boolean ?: true

    fun getJalleroUrl(): String = prefs?.getString("jallero_url", "http://127.0.0.1:9117")
        ?: overrides["jallero_url"] as? String ?: "http://127.0.0.1:9117"

    /**
     * An empty string is returned when no key is stored; callers receive "" rather than null.
     */
    fun getJalleroApiKey(): String = prefs?.getString("jallero_api_key", "")
        ?: overrides["jallero_api_key"] as? String ?: ""

    fun isPreferOriginalAudio(): Boolean = prefs?.getBoolean("prefer_original_audio", false)
        ?: overrides["prefer_original_audio"] as? Boolean ?: false

    fun isJalleroEnabled(): Boolean = prefs?.getBoolean("jallero_enabled", false)
        ?: overrides["jallero_enabled"] as? Boolean ?: false

    fun isTorrServerEnabled(): Boolean = prefs?.getBoolean("torrserver_enabled", false)
        ?: overrides["torrserver_enabled"] as? Boolean ?: false

    fun getTorrServerUrl(): String = prefs?.getString("torrserver_url", "http://127.0.0.1:8090")
        ?: overrides["torrserver_url"] as? String ?: "http://127.0.0.1:8090"

    fun isRutrackerEnabled(): Boolean = prefs?.getBoolean("rutracker_enabled", true)
        ?: overrides["rutracker_enabled"] as? Boolean ?: true

    fun isTpbEnabled(): Boolean = prefs?.getBoolean("tpb_enabled", true)
        ?: overrides["tpb_enabled"] as? Boolean ?: true

    fun isNyaaEnabled(): Boolean = prefs?.getBoolean("nyaa_enabled", true)
        ?: overrides["nyaa_enabled"] as? Boolean ?: true

    fun isRutorEnabled(): Boolean = prefs?.getBoolean("rutor_enabled", true)
        ?: overrides["rutor_enabled"] as? Boolean ?: true

    companion object {
        /**
         * Renaming this opens a different prefs file, so previously stored values would no longer
         * be read.
         */
        const val PREFS_NAME = "vft_module_prefs"
    }
}
