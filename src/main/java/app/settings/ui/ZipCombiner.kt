/*
 * Builds the settings screen state from one Preferences snapshot plus the transient flags, so each
 * call yields a complete SettingsUiState. Stored switches fall back to fixed defaults when their
 * key is absent, and transient fields are copied through unchanged.
 */
package app.settings.ui

import androidx.datastore.preferences.core.Preferences
import app.anilist.ContentType
import app.home.ContentTypeKeys
import app.player3.PlayerPrefKeys
import core.LanguagePrefs
import core.ThemePrefs

/**
 * Combines the stored settings with the transient flags of [LibraryViewModel] into the screen
 * state (kind 3, the only one the settings view model asks for). Missing keys read as the
 * defaults of the view model's placeholder state.
 */
class ZipCombiner(val kind: Int) : suspend (Preferences, SettingsTransientState) -> SettingsUiState {

    /**
     * Arguments are positional, so their order must follow SettingsUiState's constructor; swapping
     * two Boolean lines would still compile. The content type matches the stored string against
     * enum names exactly, so a missing or unrecognised value gives ANIME. Absent switches read
     * false, except auto-next, full-bleed cards and the experimental grid, which default to true.
     */
    override suspend fun invoke(prefs: Preferences, transient: SettingsTransientState): SettingsUiState =
        SettingsUiState(
            LanguagePrefs.resolve(prefs),
            ThemePrefs.read(prefs),
            ContentType.entries.firstOrNull { it.name == prefs[ContentTypeKeys.CONTENT_TYPE_KEY] } ?: ContentType.ANIME,
            prefs[DEV_MIRROR_DB_TO_DOCUMENTS] ?: false,
            prefs[DEV_HIDE_SHARE_BUTTON] ?: false,
            prefs[DEV_FPS_OVERLAY] ?: false,
            prefs[PlayerPrefKeys.autoSkipPref] ?: false,
            prefs[PlayerPrefKeys.autoNextPref] ?: true,
            prefs[DEV_ADAPTIVE_GLASS_SCROLL] ?: false,
            prefs[DEV_FULL_BLEED_CARDS] ?: true,
            prefs[DEV_EXPERIMENTAL_GRID] ?: true,
            prefs[DEV_LEGACY_SPLASH] ?: false,
            transient.isExportingLogs,
            transient.isExportingPdf,
            transient.isImportingDb,
            transient.importDbMessage,
            transient.isRepairingDb,
            transient.repairDbMessage,
            transient.showRepairDbLogDialog,
            transient.isTitleDubbing,
            transient.titleDubbingProcessed,
            transient.titleDubbingTotal,
            transient.titleDubbingMessage,
            transient.showTitleDubbingNoAiDialog,
            transient.fullEnrichmentPromptGapCount,
            transient.currentVersionDisplay,
        )

    /**
     * The string names are what the store persists. Renaming one leaves the old value unread, so
     * that switch falls back to its default in invoke.
     */
    companion object {
        /** Developer switches of the settings screen, in the settings store (the player ones are PlayerPrefKeys). */
        val DEV_MIRROR_DB_TO_DOCUMENTS = androidx.datastore.preferences.core.booleanPreferencesKey("dev_mirror_db_to_documents")
        val DEV_HIDE_SHARE_BUTTON = androidx.datastore.preferences.core.booleanPreferencesKey("dev_hide_share_button")
        val DEV_FPS_OVERLAY = androidx.datastore.preferences.core.booleanPreferencesKey("dev_fps_overlay")
        val DEV_ADAPTIVE_GLASS_SCROLL = androidx.datastore.preferences.core.booleanPreferencesKey("dev_adaptive_glass_scroll")
        val DEV_FULL_BLEED_CARDS = androidx.datastore.preferences.core.booleanPreferencesKey("dev_full_bleed_cards")
        val DEV_EXPERIMENTAL_GRID = androidx.datastore.preferences.core.booleanPreferencesKey("dev_experimental_grid")
        val DEV_LEGACY_SPLASH = androidx.datastore.preferences.core.booleanPreferencesKey("dev_legacy_splash")
    }
}
