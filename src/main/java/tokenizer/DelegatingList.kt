/*
 * Presents one mutable list interface over one of two stores chosen at construction, forwarding
 * every call through a when on kind. For the ChaptersContinuation store, index-checked reads and
 * writes go through PluralRules. Insertion, bulk insertion, reverse search and retainAll work
 * directly on its content array and size counter, so content must be at least size long and slots
 * past size are not part of the list. Iterators and sub-lists for that store are BookInfo and
 * CacheEntry objects built around this wrapper, not around the store itself.
 */
package tokenizer

import collection.BookInfo
import collection.ChaptersContinuation
import collection.PluralRules
import errors.ThrowHelper
import sublists.CacheEntry

// kind 0 is backed by an ArrayList, kind 1 by a ChaptersContinuation.
class DelegatingList private constructor (
    val kind: Int,
    val backing: Any
) : MutableList<Any?> {
    /**
     * The primary constructor is private, so these two are the only ways in: kind is always 0 or
     * 1, and every else branch below sees an ArrayList.
     */
    constructor() : this(0, ArrayList<Any?>())
    constructor(backing: ChaptersContinuation) : this(1, backing)
    override val size: Int
        get() = when (kind) { 1 -> (backing as ChaptersContinuation).size; else -> (backing as ArrayList<Any?>).size }

    override fun isEmpty(): Boolean = when (kind) { 1 -> (backing as ChaptersContinuation).isEmpty(); else -> (backing as ArrayList<Any?>).isEmpty() }

    /**
     * For kind 1, membership is derived from indexOf, so it uses whatever equality the store's
     * indexOf applies.
     */
    override fun contains(element: Any?): Boolean = when (kind) { 1 -> (backing as ChaptersContinuation).indexOf(element) >= 0; else -> (backing as ArrayList<Any?>).contains(element) }

    override fun containsAll(elements: Collection<Any?>): Boolean = when (kind) { 1 -> elements.all { (backing as ChaptersContinuation).indexOf(it) >= 0 }; else -> (backing as ArrayList<Any?>).containsAll(elements) }

    /**
     * Kind 1 checks bounds against this wrapper's size before reading, while kind 0 relies on
     * ArrayList's own check.
     */
    override fun get(index: Int): Any? = when (kind) { 1 -> { PluralRules.checkIndex(index, this); (backing as ChaptersContinuation).get(index) }; else -> (backing as ArrayList<Any?>).get(index) }

    override fun indexOf(element: Any?): Int = when (kind) { 1 -> (backing as ChaptersContinuation).indexOf(element); else -> (backing as ArrayList<Any?>).indexOf(element) }

    override fun lastIndexOf(element: Any?): Int = when (kind) {
        1 -> {
            val store = backing as ChaptersContinuation
            // Scans from size - 1 down to 0, so the first match is the highest index. For example,
            // searching [a, b, a] for a returns 2.
            var i = store.size - 1
            if (element == null) {
                while (i > -1) { if (store.content[i] == null) return i; i-- }
            } else {
                while (i > -1) { if (element.equals(store.content[i])) return i; i-- }
            }
            -1
        }
        else -> (backing as ArrayList<Any?>).lastIndexOf(element)
    }

    override fun iterator(): MutableIterator<Any?> = when (kind) { 1 -> BookInfo(0, this); else -> (backing as ArrayList<Any?>).iterator() }

    override fun listIterator(): MutableListIterator<Any?> = when (kind) { 1 -> BookInfo(0, this); else -> (backing as ArrayList<Any?>).listIterator() }

    override fun listIterator(index: Int): MutableListIterator<Any?> = when (kind) { 1 -> BookInfo(index, this); else -> (backing as ArrayList<Any?>).listIterator(index) }

    override fun subList(fromIndex: Int, toIndex: Int): MutableList<Any?> = when (kind) {
        1 -> { PluralRules.checkRange(fromIndex, toIndex, this); CacheEntry(fromIndex, toIndex, 1, this) }
        else -> (backing as ArrayList<Any?>).subList(fromIndex, toIndex)
    }

    override fun add(element: Any?): Boolean = when (kind) { 1 -> { (backing as ChaptersContinuation).add(element); true }; else -> (backing as ArrayList<Any?>).add(element) }

    override fun add(index: Int, element: Any?) {
        when (kind) {
            1 -> {
                val store = backing as ChaptersContinuation
                // Accepts index in 0..size inclusive, where index == size appends; any other value
                // falls through to the throw below.
                if (index >= 0) {
                    var need = store.size
                    if (index <= need) {
                        // need becomes size + 1, and grow runs only when the array cannot already
                        // hold that many slots.
                        need++
                        if (store.content.size < need) store.grow(need, store.content)
                        val arr = store.content
                        val oldSize = store.size
                        // Moves slots index..oldSize-1 one place right to open a gap. With size 3
                        // and index 1, slots 1 and 2 move to 2 and 3. The move is skipped when
                        // appending.
                        if (index != oldSize) arr.copyInto(arr, index + 1, index, oldSize)
                        arr[index] = element
                        store.size++
                        return
                    }
                }
                ThrowHelper.throwIndexOutOfBounds("Index $index must be in 0..${store.size}")
            }
            else -> (backing as ArrayList<Any?>).add(index, element)
        }
    }

    override fun addAll(index: Int, elements: Collection<Any?>): Boolean = when (kind) {
        1 -> {
            val store = backing as ChaptersContinuation
            // Uses the same 0..size range as the single-element add, and checks it before the
            // empty case, so a bad index throws even for an empty collection.
            if (index < 0 || index > store.size) ThrowHelper.throwIndexOutOfBounds("Index $index must be in 0..${store.size}")
            val n = elements.size
            if (n != 0) {
                val need = store.size + n
                if (store.content.size < need) store.grow(need, store.content)
                val arr = store.content
                // Opens an n-wide gap by moving the tail. With size 4, index 1 and n 2, slots 1..3
                // move to 3..5, and the new elements fill 1 and 2.
                if (index != store.size) arr.copyInto(arr, index + n, index, store.size)
                elements.forEachIndexed { j, e -> arr[index + j] = e }
                store.size += n
                true
            } else false
        }
        else -> (backing as ArrayList<Any?>).addAll(index, elements)
    }

    /**
     * The result comes from comparing sizes before and after, not from each add call.
     */
    override fun addAll(elements: Collection<Any?>): Boolean = when (kind) { 1 -> { val store = backing as ChaptersContinuation; val before = store.size; for (e in elements) store.add(e); before != store.size }; else -> (backing as ArrayList<Any?>).addAll(elements) }

    override fun remove(element: Any?): Boolean = when (kind) { 1 -> (backing as ChaptersContinuation).remove(element); else -> (backing as ArrayList<Any?>).remove(element) }

    override fun removeAt(index: Int): Any? = when (kind) { 1 -> { PluralRules.checkIndex(index, this); (backing as ChaptersContinuation).removeAt(index) }; else -> (backing as ArrayList<Any?>).removeAt(index) }

    /**
     * The result is true if any remove call shrank the store.
     */
    override fun removeAll(elements: Collection<Any?>): Boolean = when (kind) { 1 -> { val store = backing as ChaptersContinuation; val before = store.size; for (e in elements) store.remove(e); before != store.size }; else -> (backing as ArrayList<Any?>).removeAll(elements) }

    override fun retainAll(elements: Collection<Any?>): Boolean = when (kind) {
        1 -> {
            val store = backing as ChaptersContinuation; val before = store.size; val arr = store.content
            var i = before - 1
            // Walking from the last index down means a removal only disturbs positions above i,
            // which have already been checked.
            while (i > -1) { if (!elements.contains(arr[i])) store.removeAt(i); i-- }
            before != store.size
        }
        else -> (backing as ArrayList<Any?>).retainAll(elements)
    }

    override fun clear() = when (kind) { 1 -> (backing as ChaptersContinuation).clear(); else -> (backing as ArrayList<Any?>).clear() }

    /**
     * Like get, kind 1 validates the index against this wrapper's size before writing.
     */
    override fun set(index: Int, element: Any?): Any? = when (kind) { 1 -> { PluralRules.checkIndex(index, this); (backing as ChaptersContinuation).set(index, element) }; else -> (backing as ArrayList<Any?>).set(index, element) }

    // Removes and returns the last element; only valid for the ArrayList-backed kind.
    fun pop(): Any? { val v = last(); removeAt((backing as ArrayList<Any?>).size - 1); return v }
}
