package app.media2

import app.flow.ops.FileFilterByKind
import java.io.File
import java.security.MessageDigest
import kotlinx.coroutines.sync.Mutex

class DiskCache(
    internal val directory: File,
    private val maxBytes: Long = 24L * 1024 * 1024,
) {
    internal val lock = Mutex()

    internal val emptyProvider: () -> Long = { System.currentTimeMillis() }

    internal fun file(key: String): File {
        val digest = MessageDigest.getInstance("SHA-1")
        // Keys become SHA-1 hex names, so any key maps to a fixed 40-character file name.
        val hash = digest.digest(key.toByteArray()).joinToString("") { "%02x".format(it) }
        return File(directory, hash)
    }

    /**
     * Reads the entry stored under [key], or null when there is none or its header is not the
     * "v1 fetchedAt expiresAt[ neg]" line written by [CacheFileWriter].
     */
    fun findByKey(key: String): Entry? {
        val f = file(key)
        if (!f.isFile) return null
        val text = runCatching { f.readText(Charsets.UTF_8) }.getOrNull() ?: return null
        val newline = text.indexOf('\n')
        if (newline < 0) return null
        val header = text.substring(0, newline).split(' ')
        if (header.size < 3 || header[0] != "v1") return null
        val fetchedAt = header[1].toLongOrNull() ?: return null
        val expiresAt = header[2].toLongOrNull() ?: return null
        val negative = header.getOrNull(3) == "neg"
        return Entry(if (negative) null else text.substring(newline + 1), fetchedAt, expiresAt)
    }

    /** Stores [body] (null for a negative result) under [key] for [ttlMs]. */
    suspend fun writeAt(key: String, body: String?, ttlMs: Long) {
        CacheFileWriter(this, key, ttlMs, body).write()
    }

    // Once over the limit, deletes files in sorted order until the total is back to three quarters of it.
    fun trimToSize() {
        val max = maxBytes
        // A directory that cannot be listed gives null and the trim is skipped.
        val files = directory.listFiles(FileFilterByKind(3)) ?: return
        var total = 0L
        for (f in files) {
            total += f.length()
        }
        // Nothing is deleted while the total is at or under the limit.
        if (total <= max) return
        val sorted = files.sortedBy { it.lastModified() } // oldest first
        for (f in sorted) {
            // Deletion stops at three quarters of the limit: with the default 24 MiB that is 18
            // MiB, leaving headroom before the next trim.
            if (total <= max * 3L / 4L) break
            total -= f.length()
            f.delete()
        }
    }

    companion object
}
