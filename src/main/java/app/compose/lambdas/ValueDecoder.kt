/*
 * Turns one argument into a value, with the caseId fixed at construction choosing the conversion,
 * so one class stands in for many single-argument functions. Each call casts arg to the type its
 * case expects, and a wrong type throws ClassCastException. Several cases rebuild value objects
 * from a positional List by reading fixed indices. In those cases false or null in a slot often
 * means the field is absent, and other values go through a codec from ValueCodecs. Any caseId
 * outside 0 to 28, negative ones included, falls to the final branch, which decodes a list of
 * items.
 */
package app.compose.lambdas

import androidx.compose.material3.internal.ParentSemanticsNode
import app.codec.ValueCodec
import app.files.CanonicalPath
import app.geometry.PackedPoint
import app.graphics.Color2
import app.graphics.MeasureSpec
import app.graphics.packColor
import app.library.model.Anime
import app.semantics.SemanticsProperties
import app.semantics.SemanticsScope
import app.state.PositionState
import app.ui.Animatable
import app.ui.AnimationSpecs
import app.ui.ColorFilterValue
import app.ui.FontWeight
import app.value.Constraints
import app.value.ItemGroup
import app.value.ItemListValue
import app.value.ItemRef
import app.value.ItemValue
import app.value.ItemWithGroup
import app.value.ValueCodecs
import app.value.typed.CountValue
import app.value.typed.DimensionValue
import app.value.typed.FloatPairValue
import app.value.typed.FloatValue
import app.value.typed.IntValue
import app.value.typed.LongPairValue
import app.value.typed.SizeValue
import app.value.typed.TimeValue
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.json.`JsonElementSerializersKt$defer$1`

