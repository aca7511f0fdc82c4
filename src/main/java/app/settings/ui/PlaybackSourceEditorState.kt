package app.settings.ui

import app.episodes2.AccountSettings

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

/** The account settings this editor describes (the typed secret and key are passed apart). */
fun PlaybackSourceEditorState.toSettings(): AccountSettings = AccountSettings(
    kind = kind,
    baseUrl = baseUrl.trim(),
    rootPath = rootPath.trim(),
    username = username.trim(),
    userId = userId.trim(),
    hasPassword = hasStoredSecret,
    downloadAllowed = downloadAllowed,
    allowInsecureHttp = allowInsecureHttp,
)

/** An editor opened on saved settings: the secret and key fields start empty, a stored one is flagged. */
fun AccountSettings.toEditor(): PlaybackSourceEditorState = PlaybackSourceEditorState(
    kind = kind,
    baseUrl = baseUrl,
    rootPath = rootPath,
    username = username,
    userId = userId,
    secret = "",
    hasStoredSecret = hasPassword,
    apiKey = "",
    hasStoredApiKey = hasPassword,
    downloadAllowed = downloadAllowed,
    allowInsecureHttp = allowInsecureHttp,
)
