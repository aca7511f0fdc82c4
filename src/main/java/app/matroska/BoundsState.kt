/*
 * Holds one mutable payload and an int position, both read differently depending on the kind code
 * that the chosen constructor sets. Each method casts payload to the type its role needs and uses
 * position as a used length, a text cursor, a byte count or a list index. The roles include
 * growable long and int buffers, a string cursor that parses text and reports errors, a cursor
 * over the segments of an aj.m, a variable-length integer reader, and an in-place sort of int
 * triples. It also forwards interface calls to a payload of the matching type. Calling a method
 * that does not match the payload's current type throws ClassCastException.
 */
package app.matroska

import android.app.Notification
import android.net.Uri
import android.view.View
import app.window.l_2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import d5.s_2
import e6.i3_2
import e6.l3_2
import h6.a0_2
import h6.q0_2
import h9.j_2
import i7.g0_2
import i7.k_2
import m6.b1_2
import m6.n
import m6.q_2
import pm.p_2
import app.util.x_2
import u8.k2_2
import java.nio.charset.StandardCharsets

// One class serving several roles; `kind` tells which one, and `payload` holds that role's data.
class BoundsState : g0_2, l3_2, s_2, h6.c_2 {
    /**
     * Its type depends on the role. The growth methods replace it with a larger copy, so callers
     * must not keep a reference to the old array across an add.
     */
    @JvmField
    var payload: Any?

    @JvmField
    var position: Int

    /**
     * Fixed at construction. Inside this class only the constructors and toString branch on it.
     */
    @JvmField
    val kind: Int

    constructor(payload: Any?, position: Int, kind: Int) {
        this.kind = kind
        this.payload = payload
        this.position = position
    }

    /**
     * Wraps another instance as kind 10 and takes its position as the far end of the ranges that
     * addType records.
     */
    constructor(source: BoundsState) {
        this.kind = 10
        this.payload = source
        this.position = source.position
    }

    /**
     * Kind 11 gets an empty list for addNodes. Any other kind gets a0_2(8), which readVarInt uses
     * as its scratch byte buffer for up to eight bytes.
     */
    constructor(kind: Int, tag: Byte) {
        this.kind = kind
        this.payload = when (kind) {
            11 -> ArrayList<Any?>()
            else -> a0_2(8)
        }
        this.position = 0
    }

    /**
     * The array is copied, so later writes to the caller's array do not reach this instance. A
     * null or empty array falls back to pi.a_2.m.
     */
    constructor(position: Int, data: IntArray?) {
        this.kind = 1
        this.position = position
        this.payload = if (data != null && data.isNotEmpty()) {
            val copy = data.copyOf()
            pi.a_2(copy.size, copy)
        } else {
            pi.a_2.m
        }
    }

    constructor(text: String) {
        this.payload = text
        this.position = 0
        this.kind = 2
    }

    constructor(data: FloatArray, position: Int) {
        this.kind = 5
        this.position = position
        this.payload = data
    }

    constructor(position: Int, notification: Notification) {
        this.kind = 12
        this.position = position
        this.payload = notification
    }

    /**
     * Kind 6 holds longs for addLong and addAllLongs; other kinds hold ints for addQuad, addTriple
     * and quickSort. Position 0 means nothing has been stored yet.
     */
    constructor(initialSize: Int, kind: Int) {
        this.kind = kind
        this.payload = when (kind) {
            6 -> LongArray(initialSize)
            else -> IntArray(initialSize)
        }
        this.position = 0
    }

    /**
     * Position becomes 1 if any of the three flags is true and 0 only when all three are false.
     */
    constructor(first: Boolean, second: Boolean, third: Boolean) {
        this.kind = 14
        this.payload = null
        this.position = if (!first && !second && !third) 0 else 1
    }

    fun getPosition(): Int = position

