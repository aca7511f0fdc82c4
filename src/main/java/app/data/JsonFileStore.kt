package app.data

import android.util.Log
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

/**
 * A map of values by string key, kept in memory and stored as one JSON object in [file]. The
 * file is read when the store is created and again on [load]; every [update] writes it back
 * through a temporary file, so a crash mid-write leaves the previous content. An unreadable file
 * counts as empty. [tag] names the store in the log.
 */
class JsonFileStore<T>(
    val file: File,
    serializer: KSerializer<T>,
    val tag: String,
) {
    private val mapSerializer = MapSerializer(String.serializer(), serializer)
    private val json = Json { ignoreUnknownKeys = true }
    private val mutex = Mutex()
    private val _entries = MutableStateFlow(read())

    val entries: StateFlow<Map<String, T>> = _entries.asStateFlow()

    fun get(key: String): T? = _entries.value[key]

    fun snapshot(): Map<String, T> = _entries.value

    /** Re-reads the file, replacing what is held in memory. */
    suspend fun load() {
        mutex.withLock {
            _entries.value = withContext(Dispatchers.IO) { read() }
        }
    }

    /** Replaces the entries with [transform]'s result and writes them to the file. */
    suspend fun update(transform: (Map<String, T>) -> Map<String, T>) {
        mutex.withLock {
            val updated = transform(_entries.value)
            _entries.value = updated
            withContext(Dispatchers.IO) { write(updated) }
        }
    }

    /** Writes the entries held in memory to the file. */
    suspend fun flush() {
        mutex.withLock {
            withContext(Dispatchers.IO) { write(_entries.value) }
        }
    }

    private fun read(): Map<String, T> {
        if (!file.isFile) return emptyMap()
        return try {
            json.decodeFromString(mapSerializer, file.readText())
        } catch (e: Exception) {
            Log.w(tag, "Cannot read ${file.name}", e)
            emptyMap()
        }
    }

    private fun write(entries: Map<String, T>) {
        try {
            file.parentFile?.mkdirs()
            val temp = File(file.path + ".tmp")
            temp.writeText(json.encodeToString(mapSerializer, entries))
            if (!temp.renameTo(file)) {
                file.writeText(temp.readText())
                temp.delete()
            }
        } catch (e: Exception) {
            Log.w(tag, "Cannot write ${file.name}", e)
        }
    }
}
