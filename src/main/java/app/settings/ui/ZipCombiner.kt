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

    override suspend fun invoke(prefs: Preferences, transient: SettingsTransientState): SettingsUiState =
        SettingsUiState(
            LanguagePrefs.resolve(prefs),
            ThemePrefs.read(prefs),
            ContentType.entries.firstOrNull { it.name == prefs[ContentTypeKeys.CONTENT_TYPE_KEY] } ?: ContentType.ANIME,
            prefs[LibraryViewModel.DEV_MIRROR_DB_TO_DOCUMENTS] ?: false,
            prefs[LibraryViewModel.DEV_HIDE_SHARE_BUTTON] ?: false,
            prefs[LibraryViewModel.DEV_FPS_OVERLAY] ?: false,
            prefs[PlayerPrefKeys.autoSkipPref] ?: false,
            prefs[PlayerPrefKeys.autoNextPref] ?: true,
            prefs[LibraryViewModel.DEV_ADAPTIVE_GLASS_SCROLL] ?: false,
            prefs[LibraryViewModel.DEV_FULL_BLEED_CARDS] ?: true,
            prefs[LibraryViewModel.DEV_EXPERIMENTAL_GRID] ?: true,
            prefs[LibraryViewModel.DEV_LEGACY_SPLASH] ?: false,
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
}
