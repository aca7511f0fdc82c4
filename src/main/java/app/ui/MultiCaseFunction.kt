/*
 * Runs one of many small deferred actions chosen by kind, casting the stored receiver and argument
 * to whatever that case needs. Because kind is fixed at construction, invoke takes no arguments
 * and its result depends on the case: Unit for side effects, or a value such as a descriptor, name
 * map, file, path string or list. The casts are unchecked, so a kind paired with the wrong objects
 * fails only when invoked.
 */
package app.ui

import android.content.Context
import android.view.View
import app.atomic.AtomicCounter
import app.collections.HashSetBase
import app.collections.MutableHashSet
import app.compose2.ActionHolder
import app.core.work.RequestBuilder
import app.coroutines.StateMachineLambda
import app.datastore.DataStoreSpec
import app.events.InlineFrameEvent
import app.glass.GlassState
import app.haptic.HapticFeedback
import app.home.FilterSettings
import app.home.GridVisibility
import app.lambdas.ShapeNode
import app.layers.BackdropLayer
import app.lazy.IndexedRange
import app.network.BodyWrapper
import app.session.TextContentModel
import app.state.ChangeTracker
import app.state.ChangeTrackerImpl
import app.state.DerivedStateSource
import app.state.MutableState2
import app.state.ScheduledAction
import app.surface.EventSurface
import app.text.TextOptions
import app.text.TextSource
import app.text.ThemeMode
import app.types.TypeToken
import app.ui.util.ParsedUrl
import app.ui3.ChapterPager
import app.ui3.ItemContent
import app.ui3.KeyedItemProvider
import java.io.File
import java.io.IOException
import kotlin.jvm.internal.Ref
import kotlin.reflect.KClass
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.internal.EnumDescriptor
import kotlinx.serialization.internal.EnumSerializer
import kotlinx.serialization.internal.ObjectSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNames
import kotlinx.serialization.json.internal.JsonNamesMapKt
import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.http2.Http2Connection
import okhttp3.internal.http2.Http2Stream
import okhttp3.internal.http2.Settings
import okhttp3.internal.platform.Platform

