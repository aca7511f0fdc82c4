/*
 * Dispatches on the integer id to one of thirty unrelated callback bodies, with first and second
 * as captured values and the call argument as the input. Each branch casts those three values to
 * the types it expects, so pairing an id with the wrong values fails with a ClassCastException
 * only when invoke runs. Some branches return a computed value, such as a new map, a keep flag, a
 * list of pairs, a ranked match or a packed offset. The others perform side effects and return
 * Unit. Branch 14 creates a branch-15 instance as its draw callback, and branches 12 and 23 start
 * coroutines without waiting for them.
 */
package app.audio.codec

import android.content.Context
import android.net.Uri
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import app.actions.CallbackLambda
import app.data.AudiobookNarration
import app.data.AudiobookWork
import app.feedback.HapticStrength
import app.haptics.Haptics
import app.importer.ImportViewModel
import app.importing.ImportTask
import app.library.AudiobookRepository
import app.library.BookImport
import app.lifecycle.StateObserver
import app.matching.VideoMatch
import app.notifications.FlightState
import app.notifications.applyFlight
import app.search.SearchFieldState
import app.search.SearchOption
import app.swipe.SwipeColors
import app.swipe.SwipeDismissState
import app.tasks.TaskBlock
import com.example.myapplication.audiobooks.chapters.RecoveredChapters
import com.example.myapplication.audiobooks.data.CachedShelf
import com.example.myapplication.media.source.VetroVideo
import config.ConfigHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import java.util.concurrent.CompletableFuture
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * The three constructor values never change. Any state across calls lives in mutable objects
 * passed as first or second, such as the BooleanRef that branch 8 sets.
 */
