/*
 * Returns, for each kind, a value or side effect computed from content, which is cast to the type
 * that kind expects. Most branches are one step: reading a field, making an array iterator,
 * closing a resource, launching a coroutine or invoking a callback. Branches that only act return
 * Unit. The heavier branches compute a Dp, a Euclidean norm over map values, a polymorphic serial
 * descriptor, an atomic state reset followed by a rescan, and, in the last branch, per-cue token
 * ranges.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.compose.lambdas

import android.view.View
import app.cache.Cache
import app.sync.ChapterStore
import app.sync.LaunchAction
import app.controls.ToggleHolder
import app.core.TaskLambda
import app.display.HapticFeedback
import app.remote.mapping.Orientation
import app.settings.ui.LibraryViewModel
import app.settings.ui.SettingsTransientState
import app.library.SourcePicker
import app.material.Limits
import app.material.MeasuredSize
import app.math.ListUtils
import app.media.Decoder2
import app.metrics.FeatureVector
import app.metrics.ScoreVector
import app.node.NodeUpdates
import app.background.tasks.DragState2
import app.background.tasks.PlayerState
import app.session.OwnerHolder
import app.episodes2.SourceKind
import app.alignment.CueAligner
import app.text.ThemeMode
import app.flow.ops.ChapterTranslationController
import app.unit.Dp
import app.unit.DpOffset
import app.unit.OffsetSource
import app.value.ItemListValue
import app.settings.ui.ViewStateHolder
import java.io.Closeable
import java.security.cert.X509Certificate
import kotlin.collections.collectionSizeOrDefault
import kotlin.jvm.internal.KTypeParameterBase
import kotlin.jvm.internal.KotlinGenericDeclaration
import kotlin.jvm.internal.Ref
import kotlin.jvm.internal.SerializerLambda
import kotlin.math.sqrt
import kotlin.time.AbstractLongTimeSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.descriptors.PolymorphicKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.descriptors.withContext
import okhttp3.Handshake
import okhttp3.internal.closeQuietly
import okhttp3.internal.http2.Http2Connection
import okhttp3.internal.ws.WebSocketWriter

/**
 * Supplies a value chosen by its kind.
 */
