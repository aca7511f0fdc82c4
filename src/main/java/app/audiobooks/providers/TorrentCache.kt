/*
 * Keeps torrent metadata and starts downloads through one libtorrent SessionManager shared by
 * every instance and started on first use. Metadata is looked up by lower-cased info hash, first
 * in a memory map, then among saved .torrent files in the .meta folder, and only then fetched from
 * the swarm by magnet, after which both copies are kept. startDownload adds the torrent with only
 * the chosen files wanted, or reuses a valid handle already in the session.
 */
package app.audiobooks.providers

import java.io.File
import java.io.IOException
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.libtorrent4j.Priority
import org.libtorrent4j.SessionManager
import org.libtorrent4j.TorrentFlags
import org.libtorrent4j.TorrentHandle
import org.libtorrent4j.TorrentInfo

class TorrentCache(
    private val saveDir: File // base directory; each torrent downloads into a subfolder named by its info hash
) {

    companion object {
        /**
         * Created and started lazily once per process, so constructing a TorrentCache opens no
         * session by itself.
         */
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
        // A missing file means unknown; a file that fails to parse also yields null and is not
        // cached.
        if (!torrentFile.isFile) return null

        return runCatching { TorrentInfo(torrentFile) }
            .onSuccess { infoCache[key] = it }
            .getOrNull()
    }

    /**
     * Metadata of the torrent behind [link]: from the cache when known, else fetched from the swarm
     * by its magnet and kept as `<hash>.torrent`. [tag] names the asking source in errors.
     */
    suspend fun fetchInfo(link: Labeled, tag: () -> String): TorrentInfo = withContext(Dispatchers.IO) {
        val magnet = link as? MagnetLink ?: throw IOException("${tag()}: not a magnet link: $link")
        val hash = magnet.infoHash ?: throw IOException("${tag()}: magnet without info hash")
        findTorrentInfo(hash) ?: run {
            val bytes = session.fetchMagnet(magnet.uri, 60, metaDir)
                ?: throw IOException("${tag()}: no metadata for $hash")
            // Saved under the lower-cased hash name that findTorrentInfo reads, so later instances
            // find it on disk.
            File(metaDir, "$hash.torrent").writeBytes(bytes)
            TorrentInfo.bdecode(bytes).also { infoCache[hash] = it }
        }
    }

    @Synchronized
    @kotlin.jvm.Throws(IOException::class)
    fun startDownload(info: TorrentInfo, files: Set<Int>): TorrentHandle {
        val hash = info.infoHash()
        session.find(hash)?.let { existing ->
            if (existing.isValid) {
                // An existing handle only gains files: out-of-range indices are skipped, and files
                // already wanted keep their priority.
                for (i in files) if (i in 0 until info.numFiles() && existing.filePriority(i) == Priority.IGNORE) existing.filePriority(i, Priority.DEFAULT)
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

        // download() hands back no handle, so it is looked up again; if it is still absent, the
        // add failed.
        return session.find(hash) ?: throw IOException("torrent did not start")
    }



}
