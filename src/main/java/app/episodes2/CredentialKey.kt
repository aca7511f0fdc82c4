package app.episodes2

/**
 * The accounts kept as user name and password (with an API key where [requiresApiKey]): each
 * has its own connection check in [ProviderRouter].
 */
enum class CredentialKey(val requiresApiKey: Boolean) {
    OPENSUBTITLES(true),
    SUBSONIC(false),
    AUDIOBOOKSHELF(false),
}

/** The editor's and the subtitle repository's name for the credential key. */
typealias ChapterFilters = CredentialKey
