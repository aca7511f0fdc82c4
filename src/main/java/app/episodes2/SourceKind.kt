package app.episodes2

/**
 * Kind of a personal media server or subtitle account: video servers (Jellyfin, Emby, WebDAV),
 * audio servers (Subsonic, Audiobookshelf) and the OpenSubtitles account, in the order the
 * settings screen lists them.
 */
enum class SourceKind {
    JELLYFIN,
    EMBY,
    WEBDAV,
    SUBSONIC,
    AUDIOBOOKSHELF,
    OPENSUBTITLES,
}

/** The account kinds of the server repository and the subtitle providers are these kinds. */
typealias AccountKind = SourceKind
