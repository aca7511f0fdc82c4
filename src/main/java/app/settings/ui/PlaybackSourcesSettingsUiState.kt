package app.settings.ui

/**
 * Defaults describe an empty screen with no editor open, no test or install running, and no
 * message or install error to show.
 */
data class PlaybackSourcesSettingsUiState(
    val sources: List<PlaybackSourceSettings> = emptyList(),
    val editor: PlaybackSourceEditorState? = null,
    val isTesting: Boolean = false,
    val message: PlaybackSourceMessage? = null,
    val customSources: List<PlaybackSourceSettings> = emptyList(),
    val isInstalling: Boolean = false,
    val installError: String? = null,
    val packagePreviews: List<PlaybackAddonPackagePreviewSettings> = emptyList(),
)
