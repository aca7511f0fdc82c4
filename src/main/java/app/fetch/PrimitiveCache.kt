/*
 * Packs several small containers into one class whose untyped storage and size counter are
 * reinterpreted by each group of methods: an int stack, a duplicate-free long list, a position in
 * a chain of RequestFlow stages, and a map of timestamped weak entries. Each method casts storage
 * to the type it expects, so an instance must be used only through the methods that match how it
 * was built. Likewise size means stack depth, element count, chain position or purge counter
 * depending on that use.
 */
package app.fetch

import app.anchor.AnchorPosition
import app.cache.position.CacheKey
import app.cache.position.WeakCacheEntry
import app.graphql.RawReply
import app.graphql.SessionInfo
import java.lang.ref.WeakReference
import java.util.Collections
import kotlin.math.max
import kotlinx.coroutines.flow.Flow

/**
 * Depending on how it was constructed, [storage] holds an int stack, a small set of longs,
 * a chain of [RequestFlow]s or a map of weakly held cache entries.
 */
class PrimitiveCache {

    /**
     * Cast on every access, so a method called on the wrong kind of storage fails at the cast.
     */
    var storage: Any? = null
    var size = 0

    constructor()

    /**
     * Used by openFlow to hand the same flow list to the next stage, with depth as the index of
     * the stage that runs next.
     */
    constructor(flows: Any?, depth: Int) {
        storage = flows
        size = depth
    }

    /**
     * Only 6 and 3 are matched exactly; any other value gives the weak-entry map, with size
     * starting at 0 as the purge counter.
     */
    constructor(variant: Int) {
        when (variant) {
            6 -> {
                storage = Collections.singletonList<Nothing?>(null)
                size = 1
            }

            3 -> {
                storage = IntArray(10)
            }

            else -> {
                storage = LinkedHashMap<CacheKey, MutableList<WeakCacheEntry>>()
            }
        }
    }

    /**
     * Capacity doubles when full: pushing an eleventh value onto the initial 10-slot array copies
     * it into 20 slots.
     */
    fun pushInt(value: Int) {
        var arr = storage as IntArray
        if (size >= arr.size) {
            arr = arr.copyOf(arr.size * 2)
            storage = arr
        }
        arr[size++] = value
    }

    /**
     * A linear scan keeps each value stored once. Growth adds at least one slot, so an empty array
     * grows to 1 slot, then 2, then 4.
     */
    fun pushLong(value: Long) {
        if (!containsLong(value)) {
            if (size >= (storage as LongArray).size) {
                storage = (storage as LongArray).copyOf(
                    max(size + 1, (storage as LongArray).size * 2)
                )
            }
            (storage as LongArray)[size] = value
            if (size >= size) {
                size = size + 1
            }
        }
    }

    /**
     * Returns default instead of failing when the stack is empty.
     */
    fun peekIntOr(default: Int): Int {
        val idx = size - 1
        return if (idx >= 0) (storage as IntArray)[idx] else default
    }

    /**
     * Precondition: at least one value has been pushed; nothing here checks for an empty stack.
     */
    fun popInt(): Int {
        size--
        return (storage as IntArray)[size]
    }

    /**
     * Removes only the first match by shifting later elements one slot left. The old last slot
     * keeps its value but lies past size, so reads ignore it. Example: [4,7,9] minus 7 gives [4,9]
     * with size 2.
     */
    fun removeLong(value: Long) {
        var i = 0
        val n = size
        while (i < n) {
            if (value == (storage as LongArray)[i]) {
                val last = size - 1
                var j = i
                while (j < last) {
                    (storage as LongArray)[j] = (storage as LongArray)[j + 1]
                    j++
                }
                size = size - 1
                return
            }
            i++
        }
    }

    /**
     * Only the first size slots count, so values left past size by removeLong are not found.
     */
    fun containsLong(value: Long): Boolean {
        var i = 0
        val n = size
        while (i < n) {
            if ((storage as LongArray)[i] == value) {
                return true
            }
            i++
        }
        return false
    }

    /**
     * Each RequestFlow stage calls this on the cache it received. The new PrimitiveCache at size+1
     * makes stage i delegate to stage i+1, and check throws IllegalStateException once the chain
     * is used up.
     */
    fun openFlow(request: SessionInfo): Flow<RawReply> {
        @Suppress("UNCHECKED_CAST")
        val flows = storage as List<RequestFlow>
        check(size < flows.size)
        return flows[size]
            .fetch(request, PrimitiveCache(flows, size + 1))
    }

    /**
     * Buckets are kept newest first; an entry older than every entry already in a
     * non-empty bucket is not stored.
     */
    fun putEntry(
        key: CacheKey,
        owner: AnchorPosition,
        replies: Map<Int, RawReply>,
        timestamp: Long,
    ) {
        @Suppress("UNCHECKED_CAST")
        val map = storage as LinkedHashMap<CacheKey, MutableList<WeakCacheEntry>>
        val bucket = map.getOrPut(key) { mutableListOf() }
        val entry = WeakCacheEntry(WeakReference(owner), replies, timestamp)
        if (bucket.isNotEmpty()) {
            var i = 0
            val n = bucket.size
            while (i < n) {
                val current = bucket[i]
                // The first entry no newer than the new one marks the slot. If it has the same
                // owner it is replaced; otherwise the new entry goes in front of it. Example:
                // timestamps [50,30] plus 40 from another owner gives [50,40,30], while 20 matches
                // nothing and is dropped.
                if (timestamp >= current.timestamp) {
                    if (current.reference.get() === owner) {
                        bucket[i] = entry
                    } else {
                        bucket.add(i, entry)
                    }
                    break
                }
                i++
            }
        } else {
            bucket.add(entry)
        }
        // Every insertion advances the purge counter.
        purgeStaleEntries()
    }

    /** Uses [size] as a call counter and drops entries whose owner was collected on every eleventh call. */
    fun purgeStaleEntries() {
        // Post-increment: the check sees the old value, so the purge runs when the counter was 10,
        // and then the counter restarts at 0.
        if (size++ >= 10) {
            size = 0
            @Suppress("UNCHECKED_CAST")
            val map = storage as LinkedHashMap<CacheKey, MutableList<WeakCacheEntry>>
            val iter = map.values.iterator()
            while (iter.hasNext()) {
                val bucket = iter.next()
                // An empty bucket, or a single entry whose owner was collected, removes the whole
                // key.
                if (bucket.size <= 1) {
                    val only = bucket.firstOrNull()
                    if (only?.reference?.get() == null) {
                        iter.remove()
                    }
                } else {
                    var removed = 0
                    var i = 0
                    val n = bucket.size
                    while (i < n) {
                        // i counts original positions while removals shift the list, so idx
                        // subtracts them. With dead entries at 0 and 1, both are read from index
                        // 0.
                        val idx = i - removed
                        if (bucket[idx].reference.get() == null) {
                            bucket.removeAt(idx)
                            removed++
                        }
                        i++
                    }
                    if (bucket.isEmpty()) {
                        iter.remove()
                    }
                }
            }
        }
    }
}