class MultiplexLambda(
    val id: Int,
    val first: Any?,
    val second: Any?,
) : (Any?) -> Any? {

    /**
     * Always builds the branch-13 size-scaling callback; host is accepted but not stored.
     */
    constructor(host: k1.o4_2, first: a0.l2_2, second: o1.e1) : this(13, first, second)

    @OptIn(ExperimentalCoroutinesApi::class)
    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? {
        return when (id) {
            // Returns a new map with key bound to the chapters, replacing any earlier entry for
            // that key; the input map itself is not modified.
            0 -> {
                val key = first as String
                val chapters = second as RecoveredChapters
                (arg as Map<Any?, Any?>) + Pair(key, chapters)
            }
            // An index outside the option list throws before the callback runs.
            1 -> {
                (first as Function1<Any?, Any?>).invoke(((second as List<*>)[arg as Int] as SearchOption).value)
                Unit
            }
            2 -> {
                val search = first as SearchFieldState
                val view = second as View
                val text = arg as String
                search.onQueryChange(text)
                // Haptic feedback fires only for non-empty text, so clearing the query stays
                // silent.
                if (text.length > 0) {
                    Haptics.perform(view, HapticStrength.Light)
                }
                Unit
            }
            3 -> {
                val keyboard = first as f3.v2_2?
                val focus = second as j2.n
                if (keyboard != null) {
                    (keyboard as f3.w1_2).a()
                }
                j2.n.a(focus)
                Unit
            }
            4 -> {
                val refreshState = first as k1.z3_2
                val animatable = second as a0.d_2
                val layer = arg as l2.p0_2
                val offset = refreshState.d.j.h()
                // The low 32 bits of the packed layer value are read as raw float bits for the
                // height.
                val height = Float.fromBits((layer.e() and 0xffffffffL).toInt())
                // Skips all updates when either value is NaN or the height is zero, since the
                // ratio below divides by the height.
                if (!offset.isNaN() && !height.isNaN() && height != 0.0f) {
                    val fraction = (animatable.d() as Number).toFloat()
                    layer.F(k1.a2_2.d(layer, fraction))
                    layer.H(k1.a2_2.e(layer, fraction))
                    // The ratio (offset + height) / height is passed with 0.5; for example offset
                    // 20 and height 80 give 1.25.
                    layer.N(l2.d0_2.i(0.5f, (offset + height) / height))
                }
                Unit
            }
            5 -> {
                val label = first as String
                val onClick = second as Function0<*>
                val semantics = arg as m3.c0_2
                semantics.a(m3.y_2.u, 1.0f)
                m3.a0_2.c(semantics, label)
                // onClick is wrapped in a branch-14 CallbackLambda before it is attached.
                val action = CallbackLambda(14, onClick)
                semantics.a(m3.n.b, m3.a_2(null, action))
                Unit
            }
            6 -> {
                val repository = first as AudiobookRepository
                val book = second as BookImport
                val narrationId = book.narrationId
                val title = book.title
                arg as ConfigHolder
                val bookId = book.bookId
                val narrator = book.narrator
                val author = book.author
                // The work row is inserted only when selectWork finds nothing for bookId, so an
                // existing work is left untouched; the narration below is inserted in either case.
                if (repository.getDao().selectWork(bookId).e() == null) {
                    // A null author yields an empty list, so both the search key and the authors
                    // JSON are built from no names.
                    val searchKey = AudiobookRepository.buildSearchKey(title, listOfNotNull(author), "")
                    val authorsJson = AudiobookRepository.json.encodeToString(
                        ListSerializer(String.serializer()),
                        listOfNotNull(author),
                    )
                    val source = book.source
                    // The creation time comes from the repository's clock function, not from the
                    // system clock directly.
                    val createdAt = (repository.clock.invoke() as Number).toLong()
                    repository.getDao().insertWork(
                        AudiobookWork(
                            bookId, searchKey, null, title, null, authorsJson, null, null, null, "[]", "RU", null,
                            0L, source, null, null, narrationId, createdAt, 0L, 0L,
                        ),
                    )
                }
                // The narration's search key uses only the narrator, with empty strings for the
                // other two arguments.
                val searchKey = AudiobookRepository.buildSearchKey("", listOfNotNull(narrator), "")
                val narratorsJson = AudiobookRepository.json.encodeToString(
                    ListSerializer(String.serializer()),
                    listOfNotNull(narrator),
                )
                repository.getDao().insertNarration(
                    AudiobookNarration(narrationId, bookId, searchKey, narratorsJson, "SOLO", null, null),
                )
                Unit
            }
            7 -> {
                val key = first as String
                val shelf = second as CachedShelf
                (arg as Map<Any?, Any?>) + Pair(key, shelf)
            }
            8 -> {
                // Rejects only the first element equal to [second].
                val matched = first as Ref.BooleanRef
                // Returns true to keep the element. Once the ref is set, later equal elements are
                // kept, so a list holding the value twice loses only one copy.
                var keep = true
                if (!matched.element && arg == second) {
                    matched.element = true
                    keep = false
                }
                keep
            }
            9 -> {
                val future = first as CompletableFuture<Any?>
                val deferred = second as Deferred<*>
                try {
                    // getCompleted throws if the deferred failed or has not finished yet, and the
                    // catch turns either case into an exceptional completion of the future.
                    future.complete(deferred.getCompleted())
                } catch (e: Throwable) {
                    future.completeExceptionally(e)
                }
                Unit
            }
            10 -> {
                val spans = first as l0.x_2
                val measure = second as l0.o_2
                val line = spans.b(arg as Int)
                var index = line.a
                val items = line.b
                val result = ArrayList<Pair<Int, b4.a_2>>(items.size)
                var start = 0
                // Assigns consecutive indices from line.a and a running start offset. For spans 2,
                // 1 and 3 with line.a = 5, this gives indices 5, 6 and 7 with starts 0, 2 and 3.
                for (i in 0 until items.size) {
                    val span = (items[i] as l0.c_2).a.toInt()
                    result.add(Pair(index, b4.a_2(measure.a(start, span))))
                    index++
                    start += span
                }
                result
            }
            11 -> {
                val measure = first as l0.o_2
                val provider = second as l0.n
                val index = arg as Int
                val span = measure.e.e(index)
                // Returns the result of G rather than Unit, using the span looked up for this
                // index and a start of 0.
                provider.G(index, measure.a(0, span), 0, span, provider.u)
            }
            12 -> {
                val scope = first as CoroutineScope
                val target = second as k1.e5_2
                val focusState = arg as j2.a0_2
                // Launches TaskBlock and returns at once; the task's outcome does not affect this
                // call.
                scope.launch(block = TaskBlock(focusState, target, null, 19))
                Unit
            }
            13 -> {
                val scale = first as o1.c3_2
                val target = second as o1.e1
                val size = arg as k2.e_2
                val factor = (scale.value as Number).toFloat()
                // Width sits in the high 32 bits and height in the low 32 bits, each as raw float
                // bits, and both are multiplied by the same factor.
                val width = Float.fromBits((size.a shr 32).toInt()) * factor
                val height = Float.fromBits((size.a and 0xffffffffL).toInt()) * factor
                // Writes only when either dimension differs, so an unchanged size does not
                // reassign target.value.
                if (Float.fromBits(((target.value as k2.e_2).a shr 32).toInt()) != width ||
                    Float.fromBits(((target.value as k2.e_2).a and 0xffffffffL).toInt()) != height
                ) {
                    // Masking the height keeps a negative value's sign extension out of the high
                    // half that holds the width.
                    val packed = (width.toRawBits().toLong() shl 32) or (height.toRawBits().toLong() and 0xffffffffL)
                    target.value = k2.e_2(packed)
                }
                Unit
            }
            14 -> {
                val shape = first as l2.s0_2
                val tint = second as k1.m4_2
                val cacheScope = arg as i2.e_2
                // The outline is computed here, outside the draw callback, and captured by a
                // branch-15 instance that draws it with the tint.
                val outline = shape.a(cacheScope.e.e(), cacheScope.e.layoutDirection, cacheScope)
                val draw = MultiplexLambda(15, outline, tint)
                cacheScope.b(i2.d_2(0, draw))
            }
            15 -> {
                val outline = first as l2.d0_2
                val tint = second as k1.m4_2
                l2.d0_2.o(arg as n2.d_2, outline, tint.a())
                Unit
            }
            16 -> {
                val node = first as m0.d_2
                val request = second as m0.e_2
                // Both handles are cleared after use, so a repeated call neither calls b again nor
                // completes the request twice.
                node.F?.b()
                node.F = null
                request.c?.complete(Unit)
                request.c = null
                Unit
            }
            17 -> {
                val callback = first as Function2<Any?, Any?, Any?>
                val reorderState = second as fl.c_2
                callback.invoke((arg as m0.p1_2).a, reorderState.k().b)
                Unit
            }
            18 -> {
                val progress = first as a0.d_2
                val bounds = second as Array<k2.c_2>
                val layer = arg as l2.p0_2
                val fraction = (progress.d() as Number).toFloat()
                // Only the first rect is read, and applyFlight receives its c − a difference.
                val rect = bounds[0]
                applyFlight(layer, fraction, rect.c - rect.a)
                Unit
            }
            19 -> {
                val flight = first as FlightState
                val origin = second as o1.e1
                val start = flight.startBounds
                val dx = start.a - Float.fromBits(((origin.value as k2.b_2).a shr 32).toInt())
                // The x component rounds progress plus dx, and the y component rounds start.b
                // minus the origin's low half; progress 10.4 with dx 5 gives x = 15. Each is
                // packed into one 32-bit half.
                val packed = (((flight.progress.d() as Number).toFloat() + dx).roundToInt().toLong() shl 32) or
                    ((start.b - Float.fromBits(((origin.value as k2.b_2).a and 0xffffffffL).toInt()))
                        .roundToInt().toLong() and 0xffffffffL)
                b4.j_2(packed)
            }
            20 -> {
                val alpha = first as Function0<*>
                val flight = second as FlightState
                val layer = arg as l2.p0_2
                // The alpha callback's value is clamped before use, so 1.3 becomes 1 and −0.2
                // becomes 0.
                layer.h((alpha.invoke() as Number).toFloat().coerceIn(0.0f, 1.0f))
                val fraction = (flight.progress.d() as Number).toFloat()
                val rect = flight.currentBounds()
                applyFlight(layer, fraction, rect.c - rect.a)
                Unit
            }
            21 -> {
                (first as o1.d1).G(second as SendChannel<*>, arg)
                Unit
            }
            22 -> {
                val keys = first as Set<*>
                val owner = second as o1.d1
                // Only keys in the set trigger a lookup. The entry is either one channel or a set
                // of channels, and each one found is passed to pending.d.
                if (keys.contains(arg)) {
                    val subscribers = owner.h
                    val pending = owner.u
                    val entry = subscribers.d(arg)
                    if (entry != null) {
                        if (entry is x.r0_2) {
                            val set: x.e1 = entry
                            val elements = set.b
                            val metadata = set.a
                            // The loop visits words 0 through lastIndex, so the final metadata
                            // word is never scanned.
                            val lastIndex = metadata.size - 2
                            if (lastIndex >= 0) {
                                var i = 0
                                while (true) {
                                    var word = metadata[i]
                                    // Groups of eight slots without any occupied slot are skipped.
                                    if (((word.inv() shl 7) and word and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                        // count is 8 for every group except the last, where it is
                                        // 7. For i below lastIndex, (i − lastIndex).inv() is
                                        // non-negative and the shift gives 0; at i == lastIndex it
                                        // is −1, and the shift gives 1.
                                        val count = 8 - ((i - lastIndex).inv() ushr 31)
                                        for (j in 0 until count) {
                                            // A slot is occupied when its control byte is below 0x80.
                                            if ((word and 0xffL) < 128L) {
                                                pending.d(elements[(i shl 3) + j] as SendChannel<*>)
                                            }
                                            word = word shr 8
                                        }
                                        // A group shorter than eight slots is the last one, so
                                        // scanning stops there.
                                        if (count != 8) {
                                            break
                                        }
                                    }
                                    if (i == lastIndex) {
                                        break
                                    }
                                    i++
                                }
                            }
                        } else {
                            pending.d(entry as SendChannel<*>)
                        }
                    }
                }
                Unit
            }
            23 -> {
                val viewModel = first as ImportViewModel
                val context = second as Context
                val uri = arg as Uri?
                if (uri != null) {
                    // The uri is stored first, then ImportTask runs on viewModelScope, so it is
                    // cancelled when the view model is cleared.
                    viewModel.selectedUri.value = uri
                    viewModel.viewModelScope.launch(block = ImportTask(viewModel, context, uri, null, 2))
                }
                Unit
            }
            24 -> {
                val current = first as VetroVideo
                val seen = second as LinkedHashSet<*>
                val candidateId = (arg as VetroVideo).id
                // Keeps a candidate only when its id differs from the current video's id and has
                // not already been seen.
                !(candidateId == current.id || seen.contains(candidateId))
            }
            25 -> {
                val targetId = first as String
                val targetDuration = second as Int?
                val video = arg as VetroVideo
                val normalizedId = i1.f_2.q0(video.id)
                var duration = video.duration
                // Zero or negative durations are treated the same as an unknown duration.
                if (duration == null || duration <= 0) {
                    duration = null
                }
                val sameId = normalizedId == targetId
                val rank: Int
                // Ranks are assigned as follows. Rank 0 is a different id whose duration is known
                // and not longer than the target. Rank 1 is the same id and strictly shorter. Any
                // other same-id video returns null and is dropped. Everything else gets rank 2.
                // With a target of 300, another id at 290 gets rank 0 with distance 10, and the
                // same id at 300 returns null.
                if (!sameId && targetDuration != null && duration != null && duration <= targetDuration) {
                    rank = 0
                } else if (sameId && targetDuration != null && duration != null && duration < targetDuration) {
                    rank = 1
                } else if (sameId) {
                    return null
                } else {
                    rank = 2
                }
                val distance = if (targetDuration != null && duration != null) {
                    abs(targetDuration - duration)
                } else {
                    // When either duration is unknown, the distance is the largest possible Int.
                    Int.MAX_VALUE
                }
                VideoMatch(video, rank, distance)
            }
            26 -> {
                val state = first as SwipeDismissState
                val colors = second as SwipeColors
                val scope = arg as n2.d_2
                val offset = state.dragOffset.h()
                // Draws only when the drag offset is above 0.5 and below the width minus 1, with
                // the width read from the high half of the scope size.
                if (!(offset <= 0.5f) && !(offset >= Float.fromBits((scope.e() shr 32).toInt()) - 1.0f)) {
                    // The fraction reaches 1 at 22% of the width; with width 1000, an offset of
                    // 110 gives 0.5.
                    val fraction = (offset / (Float.fromBits((scope.e() shr 32).toInt()) * 0.22f)).coerceIn(0.0f, 1.0f)
                    val path = i1.d_2.u(
                        state.edgeShape.h(),
                        offset,
                        Float.fromBits((scope.e() shr 32).toInt()),
                        Float.fromBits((scope.e() and 0xffffffffL).toInt()),
                    )
                    // The colour's scale tops out at 0.85, because the fraction is already clamped
                    // to 1.
                    val color = l2.w_2.b(colors.hint, fraction * 0.85f)
                    val strokeWidth = scope.f0(2)
                    n2.d_2.n0(scope, path, color, 0.0f, n2.h_2(strokeWidth, 0.0f, 0, 0, null, 30), 52)
                }
                Unit
            }
            27 -> {
                val owner = first as LifecycleOwner
                val state = second as SwipeDismissState
                val observer = StateObserver(state, 1)
                owner.lifecycle.addObserver(observer)
                // The observer is registered before being handed to a0.u2_2 together with the
                // owner, and that object is the return value.
                a0.u2_2(8, owner, observer)
            }
            28 -> {
                val selection = first as r0.r0_2
                val brush = second as l2.s_2
                val scope = arg as e3.p0_2
                scope.b()
                // b() runs on every call, but the brush is drawn only while s or t holds true.
                if ((selection.s.value as Boolean) || (selection.t.value as Boolean)) {
                    n2.d_2.E0(scope, brush, 0L, 0L, 0.0f, null, 126)
                }
                Unit
            }
            else -> {
                val children = first as List<*>
                val layout = second as r0.u0_2
                val placementScope = arg as c3.w1_2
                val placeables = zc.r0_2.o(children, layout.a)
                // Nothing is placed when o returns null.
                if (placeables != null) {
                    for (i in 0 until placeables.size) {
                        val pair = placeables[i] as Pair<*, *>
                        val placeable = pair.first as c3.x1_2
                        val position = pair.second as Function0<*>?
                        c3.w1_2.m(placementScope, placeable, if (position != null) (position.invoke() as b4.j_2).a else 0L)
                    }
                }
                Unit
            }
        }
    }
}
