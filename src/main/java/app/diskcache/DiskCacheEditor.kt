/*
 * Does two unrelated jobs, depending on which constructor is used. As an editor for one cache
 * entry, it marks slots as written, hands out dirty file paths and commits under the cache lock.
 * As a per-index tracker, it reports which counts became positive or returned to zero since the
 * last report. The closed flag means the editor is finished in the first role and a recompute is
 * pending in the second.
 */
package app.diskcache

import app.lifecycle.FileHelper
import app.session.ChaptersContinuation
import app.session.KodikApi
import okio.Path
import ratings.NoRating

// The three slots hold different data depending on the constructor used.
class DiskCacheEditor
private constructor(
     val entry : Any,
     var writtenFlags: Any,
     var owner: Any
) {
    var closed :Boolean = false
    constructor() : this(Any()  , ArrayList<Any>() , ArrayList<Any>()) {
        this.closed = true
    }

    constructor(entry: ChaptersContinuation, writtenFlags: NoRating, owner: KodikApi) : this(entry as Any, writtenFlags as Any, owner as Any) {
        this.closed = true
    }

    constructor(size: Int) : this(LongArray(size), BooleanArray(size), IntArray(size))

    // Editor mode: entry is the cache entry, writtenFlags has two slots and owner is the cache
    // that supplies the lock and file system.
    constructor(cache: PreventExclusion, cacheEntry: AnchorBoundsBound) : this(cacheEntry, BooleanArray(2), cache)

    fun commit(success: Boolean) {
        val cache = owner as PreventExclusion
        synchronized(cache.lock ) {
            if (closed != false) {
                throw IllegalStateException("editor is closed")
            }
          // If the entry now has a different current editor, this one just closes without
          // completing an edit; a second commit throws.
          if ((this.entry as AnchorBoundsBound).currentEditor == this) {
                PreventExclusion.completeEdit(cache, this, success)
            }
           closed = true
        }
    }

    fun newFile( index: Int ): Path  {
        val cache =owner as PreventExclusion
        return synchronized(cache.lock) {
            if (closed != false) {
                throw IllegalStateException("editor is closed")
            }
            (writtenFlags as BooleanArray)[index] = true
            val file = (entry as AnchorBoundsBound).dirtyFiles[index] as Path

            // Removes any stale file at the dirty path, so the caller starts writing to an empty
            // location.
            FileHelper.delete(cache.fileSystem, file)
            file
        }
    }

    // Per index: 1 = became active, 2 = became inactive, 0 = unchanged since the last call.
    fun getChangedFlags(): IntArray? {
        // Tracker mode locks this object, not a cache lock, and returns null unless closed is
        // true. Example: counts [3,0] with previous flags [false,true] give [1,2]; calling again
        // with the same counts after closed is set gives [0,0].
        synchronized(this) {
            if (closed == false) {
                return null
            } else {
                val counts = entry as LongArray
                val length = counts.size
                var i = 0
                while (i < length) {
                    val active = counts[i] > 0L
                    var type: Int
                    if (active != (writtenFlags as BooleanArray)[i]) {
                        if (active) {
                            type = 1
                        } else type = 2
                        (owner as IntArray)[i] = type
                    } else {
                        (owner as IntArray)[i] = 0
                    }
                    (writtenFlags as BooleanArray)[i] = active
                    ++i
                }
                // Resetting makes further calls return null until closed is set again; the
                // returned clone is separate from the owner array that is reused on every call.
                closed = false
                return  (owner as IntArray).clone()
            }

        }

    }
}
