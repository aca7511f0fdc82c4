/*
 * Maps a cache entry to the simple name of its runtime class, and shares one instance.
 */
package constraints

import app.channels.CacheEntry

class ClassNameMapper : (CacheEntry) -> String {
    override fun invoke(source: CacheEntry): String = source.javaClass.simpleName

    companion object {
        val instance = ClassNameMapper()
    }
}
