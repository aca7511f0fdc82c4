package app.audiobooks.providers

import java.io.File
import java.io.IOException
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import org.libtorrent4j.Priority
import org.libtorrent4j.SessionManager
import org.libtorrent4j.TorrentFlags
import org.libtorrent4j.TorrentHandle
import org.libtorrent4j.TorrentInfo

internal class TorrentCache(
    private val saveDir: File // base directory; each torrent downloads into a subfolder named by its info hash
) {

    companion object {
        private val sessionLazy: Lazy<SessionManager> = lazy {
            SessionManager().apply { start() }
        }
    }

    // cached .torrent metadata files live here
    private val metaDir = File(saveDir, ".meta").apply { mkdirs() }
    private val infoCache = ConcurrentHashMap<String, TorrentInfo>()

    private val session: SessionManager by lazy { sessionLazy.value }

    fun findTorrentInfo(hash: String): TorrentInfo? {
        val key = hash.lowercase(Locale.ROOT)

        infoCache[key]?.let { return it }

        val torrentFile = File(metaDir, "$key.torrent")
        if (!torrentFile.isFile) return null

        return runCatching { TorrentInfo(torrentFile) }
            .onSuccess { infoCache[key] = it }
            .getOrNull()
    }

    @Synchronized
    @kotlin.jvm.Throws(IOException::class)
    fun startDownload(info: TorrentInfo, files: Set<Int>): TorrentHandle {
        val hash = info.infoHash()
        session.find(hash)?.let { existing ->
            if (existing.isValid) {
                return existing
            }
        }

        // only the requested file indices are downloaded
        val priorities = Array(info.numFiles()) { i ->
            if (i in files) Priority.DEFAULT else Priority.IGNORE
        }
        val torrentDownloadDir = File(saveDir, hash.toHex()).apply { mkdirs() }

        session.download(
            info,
            torrentDownloadDir,
            null,
            priorities,
            null,
            TorrentFlags.SEQUENTIAL_DOWNLOAD
        )

        return session.find(hash) ?: throw IOException("torrent did not start")
    }



}
