/*
 * Computes one value on demand, chosen by kind: a clamped per-item progress, a regex search from
 * an index, or an array of object descriptors for an enum's elements. The four-argument
 * constructor takes kind from its caller, while the enum constructor fixes kind 2.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.compose2

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.internal.EnumDescriptor
import reveal.RevealState

// kind 0: staggered progress of a list item; kind 1: regex match from an index; kind 2: element descriptors of an enum
class LazyValueProvider : Function0<Any?> {
    val kind: Int
    val count: Int
    val first: Any?
    val second: Any?

    constructor(count: Int, serialName: String, descriptor: EnumDescriptor) {
        kind = 2
        this.count = count
        first = serialName
        second = descriptor
    }

    @OptIn(InternalSerializationApi::class)
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val state = first as RevealState
                val items = second as List<*>
                // Earlier items start later: each step back from the last index adds 0.07 to a
                // base start of 0.45, and the value ramps over 0.22. For the last item the start
                // is 0.45, so progress 0.56 gives 0.5.
                return (((state.progress.value as Number).toFloat()
                    - ((items.lastIndex - count) * 0.07f + 0.45f)) / 0.22f).coerceIn(0.0f, 1.0f)
            }
            // Returns null when nothing matches from index count onward.
            1 -> return (first as Regex).find(second as CharSequence, count)
            else -> {
                val serialName = first as String
                val descriptor = second as EnumDescriptor
                val size = count
                val descriptors = arrayOfNulls<SerialDescriptor>(size)
                for (i in 0 until size) {
                    descriptors[i] = buildSerialDescriptor(
                        serialName + "." + descriptor.getElementName(i),
                        StructureKind.OBJECT
                    )
                }
                return descriptors
            }
        }
    }

    constructor(first: Any?, second: Any?, count: Int, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.count = count
    }
}
