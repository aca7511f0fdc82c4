package app.settings.ui

import app.episodes2.SourceKind

/**
 * Editor fields for one playback source; the stored flags record a secret or key already saved
 * while the text stays empty.
 */
data class PlaybackSourceEditorState(
    val kind: SourceKind,
    val baseUrl: String,
    val rootPath: String,
    val username: String,
    val userId: String,
    val secret: String,
    val hasStoredSecret: Boolean,
    val apiKey: String,
    val hasStoredApiKey: Boolean,
    val downloadAllowed: Boolean,
    val allowInsecureHttp: Boolean,
)