class MultiCaseFunction(
    val kind: Int,
    val receiver: Any?,
    val argument: Any?,
) : () -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? =
        when (kind) {
            0 -> {
                (receiver as Channel<Any?>).trySend(argument)
                Unit
            }
            1 -> {
                val node = receiver as ShapeNode
                val layer = argument as BackdropLayer
                // The outline is rebuilt from the layer's current draw size and layout direction
                // and replaces the node's previous one.
                node.outline = node.shape.createOutline(layer.drawContext.size(), layer.layoutDirection, layer)
                Unit
            }
            2 -> {
                val context = receiver as CoroutineContext
                val body = argument as BodyWrapper
                // The body is wrapped in a StateMachineLambda and handed to the helper with
                // GlobalScope and this context; the case returns that call's a field.
                io.ktor.utils.io.h0_2.d(GlobalScope, context, 2, StateMachineLambda(body, null, 10)).a
            }
            3 -> {
                val refresh = receiver as () -> Any?
                val callbacks = argument as ActionHolder
                // Refresh runs first, so the holder's action sees whatever it changed.
                refresh()
                callbacks.action.invoke()
                Unit
            }
            4 -> {
                val view = receiver as View
                val settings = argument as FilterSettings
                // Haptic feedback fires before the settings are marked active.
                HapticFeedback.perform(view, ThemeMode.Light)
                settings.setActive(true)
                Unit
            }
            5 -> {
                val state = receiver as GlassState
                // True when the glass state's active flag is set; otherwise the answer is whether
                // the grid is fully visible.
                val gridState = argument as MutableState2
                (state.activeState.value as Boolean) || GridVisibility.isFullyVisible(gridState)
            }
            6 -> {
                val serializer = receiver as EnumSerializer<*>
                val serialName = argument as String
                // An overridden descriptor wins; otherwise a new EnumDescriptor gets one element
                // per enum value, in values order, and is returned without being stored.
                serializer.overriddenDescriptor ?: run {
                    val values = serializer.values
                    val descriptor = EnumDescriptor(serialName, values.size)
                    for (value in values) {
                        descriptor.addElement(value.name)
                    }
                    descriptor
                }
            }
            7 -> {
                val serialName = receiver as String
                val serializer = argument as ObjectSerializer<*>
                buildSerialDescriptor(
                    serialName,
                    StructureKind.OBJECT,
                    builder = kotlin.jvm.internal.a_2(serializer, 9),
                )
            }
            8 -> {
                val descriptor = receiver as SerialDescriptor
                val json = argument as Json
                // Maps each accepted JSON name to its element index.
                val map = LinkedHashMap<String, Int>()
                // Names are lowercased only when the Json configuration decodes enums
                // case-insensitively and the descriptor is an enum.
                val lowercaseNames =
                    json.configuration.decodeEnumsCaseInsensitive && descriptor.kind == SerialKind.ENUM
                val strategy = JsonNamesMapKt.namingStrategy(descriptor, json)
                for (index in 0 until descriptor.elementsCount) {
                    // singleOrNull gives null for no JsonNames annotation or for more than one,
                    // and then no alternative names are added.
                    val names = descriptor.getElementAnnotations(index)
                        .filterIsInstance<JsonNames>()
                        .singleOrNull()
                    if (names != null) {
                        for (alternativeName in names.names) {
                            val name = if (lowercaseNames) alternativeName.lowercase() else alternativeName
                            JsonNamesMapKt.a(map, descriptor, name, index)
                        }
                    }
                    // Lowercasing wins over the naming strategy; with neither, the element's own
                    // name is not added here.
                    val name = when {
                        lowercaseNames -> descriptor.getElementName(index).lowercase()
                        strategy != null ->
                            strategy.serialNameForJson(descriptor, index, descriptor.getElementName(index))
                        else -> null
                    }
                    if (name != null) {
                        JsonNamesMapKt.a(map, descriptor, name, index)
                    }
                }
                // An enum with no JsonNames, no strategy and case-sensitive decoding adds nothing
                // and gets the empty map.
                if (map.isEmpty()) emptyMap<String, Int>() else map
            }
            9 -> TextContentModel(receiver as TextSource, emptyMap(), argument as TextOptions)
            10 -> {
                val context = receiver as Context
                val spec = argument as DataStoreSpec
                // For a spec named settings this is filesDir/datastore/settings.preferences_pb
                // under the application context, not the passed one.
                File(context.applicationContext.filesDir, "datastore/" + spec.name + ".preferences_pb")
            }
            11 -> {
                val source = receiver as DerivedStateSource
                val pager = argument as ChapterPager
                // The derived value is read once, so the index map and the provider see the same
                // content.
                val content = source.value as ItemContent
                val keyIndexMap = IndexedRange(pager.scrollPosition.rangeState.value as IntRange, content)
                KeyedItemProvider(pager, content, keyIndexMap)
            }
            12 -> {
                val builder = receiver as RequestBuilder
                val action = argument as ScheduledAction
                // The action runs only if the counter reads zero right now; otherwise nothing
                // happens and nothing retries it here.
                if ((builder.pendingCount as AtomicCounter).get() == 0) {
                    action.invoke()
                }
                Unit
            }
            13 -> {
                // Records every element in an occupied slot of the set with the tracker.
                val set: HashSetBase = receiver as MutableHashSet
                val tracker = argument as ChangeTracker
                val elements = set.elements
                val metadata = set.metadata
                // Only words up to metadata.size - 2 are scanned; with fewer than two words
                // nothing is.
                val lastGroup = metadata.size - 2
                if (lastGroup >= 0) {
                    var group = 0
                    while (true) {
                        var slots = metadata[group]
                        // Groups of eight metadata bytes; a byte below 0x80 marks an occupied slot.
                        if (((slots.inv() shl 7) and slots and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                            // Earlier groups get 8 slots and the last gets 7: with lastGroup 1,
                            // group 0 gives (0 - 1).inv() = 0, and 0 ushr 31 = 0, so 8; group 1
                            // gives 0.inv() = -1, and -1 ushr 31 = 1, so 7.
                            val slotCount = 8 - ((group - lastGroup).inv() ushr 31)
                            for (slot in 0 until slotCount) {
                                if ((slots and 0xffL) < 0x80L) {
                                    (tracker as ChangeTrackerImpl).recordChange(elements[(group shl 3) + slot])
                                }
                                // The shift brings the next slot's byte down to be tested.
                                slots = slots shr 8
                            }
                            // Only the final group is short, so a short group ends the scan.
                            if (slotCount != 8) {
                                break
                            }
                        }
                        // This ends the scan when the mask test skips the final group.
                        if (group == lastGroup) {
                            break
                        }
                        group++
                    }
                }
                Unit
            }
            14 -> {
                val connection = receiver as Http2Connection
                val stream = argument as Http2Stream
                try {
                    // Only IOException is handled; anything else from the listener propagates out
                    // of invoke.
                    connection.listener.onStream(stream)
                } catch (e: IOException) {
                    // The failure is logged with the connection name, then the stream is closed
                    // with PROTOCOL_ERROR; an IOException while closing is ignored.
                    Platform.get().log("Http2Connection.Listener failure for " + connection.connectionName, 4, e)
                    try {
                        stream.close(ErrorCode.PROTOCOL_ERROR, e)
                    } catch (ignored: IOException) {
                    }
                }
                Unit
            }
            15 -> {
                val connection = receiver as Http2Connection
                val settingsRef = argument as Ref.ObjectRef<Settings>
                // Passes whatever Settings the ref holds when this runs, not when the function was
                // made.
                connection.listener.onSettings(connection, settingsRef.element)
                Unit
            }
            16 -> {
                val segments = receiver as ArrayList<*>
                val url = argument as ParsedUrl
                val urlString = url.urlString
                // An empty segment list yields an empty string without reading the URL.
                if (segments.isNotEmpty()) {
                    // The path starts after "<scheme>://" and ends before any query or fragment.
                    val pathStart = urlString.indexOf('/', url.protocol.name.length + 3)
                    if (pathStart != -1) {
                        val pathEnd = urlString.indexOfAny(charArrayOf('?', '#'), pathStart)
                        if (pathEnd == -1) {
                            urlString.substring(pathStart)
                        } else {
                            urlString.substring(pathStart, pathEnd)
                        }
                    } else {
                        ""
                    }
                } else {
                    ""
                }
            }
            17 -> {
                val view = receiver as View
                val action = argument as () -> Any?
                HapticFeedback.perform(view, ThemeMode.Light)
                action()
                Unit
            }
            // The event goes out with false as its flag; any kind not handled above falls to else,
            // which returns a one-element list pairing the receiver token with the argument class.
            18 -> {
                (receiver as EventSurface).emit(argument as InlineFrameEvent, false)
                Unit
            }
            else -> listOf(Pair(receiver as TypeToken, argument as KClass<*>))
        }
}
