/*
 * Keeps franchise link records both in one JSON file under the app's files directory and in an
 * in-memory map that is filled from that file on first use. Each public read or save holds a
 * single mutex before touching the map. Reads treat entries older than a fixed age as missing. A
 * save merges the new records, drops the oldest entries beyond a size cap, and rewrites the whole
 * file through a temporary copy. A second index lets lookups by the alternate id reach the same
 * entry.
 */
package app.data

import android.content.Context
import app.anilist.JsonConfig
import com.example.myapplication.data.local.FranchiseCacheEntry
import com.example.myapplication.data.local.FranchiseCacheFile
import com.example.myapplication.network.FranchiseLinks
import java.io.File
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

/**
 * An entry counts as stale once now minus its timestamp reaches this value, so an entry exactly 14
 * days old is already treated as missing; stale entries stay stored until pruned.
 */
private const val FRANCHISE_CACHE_TTL_MS = 1_209_600_000L // 14 days in millis

/**
 * Cap on the number of primary-id entries, enforced only during saveLinks.
 */
private const val FRANCHISE_CACHE_MAX_ENTRIES = 6_000

private val json = JsonConfig.lenientJson

class FranchiseLinksCache(context: Context) {
    internal val linksFile: File = File(context.filesDir, "franchise_links.json")
    private val mutex: Mutex = Mutex()
    /**
     * Null until the first loadCache, then reused for the rest of this instance's life; it is only
     * touched while the mutex is held.
     */
    private var memoryMap: HashMap<Int, FranchiseCacheEntry>? = null
    // Secondary index: alternate id (idMal) -> primary id
    private val idToKey = HashMap<Int, Int>()

    /** Get cached franchise links for a given anime by its primary ID. */
    suspend fun getLinks(mediaId: Int, now: Long): FranchiseLinks? = mutex.withLock {
        val map = loadCache()
        val e = map[mediaId] ?: return@withLock null
        // An expired entry yields null but is not removed from the map.
        if (now - e.timestamp >= FRANCHISE_CACHE_TTL_MS) return@withLock null
        e.links
    }

    /** Get cached franchise links by idMal, resolved to the primary id through the secondary index. */
    suspend fun getLinksByAlias(mediaId: Int, now: Long): FranchiseLinks? = mutex.withLock {
        val map = loadCache()
        // Lookup goes alias to primary id, then primary id to entry; a missing step at either
        // point yields null.
        val key = idToKey[mediaId] ?: return@withLock null
        val e = map[key] ?: return@withLock null
        if (now - e.timestamp >= FRANCHISE_CACHE_TTL_MS) return@withLock null
        e.links
    }

    private fun indexEntry(map: MutableMap<Int, FranchiseCacheEntry>, entry: FranchiseCacheEntry) {
        // A record whose anilistId is already present replaces the older entry.
        map[entry.links.anilistId] = entry
        // Records without a malId get no alias; a repeated malId points to whichever record was
        // indexed last.
        entry.links.malId?.let { idToKey[it] = entry.links.anilistId }
    }

    private suspend fun loadCache(): HashMap<Int, FranchiseCacheEntry> {
        // Returns the memoized map, so the file is read at most once per instance.
        memoryMap?.let { return it }
        val file = withContext(Dispatchers.IO) {
            if (!linksFile.exists()) {
                FranchiseCacheFile()
            } else {
                runCatching {
                    val text = linksFile.readText(StandardCharsets.UTF_8)
                    json.decodeFromString<FranchiseCacheFile>(text)
                }.getOrElse {
                    // An unreadable or undecodable file is treated as an empty cache rather than
                    // failing the call.
                    FranchiseCacheFile()
                }
            }
        }
        val out = HashMap<Int, FranchiseCacheEntry>().apply {
            file.entries.forEach { e -> indexEntry(this, e) }
        }
        memoryMap = out
        return out
    }

    private suspend fun writeCache(map: Map<Int, FranchiseCacheEntry>) {
        withContext(Dispatchers.IO) {
            val entries = map.values.toList()
            val out = json.encodeToString(FranchiseCacheFile(entries))
            if (linksFile.parentFile?.exists() == false) linksFile.parentFile.mkdirs()
            val tmp = File(linksFile.parentFile, linksFile.name + ".tmp")
            // Writing the full text to a .tmp file first means the real file is only replaced once
            // the new content exists in full.
            tmp.writeText(out, StandardCharsets.UTF_8)
            if (linksFile.exists() && !linksFile.delete()) {
                // Best-effort: continue even if delete fails on some filesystems
            }
            // The direct write runs only when the rename fails, for example if the old file could
            // not be deleted.
            if (!tmp.renameTo(linksFile)) {
                // Best-effort: if rename fails, at least try to write directly
                linksFile.writeText(
                    out,
                    StandardCharsets.UTF_8
                )
            }
        }
    }

    /** Save links to cache (keyed by primary id). */
    suspend fun saveLinks(links: ArrayList<FranchiseLinks>, now: Long) = mutex.withLock {
        val map = loadCache()
        for (link in links) {
            // Every record in the batch gets the same timestamp, now.
            indexEntry(map, FranchiseCacheEntry(links = link, timestamp = now))
        }
        // prune oldest entries if beyond max
        if (map.size > FRANCHISE_CACHE_MAX_ENTRIES) {
            // Example: 6,000 stored plus 3 new gives 6,003, so overflow is 3 and the three entries
            // with the smallest timestamps are removed.
            val overflow = map.size - FRANCHISE_CACHE_MAX_ENTRIES
            val sortedByOldest = map.values.sortedBy { it.timestamp }
            val toRemove = sortedByOldest.take(overflow)
            for (e in toRemove) {
                map.remove(e.links.anilistId)
            }
        }
        // Runs even for an empty list, and always rewrites the whole map.
        writeCache(map)
    }

    companion object
}
