package com.example.myapplication.audiobooks.text

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import java.io.File
import java.security.MessageDigest

/** Persists the transcript cache of audiobooks. */
class AlignmentStore(val directory: File) {

    /** Lenient JSON reader that tolerates unknown fields. */
    val json = Json { ignoreUnknownKeys = true }

    /** The cache directory for one audiobook, named by a SHA-1 hash of its uri. */
    fun cacheFileFor(uri: String): File {
        // Hex SHA-1 is 40 characters; take(20) keeps the first 10 bytes, so the same uri always
        // maps to the same directory.
        val digest = MessageDigest.getInstance("SHA-1")
            .digest(uri.toByteArray())
            .joinToString("") { "%02x".format(it) }
            .take(20)
        return File(directory, digest)
    }

    /** Write the transcript and drop any stored miss. */
    suspend fun saveText(uri: String, stored: StoredText) {
        val dir = cacheFileFor(uri)
        writeJson(File(dir, TEXT_CACHE_FILE), StoredText.serializer(), stored)
        // Runs only after the write returns, so a failed write leaves any earlier miss file in
        // place.
        File(dir, MISS_CACHE_FILE).delete()
    }

    /** Write [data] to [target]: serialize to a sibling `.tmp` file, then rename
     * over the target. */
    suspend fun <T> writeJson(target: File, serializer: KSerializer<T>, data: T) {
        withContext(Dispatchers.IO) {
            // Creates the per-book directory, which cacheFileFor does not create.
            target.parentFile?.mkdirs()
            File(target.parentFile, "${target.name}.tmp").apply {
                writeText(json.encodeToString(serializer, data))
                // Renaming onto an existing file can fail on some platforms, so the target is
                // deleted and the rename retried.
                if (!renameTo(target)) {
                    target.delete()
                    renameTo(target)
                }
            }
        }
    }

    private companion object {
        const val TEXT_CACHE_FILE = "text.json"
        const val MISS_CACHE_FILE = "miss.json"
    }
}
