package app.media2

import app.flow.ops.FileFilterByKind
import app.stats2.SortComparator
import java.io.File
import java.security.MessageDigest
import kotlinx.coroutines.sync.Mutex

class DiskCache(
    private val directory: File,
    private val maxBytes: Long = 24L * 1024 * 1024,
) {
    private val lock = Mutex()

    private val emptyProvider: () -> Long = { System.currentTimeMillis() }

    private fun fileFor(key: String): File {
        val digest = MessageDigest.getInstance("SHA-1")
        // Keys become SHA-1 hex names, so any key maps to a fixed 40-character file name.
        val hash = digest.digest(key.toByteArray()).joinToString("") { "%02x".format(it) }
        return File(directory, hash)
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
        val sorted = files.sortedWith(SortComparator(4))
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
