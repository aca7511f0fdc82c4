/*
 * Holds the settings screen's in-progress flags, result messages, dialog switches and title
 * dubbing counters together as one immutable value.
 */
package app.settings.ui

/**
 * Data class equality lets an unchanged copy compare equal, and copy() changes single fields.
 */
data class SettingsTransientState(
    val currentVersionDisplay: String,
    val isExportingLogs: Boolean,
    val isExportingPdf: Boolean,
    val isImportingDb: Boolean,
    val importDbMessage: String?,
    val isRepairingDb: Boolean,
    val repairDbMessage: String?,
    val showRepairDbLogDialog: Boolean,
    val pendingRepairDbLog: String?,
    val isTitleDubbing: Boolean,
    val titleDubbingProcessed: Int,
    val titleDubbingTotal: Int,
    val titleDubbingMessage: String?,
    val showTitleDubbingNoAiDialog: Boolean,
    val fullEnrichmentPromptGapCount: Int?
)