    /**
     * Position indexes the m list, and that entry's d is the base index into the h list; delta is
     * then added to it. For example, position 2 with m[2].d = 5 and delta 1 returns h[6].
     * Out-of-range values on either step return an empty segment placed at v.first, or at v.last +
     * 1. When position equals m's size, h's size is used as the base, so any delta of zero or more
     * lands past the end.
     */
    fun getSegment(delta: Int): sn.c_2 {
        val contentSpan = payload as aj.m
        val index = position
        if (index < 0) {
            val first = (contentSpan.v as IntRange).first
            return sn.c_2(null, first, first, 0, 0)
        }
        if (index > (contentSpan.m as ArrayList<*>).size) {
            val last = (contentSpan.v as IntRange).last
            return sn.c_2(null, last + 1, last + 1, 0, 0)
        }
        val startPosition = if (index < (contentSpan.m as ArrayList<*>).size) {
            ((contentSpan.m as ArrayList<*>)[index] as sn.c_2).d
        } else {
            (contentSpan.h as ArrayList<*>).size
        }
        val segmentIndex = startPosition + delta
        if (segmentIndex < 0) {
            val first = (contentSpan.v as IntRange).first
            return sn.c_2(null, first, first, 0, 0)
        }
        if (segmentIndex >= (contentSpan.h as ArrayList<*>).size) {
            val last = (contentSpan.v as IntRange).last
            return sn.c_2(null, last + 1, last + 1, 0, 0)
        }
        return (contentSpan.h as ArrayList<*>)[segmentIndex] as sn.c_2
    }

    fun getCurrentType(): j_2? = getSegment(0).a

    fun getNextType(): j_2? = getSegment(1).a

    /**
     * Returns a new kind 15 cursor one step ahead and leaves this one unchanged.
     */
    fun advance(): BoundsState = BoundsState(payload as aj.m, position + 1, 15)

    fun setSource(source: p_2?) { this.payload = source }

    fun getSource(): p_2? = payload as p_2?

    fun addLong(value: Long) {
        // Position is both the count and the next write index. When the buffer is full the
        // capacity doubles, for example from 4 to 8.
        val longPayload = payload as LongArray
        if (position == longPayload.size) {
            payload = longPayload.copyOf(position * 2)
        }
        val updatedPayload = payload as LongArray
        val index = position++
        updatedPayload[index] = value
    }

    /**
     * Grows to the larger of double the capacity and the exact need. For example, capacity 4,
     * position 3 and five new values need 8, so the new size is max(8, 8) = 8.
     */
    fun addAllLongs(longArray: LongArray) {
        val requiredSize = position + longArray.size
        val longPayload = payload as LongArray
        if (requiredSize > longPayload.size) {
            val newSize = maxOf(longPayload.size * 2, requiredSize)
            payload = longPayload.copyOf(newSize)
        }
        System.arraycopy(longArray, 0, payload as LongArray, position, longArray.size)
        position = requiredSize
    }

    /**
     * Bounds are checked against position, not the array capacity, so spare capacity can never be
     * read.
     */
    fun getLong(index: Int): Long {
        if (index < 0 || index >= position) {
            throw IndexOutOfBoundsException("Invalid index $index, size is $position")
        }
        return (payload as LongArray)[index]
    }

    /**
     * An empty or non-numeric run makes toIntOrNull return null, which raises a parse error at the
     * cursor.
     */
    fun readInt(input: String): Int = readUntil(input).toIntOrNull() ?: throwParseError("expected int")

    /**
     * Advances to the first character found in tokens, or to the end of the text. The stop
     * character is not consumed, and an empty string is returned when nothing was consumed.
     */
    fun readUntil(tokens: String): String {
        val start = position
        while (position < (payload as String).length && !tokens.contains((payload as String)[position])) {
            ++position
        }
        return if (position > start) {
            (payload as String).substring(start, position)
        } else {
            ""
        }
    }

    /**
     * Only peeks and does not advance, so expectCloseParen leaves the cursor on the parenthesis.
     */
    fun matches(value: Char): Boolean = position < (payload as String).length && (payload as String)[position] == value

    fun isAtEnd(): Boolean = position >= (payload as String).length

    /**
     * The current segment's c minus its b.
     */
    fun length2(): Int = getSegment(0).c - getSegment(0).b

    /**
     * A delta of -1 reads just before the current segment's b, 0 reads at b, and 1 reads at c.
     * Larger positive deltas read at b of segment delta. Other negative deltas read one before b
     * of segment delta + 1, so -2 reads one before b of segment -1.
     */
    fun charAt(delta: Int): Char {
        val contentSpan = payload as aj.m
        return when (delta) {
            -1 -> contentSpan.u(getSegment(0).b - 1)
            0 -> contentSpan.u(getSegment(0).b)
            1 -> contentSpan.u(getSegment(0).c)
            else -> {
                val absoluteIndex = if (delta > 0) {
                    getSegment(delta).b
                } else {
                    getSegment(delta + 1).b - 1
                }
                contentSpan.u(absoluteIndex)
            }
        }
    }

