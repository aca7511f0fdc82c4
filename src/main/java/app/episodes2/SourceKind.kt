package app.episodes2

/**
 * Kind of a personal media server or subtitle account: video servers (WebDAV, Jellyfin, Emby),
 * audio servers (Subsonic, Audiobookshelf) and the OpenSubtitles account. The server repository
 * routes by this order: WebDAV first, the two media servers, then the three credential accounts.
 */
enum class SourceKind {
    WEBDAV,
    JELLYFIN,
    EMBY,
    SUBSONIC,
    AUDIOBOOKSHELF,
    OPENSUBTITLES;

    /** The stored-credential key of the account kinds (Subsonic, Audiobookshelf, OpenSubtitles). */
    fun credentialKey(): CredentialKey? = when (this) {
        SUBSONIC -> CredentialKey.SUBSONIC
        AUDIOBOOKSHELF -> CredentialKey.AUDIOBOOKSHELF
        OPENSUBTITLES -> CredentialKey.OPENSUBTITLES
        else -> null
    }

    /** The media server type of Jellyfin and Emby. */
    fun serverType(): ServerType? = when (this) {
        JELLYFIN -> ServerType.JELLYFIN
        EMBY -> ServerType.EMBY
        else -> null
    }
}

/** The account kinds of the server repository and the subtitle providers are these kinds. */
typealias AccountKind = SourceKind
