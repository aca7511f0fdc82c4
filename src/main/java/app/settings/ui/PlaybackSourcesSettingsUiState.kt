/*
 * Immutable state for the playback sources settings screen. Every field has a default, so the
 * no-argument constructor gives empty lists, no editor, no message or install error, and both busy
 * flags false.
 */
package app.settings.ui

import app.episodes2.AccountKindStatus
import app.sourceimport.CustomSourceSummary
import app.sourceimport.PackagePreview

data class PlaybackSourcesSettingsUiState(
    val sources: List<AccountKindStatus> = emptyList(),
    val editor: PlaybackSourceEditorState? = null,
    val isTesting: Boolean = false,
    val message: PlaybackSourceMessage? = null,
    val customSources: List<CustomSourceSummary> = emptyList(),
    val isInstalling: Boolean = false,
    val installError: String? = null,
    val packagePreviews: List<PackagePreview> = emptyList(),
)
