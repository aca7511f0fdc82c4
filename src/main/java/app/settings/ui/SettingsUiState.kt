/*
 * Combines language, theme and content type with developer and playback toggles and the same
 * progress fields as SettingsTransientState, except pendingRepairDbLog, and uses currentVersion in
 * place of currentVersionDisplay.
 */
package app.settings.ui

import app.anilist.ContentType
import app.anilist.Language
import app.theme.ThemeMode

/**
 * Many parameters are Booleans in a row, so named arguments keep them from being swapped silently
 * when the state is built or copied.
 */
data class SettingsUiState(
    val language: Language,
    val theme: ThemeMode,
    val contentType: ContentType,
    val devMirrorDbToDocuments: Boolean,
    val devHideShareButton: Boolean,
    val devFpsOverlay: Boolean,
    val autoSkipSegments: Boolean,
    val autoNextEpisode: Boolean,
    val devAdaptiveGlassScroll: Boolean,
    val devFullBleedCards: Boolean,
    val devExperimentalGrid: Boolean,
    val devLegacySplash: Boolean,
    val isExportingLogs: Boolean,
    val isExportingPdf: Boolean,
    val isImportingDb: Boolean,
    val importDbMessage: String?,
    val isRepairingDb: Boolean,
    val repairDbMessage: String?,
    val showRepairDbLogDialog: Boolean,
    val isTitleDubbing: Boolean,
    val titleDubbingProcessed: Int,
    val titleDubbingTotal: Int,
    val titleDubbingMessage: String?,
    val showTitleDubbingNoAiDialog: Boolean,
    val fullEnrichmentPromptGapCount: Int?,
    val currentVersion: String
)