@OptIn(InternalSerializationApi::class)
class SwitchedSupplier(
    val content: Any?,
    val kind: Int,
) : Function0<Any?> {
    override fun invoke(): Any? = when (kind) {
        0 -> {
            val u0 = content as MeasuredSize
            val f = ListUtils.lerp(Limits.minimum, Limits.maximum, u0.fraction())
            Dp(f)
        }
            1 -> (content as Holder).value
            2 -> (content as DoubleArray).iterator()
            3 -> (content as CharArray).iterator()
            4 -> (content as FloatArray).iterator()
            5 -> (content as BooleanArray).iterator()
            // The safe cast yields null when e is not a KotlinGenericDeclaration.
            6 -> ((content as KTypeParameterBase).e as? KotlinGenericDeclaration)?.findJavaDeclaration()
            7 -> (content as AbstractLongTimeSource).read()
            8 -> {
                val serializer = content as PolymorphicSerializer<*>
                // Builds an open polymorphic descriptor whose elements come from SerializerLambda,
                // then binds it to the serializer's base class through withContext.
                buildSerialDescriptor(
                    "kotlinx.serialization.Polymorphic",
                    PolymorphicKind.OPEN,
                    builder = SerializerLambda(serializer, 8),
                ).withContext(serializer.baseClass)
            }
            // When callback is null nothing runs, and Unit is still returned.
            9 -> {
                (content as ViewStateHolder).callback?.invoke()
                Unit
            }
            10 -> {
                val node = (content as OwnerHolder).node
                if (node != null) {
                    NodeUpdates.invalidate(node)
                }
                Unit
            }
            11 -> {
                val featureVector = content as FeatureVector
                var sumOfSquares = 0.0
                // Computes the Euclidean norm of the map's values, with each square formed in
                // Float and summed as Double. For values 3 and 4 the squares add to 25 and the
                // result is 5.0; an empty map yields 0.0.
                for (value in featureVector.components.values as Collection<Number>) {
                    val floatValue = value.toFloat()
                    sumOfSquares += (floatValue * floatValue).toDouble()
                }
                sqrt(sumOfSquares).toFloat()
            }
            12 -> {
                val scoreVector = content as ScoreVector
                var sumOfSquares = 0.0
                // Same norm as kind 11, taken over the ScoreVector components.
                for (value in scoreVector.components.values as Collection<Number>) {
                    val floatValue = value.toFloat()
                    sumOfSquares += (floatValue * floatValue).toDouble()
                }
                sqrt(sumOfSquares).toFloat()
            }
            13 -> content as Cache
            14 -> {
                val certificates = (content as Handshake).peerCertificates
                // Copies the peer certificates into a list presized to the source size. Each
                // element is cast to X509Certificate, so any other certificate type throws
                // ClassCastException.
                ArrayList<X509Certificate>(certificates.collectionSizeOrDefault(10)).apply {
                    certificates.forEach { add(it as X509Certificate) }
                }
            }
            15 -> {
                val connection = content as Http2Connection
                // Sends an HTTP/2 ping frame with the reply flag set to false.
                connection.writePing(false, 0x2, 0)
                Unit
            }
            16 -> {
                val webSocketWriter = content as WebSocketWriter
                webSocketWriter.closeQuietly()
                Unit
            }
            // The referenced element must be a Closeable; it is closed the same quiet way as the
            // writer in kind 16.
            17 -> {
                ((content as Ref.ObjectRef<*>).element as Closeable).closeQuietly()
                Unit
            }
            18 -> {
                val toggleHolder = content as ToggleHolder
                // Passes the negation of checked to onToggle without changing checked here, so the
                // callback decides the new state.
                toggleHolder.onToggle.invoke(java.lang.Boolean.valueOf(!toggleHolder.checked))
                Unit
            }
            19 -> content as ItemListValue
            20 -> (content as PlayerState).snapshot()
            21 -> DragState2((content as Orientation), 0f)
            22 -> DpOffset((content as OffsetSource).packedValue())
            23 -> {
                val chapterStore = content as ChapterStore
                // The launched Job is not kept; this branch returns Unit at once without waiting
                // for LaunchAction.
                chapterStore.scope.launch(block = LaunchAction(chapterStore, true, null) as suspend CoroutineScope.() -> Unit)
                Unit
            }
            24 -> {
                val libraryViewModel = content as LibraryViewModel
                val mutableStateFlow = libraryViewModel.state
                // The compare-and-set loop rereads the current state on each pass and retries if
                // another writer changed it in between, so the reset copy is always built from the
                // value it replaces.
                do {
                    val value = mutableStateFlow.value
                } while (!mutableStateFlow.compareAndSet(value, SettingsTransientState.copy(value as SettingsTransientState, null, false, false, false, null, false, false, 0, 0, null, null, 16383)))
                val scanner = libraryViewModel.scanner
                // The previous scan result is cleared before the new scan task is launched.
                scanner.result.value = null
                scanner.scope.launch(block = TaskLambda(scanner, null, 14) as suspend CoroutineScope.() -> Unit)
                Unit
            }
            25 -> {
                (content as SourcePicker).selector.select(SourceKind.OPENSUBTITLES)
                Unit
            }
            26 -> {
                (content as ChapterTranslationController).refresh()
                Unit
            }
            27 -> {
                HapticFeedback.perform((content as View), ThemeMode.Light)
                Unit
            }
            28 -> listOf(content as Decoder2)
            else -> {
                // Groups consecutive tokens that share a cue index into inclusive token ranges,
                // one slot per cue. With cueIndices 0,0,1,1,1,-1,2 and three cues, slot 0 gets
                // 0..1, slot 1 gets 2..4, the -1 run is dropped by the range check, and slot 2
                // gets 6..6.
                val cueAligner = content as CueAligner
                val tokenTimeline = cueAligner.timeline
                val alignment = cueAligner.alignment
                val cueCount = (tokenTimeline.cues.getValue() as List<*>).size
                // A cue that no token maps to keeps a null slot; if one cue appears in two
                // separate runs, the later run overwrites the earlier.
                val result = arrayOfNulls<IntRange>(cueCount)
                var index = 0
                // The loop is bounded by tokens.size, so cueIndices needs at least that many
                // entries.
                while (index < alignment.tokens.size) {
                    val cueIndex = alignment.cueIndices[index]
                    // extends the run of tokens that belong to the same cue
                    var end = index
                    var next = end + 1
                    while (next < alignment.tokens.size && alignment.cueIndices[next] == cueIndex) {
                        end = next
                        next = end + 1
                    }
                    if (cueIndex in 0 until cueCount) {
                        result[cueIndex] = IntRange(index, end)
                    }
                    // Jumping to next skips the whole run just recorded, so the outer loop visits
                    // each token once.
                    index = next
                }
                result
            }
        }
}
