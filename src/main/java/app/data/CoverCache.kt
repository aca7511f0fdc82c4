package app.data

import android.content.Context
import android.util.Log
import java.io.File
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

/** Style tags described for cover images, by image URL, in one JSON file. */
class CoverCache(context: Context) {
    val file: File = File(context.filesDir, "cover_descriptors_cache.json")
    val json: Json = Json { ignoreUnknownKeys = true }
    private val serializer = MapSerializer(String.serializer(), ListSerializer(String.serializer()))

    /** Every cached entry; an unreadable or missing file counts as empty. */
    fun loadAll(): Map<String, List<String>> =
        runCatching { if (file.isFile) json.decodeFromString(serializer, file.readText()) else emptyMap() }
            .getOrDefault(emptyMap())

    fun load(key: String): List<String>? = loadAll()[key]

    /** Adds [descriptors] under [key] and writes the cache file via a temp file. */
    fun save(key: String, descriptors: List<String>) {
        runCatching {
            val updated = loadAll() + (key to descriptors)
            val tmp = File(file.parentFile, "cover_descriptors_cache.json.tmp")
            tmp.writeText(json.encodeToString(serializer, updated))
            // Writing to a temp file first means a failed write never truncates the existing cache.
            // When rename cannot replace an existing file, the target is deleted and the rename
            // retried.
            if (!tmp.renameTo(file)) {
                file.delete()
                tmp.renameTo(file)
            }
        }.exceptionOrNull()?.let {
            Log.w("CoverDescriptorCache", "Failed to write cover descriptor cache", it)
        }
    }
}