    /**
     * Doubles the capacity when four or fewer free slots remain past position, then appends four
     * ints and advances position by 4.
     */
    fun addQuad(start: Int, size: Int, chunkStart: Int, chunkEnd: Int) {
        val intPayload = payload as IntArray
        if (position + 4 >= intPayload.size) {
            val newSize = intPayload.size * 2
            payload = intPayload.copyOf(newSize)
        }
        val updatedPayload = payload as IntArray
        updatedPayload[position] = start
        updatedPayload[position + 1] = size
        updatedPayload[position + 2] = chunkStart
        updatedPayload[position + 3] = chunkEnd
        position += 4
    }

    /**
     * Stores the first two values shifted by the third, so (2, 5, 10) is stored as 12, 15, 10.
     * quickSort orders these triples by their first value, then their second.
     */
    fun addTriple(first: Int, second: Int, third: Int) {
        val intPayload = payload as IntArray
        if (position + 3 >= intPayload.size) {
            val newSize = intPayload.size * 2
            payload = intPayload.copyOf(newSize)
        }
        val updatedPayload = payload as IntArray
        updatedPayload[position] = first + third
        updatedPayload[position + 1] = second + third
        updatedPayload[position + 2] = third
        position += 3
    }

    /**
     * Payload here is the wrapped kind 10 instance. The range runs from this position to the
     * wrapped instance's position and is added to the wrapped instance's list.
     */
    fun addType(type: j_2) {
        val mergedSegment = payload as BoundsState
        (mergedSegment.payload as ArrayList<Any?>).add(yn.d_2(IntRange(position, mergedSegment.position), type))
    }

    fun addNodes(nodes: List<Any?>) {
        val array = payload as ArrayList<Any?>
        array.addAll(nodes)
    }

    /**
     * Wraps mapData and spec in an l_2 task of kind 26 and passes it to mapData.f.execute.
     */
    override fun a(spec: i3_2?) {
        val mapData = payload as b1_2
        mapData.f.execute(l_2(26, mapData, spec))
    }

    /**
     * Position names the entry being completed. Under p's lock, the code sets that entry's b to
     * true and scans every entry to store in p.g whether all are set. If the entry at p.o has an
     * empty list, p.c runs when the completed entry is p.o, and p.a.A runs when all entries are
     * set, which ends the call. Otherwise, a completed entry other than p.o whose list has exactly
     * one item triggers p.e.f.
     */
    override fun A() {
        val mapData = payload as b1_2
        val renderIndex = position
        val p = mapData.p
        synchronized(p) {
            i1.f_2.A(q0_2.l(p.f, renderIndex))
            val priority = p.o
            i1.f_2.A(priority != -1)
            (p.f.get(renderIndex) as q_2).b = true
            val allLoaded = run {
                var i = 0
                while (i < p.f.size()) {
                    if (!(p.f.valueAt(i) as q_2).b) {
                        return@run false
                    }
                    i++
                }
                true
            }
            p.g = allLoaded
            if ((p.f.get(p.o) as q_2).a.isEmpty()) {
                if (renderIndex == p.o) {
                    p.c()
                }
                if (allLoaded) {
                    p.a.A()
                    return
                }
            }
            if (renderIndex != p.o && (p.f.get(renderIndex) as q_2).a.size == 1) {
                p.e.f(n(p, 0), true)
            }
        }
    }

    /**
     * The number of zero bits before the first set bit in the first byte gives the count of extra
     * bytes. That marker bit is then cleared and the extra bytes are appended high byte first. For
     * example, 0x41 followed by 0x02 gives numBytes 1, then 0x01 shifted left 8 plus 2, which is
     * 258, and position advances by 2. A first byte of 0 returns Long.MIN_VALUE and leaves
     * position unchanged.
     */
    fun readVarInt(reader: k_2): Long {
        val data = payload as a0_2
        reader.p(data.a, 0, 1, false)
        val firstByte = data.a[0].toInt() and 255
        if (firstByte == 0) {
            return Long.MIN_VALUE
        }
        var mask = 128
        var numBytes = 0
        while ((firstByte and mask) == 0) {
            mask = mask shr 1
            ++numBytes
        }
        var result = (firstByte and mask.inv()).toLong()
        reader.p(data.a, 1, numBytes, false)
        for (i in 0 until numBytes) {
            result = ((result shl 8) + (data.a[1 + i].toInt() and 255))
        }
        position += numBytes + 1
        return result.toLong()
    }

