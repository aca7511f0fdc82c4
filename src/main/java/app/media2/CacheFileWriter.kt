/*
 * Writes one cache entry to disk while holding the owner's lock: a header line and then the body
 * go to a temporary file, which is renamed onto the entry's file before the cache is trimmed.
 */
package app.media2

import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import kotlinx.coroutines.sync.withLock

/** Writes are serialized by the cache-wide mutex inside [write]. */
class CacheFileWriter(private val owner: DiskCache, private val key: String, private val ttlMs: Long, private val body: String?) {
    suspend fun write() = owner.lock.withLock {
        owner.directory.mkdirs(); val now = owner.emptyProvider(); val expiresAt = now + ttlMs
        val temp = File(owner.directory, owner.file(key).name + ".tmp")
        BufferedWriter(OutputStreamWriter(FileOutputStream(temp), Charsets.UTF_8)).use { writer ->
            val polarity = if (body == null) " neg" else ""
            // A null body marks a negative entry, so now 1000 with ttlMs 500 gives "v1 1000 1500
            // neg".
            writer.write("v1 " + now + " " + expiresAt + polarity + "\n")
            if (body != null) writer.write(body)
        }
        if (!temp.renameTo(owner.file(key))) { owner.file(key).delete(); temp.renameTo(owner.file(key)) }
        owner.trimToSize()
    }
}
