/*
 * Loads the phrase table from app assets once and serves it by language and bucket tag. getPhrases
 * calls ensureLoaded first, which holds the mutex while filling the volatile cache on the IO
 * dispatcher, so concurrent first calls load only once.
 */
package app.stats2

import android.content.Context
import android.content.res.AssetManager
import app.anilist.Language
import app.home.LoadAssetsBlock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class PhraseStore(
    appContext: Context,
) {
    val assets: AssetManager = appContext.applicationContext.assets
    val mutex = Mutex()

    @Volatile
    var cache: Map<StatsPhraseGroupKey, List<StatsPhraseLine>>? = null

    suspend fun ensureLoaded() {
        mutex.withLock {
            // A caller that waited on the lock finds the cache already filled and returns without
            // reloading.
            if (cache != null) return
            // The asset parsing runs on the IO dispatcher and reads this store's assets
            cache = withContext(
                Dispatchers.IO,
                LoadAssetsBlock(this, null, 1) as suspend CoroutineScope.() -> Map<StatsPhraseGroupKey, List<StatsPhraseLine>>,
            )
        }
    }

    suspend fun getPhrases(
        language: Language,
        bucket: String,
    ): List<StatsPhraseLine> {
        ensureLoaded()
        val key = StatsPhraseGroupKey(language = language, bucketTag = bucket)
        // A language and bucket pair with no entry yields an empty list rather than null.
        return cache!![key].orEmpty()
    }
}
