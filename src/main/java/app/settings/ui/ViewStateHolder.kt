/*
 * Groups a PlaybackSourcesSettingsUiState, an enabled flag and an AiConnectViewModel behind
 * read-only properties.
 */
package app.settings.ui

class ViewStateHolder(val state: PlaybackSourcesSettingsUiState, val enabled: Boolean, val failure: AiConnectViewModel)