    /**
     * Marks the cursor with '|' inside the source text, so "ab" at position 1 reads "a|b". The
     * cursor is clamped to the length so that substring cannot throw.
     */
    fun throwParseError(kind: String): Nothing {
        val position = position
        val length = (payload as String).length
        val position2 = minOf(position, length)
        val p = "Error while parsing source information: $kind at " +
            (payload as String).substring(0, position2) + '|' +
            (payload as String).substring(position2)
        throw d2.p_2(p)
    }

    /**
     * Sorts triples in place. Start and end are the offsets of the first and last triple, and the
     * triple at end is the pivot. A triple moves left when its first value is smaller than the
     * pivot's, or equal with a second value no larger. i tracks the last such triple, so the pivot
     * goes to i + 3 and recursion covers start..i and i + 6..end.
     */
    fun quickSort(start: Int, end: Int) {
        if (start < end) {
            var i = start - 3
            for (j in start until end step 3) {
                val data = payload as IntArray
                if (data[j] < data[end] || data[j] == data[end] && data[j + 1] <= data[end + 1]) {
                    i += 3
                    swap(i, j)
                }
            }
            swap(i + 3, end)
            quickSort(start, i)
            quickSort(i + 6, end)
        }
    }

    /**
     * Both offsets must be triple starts; each call swaps all three ints of the two triples.
     */
    fun swap(i1: Int, i2: Int) {
        val data = payload as IntArray
        var temp = data[i1]
        data[i1] = data[i2]
        data[i2] = temp
        temp = data[i1 + 1]
        data[i1 + 1] = data[i2 + 1]
        data[i2 + 1] = temp
        temp = data[i1 + 2]
        data[i1 + 2] = data[i2 + 2]
        data[i2 + 2] = temp
    }

    fun expectCloseParen() {
        if (!matches(')')) {
            throwParseError("expected )")
        }
    }

    /**
     * Forwards to the payload, which must be an h6.c_2.
     */
    override fun o(value: String): Boolean {
        val data = payload as h6.c_2
        return data.o(value)
    }

    /**
     * Passes the payload's result to u9.h_2.V together with k2_2(this, 7) and x_2.INSTANCE. s does
     * the same, and t does so only when the payload returns a non-null value, otherwise returning
     * null.
     */
    override fun k(uri: Uri) =
        u9.h_2.V((payload as h6.c_2).k(uri), k2_2(this, 7), x_2.INSTANCE)

    override fun s(input: ByteArray) =
        u9.h_2.V((payload as h6.c_2).s(input), k2_2(this, 7), x_2.INSTANCE)

    override fun t(metadata: e6.b1_2) =
        (payload as h6.c_2).t(metadata)?.let { future ->
            u9.h_2.V(future, k2_2(this, 7), x_2.INSTANCE)
        }

    /**
     * Passes position to the bottom sheet behavior's B and returns true.
     */
    override fun c(ignored: View?): Boolean {
        (payload as BottomSheetBehavior<*>).B(position)
        return true
    }

    /**
     * Kind 1 turns each int into four ASCII characters, highest byte first, for the major value
     * held in position and for every compatible entry. Kind 15 shows the cursor position and the
     * current segment's type.
     */
    override fun toString(): String = when (this.kind) {
        1 -> {
            val brands = payload as pi.a_2
            val compatibleBrands = ArrayList<String>(brands.h)
            for (i in 0 until brands.h) {
                val value = brands.b(i)
                val str = String(
                    byteArrayOf((value shr 24).toByte(), (value shr 16).toByte(), (value shr 8).toByte(), value.toByte()),
                    StandardCharsets.US_ASCII
                )
                compatibleBrands.add(str)
            }
            val majorInt = position
            val majorStr = String(
                byteArrayOf((majorInt shr 24).toByte(), (majorInt shr 16).toByte(), (majorInt shr 8).toByte(), majorInt.toByte()),
                StandardCharsets.US_ASCII
            )
            "UnsupportedBrands{major=$majorStr, compatible=$compatibleBrands}"
        }
        15 -> "Iterator: $position: ${getCurrentType()}"
        else -> super.toString()
    }
}
