/*
 * Writes the franchise links to the cache's links file. Any failure is caught and logged instead
 * of thrown.
 */
package com.example.myapplication.data.local

import android.util.Log
import app.anilist.JsonConfig
import app.data.FranchiseLinksCache
import java.io.File

internal class WriteCacheFileBlock(
    private val cache: FranchiseLinksCache,
    private val links: Map<Int, FranchiseCacheEntry>,
) {
    suspend operator fun invoke() =
        runCatching {
            val file = cache.linksFile
            // Written to a temp file first, then swapped in place of the real one.
            val tmp = File(file.parentFile, "franchise_links.json.tmp")
            // Only the values are written; the Int keys are dropped.
            val payload = FranchiseCacheFile(entries = links.values.toList())
            tmp.writeText(JsonConfig.lenientJson.encodeToString(FranchiseCacheFile.serializer(), payload))
            // If the first rename fails, the old file is deleted and the rename is tried once
            // more; that result is not checked.
            if (!tmp.renameTo(file)) {
                file.delete()
                tmp.renameTo(file)
            }
        }.onFailure { e ->
            Log.w("FranchiseLinksStore", "Failed to write franchise links", e)
        }
}
