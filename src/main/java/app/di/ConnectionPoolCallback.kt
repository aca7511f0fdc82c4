package app.di

import app.episodes2.DefaultConnectionPool
import app.episodes2.ServerType

/**
 * The session provider that a media source reads its current server config through: [kind] 0 is
 * Jellyfin, 1 Emby and 2 WebDAV (SingleDefinitions 25, 26, 28). Each call reads the pool again,
 * so a changed account takes effect on the next request.
 */
class ConnectionPoolCallback<T>(private val pool: DefaultConnectionPool, private val kind: Int) : () -> T? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T? = when (kind) {
        0 -> pool.serverConfigFor(ServerType.JELLYFIN)
        1 -> pool.serverConfigFor(ServerType.EMBY)
        else -> pool.webDavConfig()
    } as T?
}