// Several single-argument lambdas merged into one class; caseId selects the body.
class ValueDecoder(@JvmField val caseId: Int) : (Any?) -> Any? {
    /**
     * Only caseId picks the branch, so a given instance takes the same path on every call whatever
     * arg holds.
     */
    override fun invoke(arg: Any?): Any? = when (caseId) {
        0 -> run {
            val scope = arg as SemanticsScope
            val _thisScope: SemanticsScope = scope
            // Marks the scope as focused, and the branch yields Unit.
            _thisScope[SemanticsProperties.FocusedProperty] = true
        }
        1 -> {
            val file = arg as File
            // canonicalFile resolves relative segments and symbolic links and can throw
            // IOException, so two spellings of one file give equal paths.
            CanonicalPath(file.canonicalFile.absolutePath)
        }
        2 -> {
            val it = arg as String
            // Returns the same String instance, while case 3 accepts any CharSequence and returns
            // its toString.
            it
        }
        3 -> {
            val it = arg as CharSequence
            it.toString()
        }
        4 -> {
            // Returns the element when it is a CoroutineDispatcher and null otherwise, and case 5
            // does the same for ExecutorCoroutineDispatcher.
            val element = arg as CoroutineContext.Element
            (element as? CoroutineDispatcher)
        }
        5 -> {
            val element = arg as CoroutineContext.Element
            (element as? ExecutorCoroutineDispatcher)
        }
        6 -> {
            val it = arg as ClassSerialDescriptorBuilder
            Unit
        }
        7 -> {
            val builder = arg as ClassSerialDescriptorBuilder
            // Element indices in the descriptor follow call order, so JsonPrimitive is index 0 and
            // JsonArray is index 4, and reordering these calls changes those indices.
            run {
                // every element descriptor is deferred
                builder.element("JsonPrimitive", `JsonElementSerializersKt$defer$1`(kotlinx.serialization.json.a_2(1)))
                builder.element("JsonNull", `JsonElementSerializersKt$defer$1`(kotlinx.serialization.json.a_2(2)))
                builder.element("JsonLiteral", `JsonElementSerializersKt$defer$1`(kotlinx.serialization.json.a_2(0)))
                builder.element("JsonObject", `JsonElementSerializersKt$defer$1`(kotlinx.serialization.json.a_2(3)))
                builder.element("JsonArray", `JsonElementSerializersKt$defer$1`(kotlinx.serialization.json.a_2(4)))
            }
            Unit
        }
        8 -> {
            val scope = arg as SemanticsScope
            Unit
        }
        9 -> {
            val node = arg as ParentSemanticsNode
            // Z0 is called only for its effect, and the branch returns false in every case.
            node.Z0()
            false
        }
        10 -> {
            val raw = arg as Float
            // Starts an Animatable at the given float with the default space from AnimationSpecs.
            ColorFilterValue(Animatable(raw, AnimationSpecs.defaultSpace))
        }
        11 -> {
            arg as android.content.Context
            // The context is not read, and the result is always an empty list.
            emptyList<Any>()
        }
        12 -> {
            val anime = arg as Anime
            // Builds a key from id, rating, favorite flag and watch-status ordinal, where a
            // non-favorite with no status ends in ":0:-1".
            run {
                "${anime.id}:${anime.rating}:${if (anime.isFavorite) 1 else 0}:${anime.watchStatus?.ordinal ?: -1}"
            }
        }
        13 -> {
            val value = arg as List<*>
            // Index 0 must be an Int and index 1 a Float, and the whole list is also passed on
            // with 2.
            PositionState(value[0] as Int, value[1] as Float, kotlinx.serialization.d_2(2, value))
        }
        14 -> {
            val c = arg as app.layout.LayoutHolder
            Unit
        }
        15 -> {
            val h = arg as app.resources.ResourceHolder
            // Releases the holder and returns Unit.
            h.release()
            Unit
        }
        16 -> {
            val value = arg as List<*>
            run {
                // Treats false and null alike as an absent slot and sends anything else to the
                // codec.
                fun decode(raw: Any?, codec: ValueCodec<*>): Any? = if (raw == false || raw == null) null else codec.decode(raw)
                val main = decode(value[0], ValueCodecs.refCodec)
                val sub = decode(value[1], ValueCodecs.refCodec)
                val thumb = decode(value[2], ValueCodecs.refCodec)
                val action = decode(value[3], ValueCodecs.refCodec)
                // Reads four optional refs from indices 0 to 3, so for example [false, r1, null,
                // r2] gives a null main and a null thumbnail.
                ItemGroup(main = main as ItemRef?, sub = sub as ItemRef?, thumbnail = thumb as ItemRef?, action = action as ItemRef?)
            }
        }
        17 -> {
            val value = arg as List<*>
            run {
                fun decode(raw: Any?, codec: ValueCodec<*>): Any? = if (raw == false || raw == null) null else codec.decode(raw)
                // The list comes from index 1 and the detail string from index 0, and a false or
                // null list slot leaves items null.
                val list = decode(value[1], ValueCodecs.listCodec) as List<ItemValue>?
                ItemListValue(items = list, detail = value[0] as String)
            }
        }
        18 -> {
            val raw = arg as Int
            IntValue(raw)
        }
        19 -> {
            val value = arg as List<*>
            run {
                // Casting to Number accepts any numeric box, so for example 2 and 2.5 become 2.0f
                // and 2.5f.
                FloatPairValue((value[0] as Number).toFloat(), (value[1] as Number).toFloat())
            }
        }
        20 -> {
            // Both slots must decode to TimeValue, and only the wrapped value is kept, so a null
            // slot reaches the non-null cast and throws.
            val value = arg as List<*>
            run {
                // false is handed to the codec like any other non-null value here
                val first = (value[0]?.let { ValueCodecs.timeCodec.decode(it) } as TimeValue).value
                val second = (value[1]?.let { ValueCodecs.timeCodec.decode(it) } as TimeValue).value
                LongPairValue(first = first, second = second)
            }
        }
        21 -> {
            val raw = arg as Int
            FontWeight(raw)
        }
        22 -> {
            val raw = arg as Float
            FloatValue(raw)
        }
        23 -> {
            val value = arg as List<*>
            run {
                val first = value[0] as Int
                val second = value[1] as Int
                // Packs the two ints into the single value that Constraints holds.
                Constraints(app.data.AnimeRowMapper.pack(first, second = second))
            }
        }
        24 -> {
            val value = arg as List<*>
            run {
                val rawColor = value[0]
                // false stands for the unset color, otherwise the value is an int color
                val background = if (rawColor == false) Color2(Color2.Unset) else Color2(packColor(rawColor as Int))
                // A null insets slot makes the non-null PackedPoint cast throw, and index 2 must
                // be a Float.
                val insets = value[1]?.let { ValueCodecs.pointCodec.decode(it) } as PackedPoint
                MeasureSpec(
                    leafEstimatePx = value[2] as Float,
                    backgroundArgb = background,
                    contentInsetsPx = insets,
                )
            }
        }
        25 -> {
            val raw = arg as Int
            SizeValue(raw)
        }
        26 -> {
            val value = arg as List<*>
            run {
                fun decode(raw: Any?, codec: ValueCodec<*>): Any? = if (raw == false || raw == null) null else codec.decode(raw)
                // The item is a required String at index 0, while the group is optional and
                // decoded through groupCodec.
                ItemWithGroup(
                    item = value[0] as String,
                    group = decode(value[1], ValueCodecs.groupCodec) as ItemGroup?,
                )
            }
        }
        27 -> {
            val raw = arg as Int
            DimensionValue(raw)
        }
        28 -> {
            val v = arg as Int
            CountValue(v)
        }
        else -> {
            val value = arg as List<*>
            run {
                fun decode(raw: Any?, codec: ValueCodec<*>): Any? = if (raw == false || raw == null) null else codec.decode(raw)
                // Presizes the result to the input length and keeps element order, and a false or
                // null element becomes null and then fails the non-null ItemValue cast.
                value.mapTo(ArrayList(value.size)) { raw -> decode(raw, ValueCodecs.itemCodec) as ItemValue }
            }
        }
    }
}
