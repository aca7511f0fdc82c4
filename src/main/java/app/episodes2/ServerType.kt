package app.episodes2

/**
 * The personal media server kinds the video sources talk to. [path] is the API root under the
 * server's base URL: Emby serves its API below "emby", Jellyfin at the root.
 */
enum class ServerType(val path: String) {
    JELLYFIN(""),
    EMBY("emby"),
}

/** The server kind a RemoteSource is built for (the Koin definitions name it so). */
typealias ServerConfig = ServerType
