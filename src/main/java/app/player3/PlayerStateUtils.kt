package app.player3

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import app.anilist.Language
import app.data.ConfigDefaults
import kotlinx.coroutines.flow.map
import prefs.SettingsDataStore

/** The players' settings as composition state. */
object PlayerStateUtils {
    /** The language of the player's texts, as the settings give it. */
    @JvmField
    val LocalLanguage = staticCompositionLocalOf { Language.EN }

    /**
     * The player settings of [settings] (auto-skip off and auto-next on when unset, the app's language), read
     * again on each change.
     */
    @JvmStatic
    @Composable
    fun rememberPreferenceState(settings: SettingsDataStore): State<PlayerSettings> {
        val flow = remember(settings) {
            settings.data.map { prefs ->
                PlayerSettings(
                    autoSkip = prefs[PlayerPrefKeys.autoSkipPref] ?: false,
                    autoNext = prefs[PlayerPrefKeys.autoNextPref] ?: true,
                    language = ConfigDefaults.languageOf(prefs),
                )
            }
        }
        return flow.collectAsState(PlayerSettings(autoSkip = false, autoNext = true, language = Language.EN))
    }
}
