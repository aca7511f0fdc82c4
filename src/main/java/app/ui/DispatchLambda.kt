/*
 * Packs many small callbacks into one function object. kind picks the branch, arg1 and arg2 are
 * the values that branch captures, and input is the argument given at call time. Each branch casts
 * its captures and input to the types it expects, so pairing a kind with the wrong arguments fails
 * with a ClassCastException. The branches cover immutable map updates that return a new map,
 * completion and disposal handlers that unregister or detach, scroll, layout and drawing
 * callbacks, state updates, and an OCR pass that runs an ONNX encoder and a greedy decoder on a
 * cropped image. Branches that mutate their captured Ref or state objects carry that state across
 * calls on the same instance.
 */
@file:Suppress("UNCHECKED_CAST", "INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import ai.onnxruntime.OnnxTensor
import ai.onnxruntime.OrtEnvironment
import android.app.Activity
import android.os.Parcel
import android.view.View
import androidx.media3.exoplayer.ExoPlayer
import app.catalog.CatalogItemContent
import app.catalog.CatalogState
import app.compose.ComposableLambdaHolder
import app.dialogs.DialogHandle
import app.drawing.ContentCanvas
import app.effects.ActivityDisposeAction
import app.events.Failure
import app.events.Idle
import app.events.LoadEvent
import app.events.Loading
import app.events.Success
import app.feedback.Haptics
import app.geometry.FloatPoint
import app.geometry.PackedPoint
import app.graphics.DrawShape
import app.graphics.LayerScope
import app.graphics.SolidFill
import app.haptics.HapticType
import app.input.NodeRegistry
import app.keys.ItemKeyFactory
import app.layout.PlacedItem
import app.layout.Placer
import app.lazy.GridScope
import app.lists.IndexedLambda
import app.matching.MatchContext
import app.matching.MatchKey
import app.nodes.NodeEvent
import app.ocr.DecoderModel
import app.ocr.OcrImage
import app.ocr.TextRecognizer
import app.player.EpisodeSelected
import app.player.PlayerViewModel
import app.playerui.PlayerStateListener
import app.reader.ListLambda
import app.reader.PageScrollTask
import app.registry.HandleRegistry
import app.registry.RegistryHandle
import app.render.RenderUtils
import app.scroll.DeltaAccumulator
import app.remote.mapping.Orientation
import app.scroll.PackedVelocity
import app.scroll.ScrollCallback
import app.scroll.ScrollEntry
import app.scroll.ScrollNode
import app.scroll.ScrollableNode
import app.scroll.VelocityConsumer
import app.settings.SourceCategory
import app.state.DisposableEffectScope
import app.state.FloatState
import app.state.MutableValueState
import app.state.SnapshotValue
import app.state.ValueState
import app.streams.StreamResolver
import app.tree.TreeNode
import com.example.myapplication.manga.extensions.CatalogExtension
import com.example.myapplication.manga.extensions.InstalledExtension
import com.example.myapplication.manga.ja.EnMatch
import com.example.myapplication.manga.ja.JaMatch
import com.example.myapplication.manga.ja.NativeEntry
import com.example.myapplication.manga.translate.pipeline.Box
import com.example.myapplication.media.ui.StreamPlayerActivity
import java.io.IOException
import java.nio.FloatBuffer
import kotlin.jvm.internal.Ref
import kotlin.math.min
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.internal.cache.DiskLruCache

class DispatchLambda(val kind: Int, val arg1: Any?, val arg2: Any?) : (Any?) -> Any? {
    /**
     * Returns the branch's result, or Unit for branches with nothing to return; the else branch
     * serves every kind above 28.
     */
    override fun invoke(input: Any?): Any? {
        return when (kind) {
                // Adds the animation to the group's list when the effect starts and returns an
                // EpisodeId built from 0, the group and the animation; the input scope is only
                // cast, not used.
                0 -> {
                    val group = arg1 as AnimationGroup
                    val animation = arg2 as GroupedAnimation
                    input as DisposableEffectScope
                    group.animations.add(animation)
                    EpisodeId(0, group, animation)
                }
                1 -> {
                    val firstStart = arg1 as Ref.IntRef
                    val lastEnd = arg2 as Ref.IntRef
                    val result = input as MatchResult
                    // Only the first match sets firstStart, while every match moves lastEnd to one
                    // past its range, so matches at 3..5 and 10..12 leave 3 and 13; each match
                    // yields an empty string.
                    if (firstStart.element == -1) {
                        firstStart.element = result.range.first
                    }
                    lastEnd.element = result.range.last + 1
                    ""
                }
                2 -> {
                    val catalogExtension = arg1 as CatalogExtension
                    val installedExtension = arg2 as InstalledExtension
                    val map = input as Map<String, InstalledExtension>
                    // Returns a new map with the installed extension under the catalog extension's
                    // package name, replacing any earlier entry for that name; the input map is
                    // not changed.
                    map + Pair(catalogExtension.packageName, installedExtension)
                }
                3 -> {
                    val baseUrl = arg1 as String
                    val headers = arg2
                    val match = input as MatchResult
                    // Group 1 is the quality and group 2 the path with escaped slashes undone; a
                    // bare 720 becomes 720p while 1080p stays as is, and the path is resolved
                    // against baseUrl.
                    val quality = match.groupValues[1]
                    val path = match.groupValues[2].replace("\\/", "/")
                    val label = if (!quality.endsWith("p")) quality + "p" else quality
                    StreamResolver.createSource(
                        StreamResolver.absoluteUrl(path, baseUrl),
                        label,
                        headers as Map<String, String>,
                        "alloha"
                    )
                }
                4 -> {
                    val onSuccess = arg1 as ((LoadEvent) -> Any?)?
                    val onFailure = arg2 as ((LoadEvent) -> Any?)?
                    val event = input as LoadEvent
                    // Only Success and Failure trigger a callback, each skipped when that callback
                    // is null; Loading and Idle do nothing.
                    when (event) {
                        is Loading -> {
                        }
                        is Success -> {
                            onSuccess?.invoke(event)
                        }
                        is Failure -> {
                            onFailure?.invoke(event)
                        }
                        is Idle -> {
                        }
                    }
                    Unit
                }
                5 -> {
                    val fill = arg1 as SolidFill
                    val shape = arg2 as DrawShape
                    val canvas = input as ContentCanvas
                    // The content is drawn first so the overlay in the fill's color lands on top
                    // of it.
                    canvas.drawContent()
                    RenderUtils.drawOverlay(canvas, fill.color, shape, 0.0f, null, 60)
                    Unit
                }
                6 -> {
                    val event = arg1 as NodeEvent
                    val handledRef = arg2 as Ref.BooleanRef
                    // The node always handles the event, even after an earlier node did; the
                    // shared flag only goes from false to true, and the result stays true while no
                    // node so far has handled it.
                    val handled = (input as TreeNode).handle(event)
                    val anyHandled = handledRef.element || handled
                    handledRef.element = anyHandled
                    !anyHandled
                }
                7 -> {
                    val registry = arg1 as HandleRegistry
                    val handle = arg2 as RegistryHandle
                    // The Throwable, null or not, is not inspected: completion of any kind
                    // unregisters the handle.
                    input as Throwable?
                    registry.unregister(handle)
                    Unit
                }
                8 -> {
                    val onDismiss = arg1 as () -> Any?
                    val shouldClose = arg2 as (() -> Boolean)?
                    val dialog = input as DialogHandle
                    // onDismiss always runs first; the dialog closes when there is no shouldClose
                    // check or the check returns true.
                    onDismiss.invoke()
                    if (shouldClose == null || shouldClose.invoke()) {
                        dialog.close()
                    }
                    Unit
                }
                9 -> {
                    val parcel = arg1 as Parcel
                    val classLoader = arg2 as ClassLoader?
                    input as Int
                    // The Int input is ignored; each call reads the next value from the parcel, so
                    // calls must follow the order in which the values were written.
                    parcel.readValue(classLoader)
                }
                10 -> {
                    val key = arg1 as MatchKey
                    val context = arg2 as MatchContext
                    val map = input as Map<String, JaMatch>
                    val id = key.id
                    // Stores a JaMatch holding only the current clock reading and an empty list
                    // under the key's id, replacing any existing entry.
                    val match = JaMatch((context.clock.invoke() as Number).toLong(), null, null, null, emptyList())
                    map + Pair(id, match)
                }
                11 -> {
                    val key = arg1 as MatchKey
                    val jaMatch = arg2 as JaMatch
                    val map = input as Map<String, JaMatch>
                    val id = key.id
                    // Kinds 11 to 13 each return a new map with the captured value under the key,
                    // replacing any previous value for it.
                    map + Pair(id, jaMatch)
                }
                12 -> {
                    val key = arg1 as String
                    val enMatch = arg2 as EnMatch
                    val map = input as Map<String, EnMatch>
                    map + Pair(key, enMatch)
                }
                13 -> {
                    val key = arg1 as String
                    val nativeEntry = arg2 as NativeEntry
                    val map = input as Map<String, NativeEntry>
                    map + Pair(key, nativeEntry)
                }
                14 -> {
                    val node = arg1 as ScrollNode
                    val callback = arg2 as ScrollCallback
                    val velocity = (input as PackedVelocity).packed
                    val scaled: Long
                    // A reversed node flips the sign of both velocity components before the axis
                    // component is picked; scaling by 1 leaves them unchanged.
                    if (node.isReversed()) {
                        scaled = PackedPoint.scale(velocity, -1.0f)
                    } else {
                        scaled = PackedPoint.scale(velocity, 1.0f)
                    }
                    // Low 32 bits hold the vertical component, high 32 bits the horizontal one
                    val axisValue = Float.fromBits(
                        (if (node.orientation == Orientation.Vertical) scaled and 0xffffffffL else scaled shr 32).toInt()
                    )
                    // The chosen component passes through the node's converter before the callback
                    // receives it.
                    ScrollCallback.dispatch(callback, node.converter.convert(axisValue))
                    Unit
                }
                15 -> {
                    val spring = arg1 as VectorSpring
                    val entry = arg2 as ScrollEntry
                    // Any completion, with or without a Throwable, removes the entry from the
                    // spring's owner.
                    input as Throwable?
                    (spring.owner as NodeRegistry).remove(entry)
                    Unit
                }
                16 -> {
                    val consumer = arg1 as VelocityConsumer
                    val node = arg2 as ScrollableNode
                    // Unlike kind 14, this never reverses the velocity and hands the raw axis
                    // component straight to the consumer.
                    val scaled = PackedPoint.scale((input as PackedVelocity).packed, 1.0f)
                    val orientation = node.orientation
                    consumer.accept(
                        Float.fromBits((if (orientation == Orientation.Vertical) scaled and 0xffffffffL else scaled shr 32).toInt())
                    )
                    Unit
                }
                17 -> {
                    val accumulator = arg1 as DeltaAccumulator
                    val callback = arg2 as (Float) -> Any?
                    input as Long
                    // The Long input is ignored; pending is cleared before the callback runs, so
                    // each accumulated delta is delivered only once.
                    val delta = accumulator.pending
                    accumulator.pending = 0.0f
                    callback.invoke(delta)
                    Unit
                }
                18 -> {
                    val item = arg1 as PlacedItem
                    val position = arg2 as FloatPoint
                    val placer = input as Placer
                    // Coordinates are rounded to the nearest pixel, with ties going up, so 2.5
                    // becomes 3 and -2.5 becomes -2.
                    placer.place(item, position.x.roundToInt(), position.y.roundToInt(), 0.0f)
                    Unit
                }
                19 -> {
                    val visibility = arg1 as ValueState
                    val progress = arg2 as ValueState
                    val layer = input as LayerScope
                    val opacity = (visibility.value as Number).toFloat()
                    // Alpha falls as progress rises and is scaled by visibility: progress 0.25 and
                    // visibility 0.8 give 0.75 × 0.8 = 0.6.
                    layer.alpha = (1.0f - (progress.value as Number).toFloat()) * opacity
                    Unit
                }
                20 -> {
                    val cache = arg1 as DiskLruCache
                    val editor = arg2 as DiskLruCache.Editor
                    input as IOException
                    // The editor is detached while the cache's lock is held; the exception itself
                    // is not inspected.
                    synchronized(cache) {
                        editor.detach()
                    }
                    Unit
                }
                21 -> {
                    val recognizer = arg1 as TextRecognizer
                    val image = arg2 as OcrImage
                    val box = input as Box
                    val model = recognizer.model
                    // Pad by 4% of the shorter side, kept between 2 and 8 pixels
                    val padding = (min(box.width(), box.height()) * 0.04f).coerceIn(2.0f, 8.0f)
                    // A 100 by 30 box gives 1.2, raised to 2, and a 500 by 300 box gives 12,
                    // lowered to 8; the padded box is clamped to the image bounds before cropping.
                    val cropped = image.crop(box.expand(padding, padding).clampTo(image.width, image.height))
                    val env: OrtEnvironment = model.env
                    val resized = cropped.resize(224, 224)
                    // Grayscale scaled to [-1, 1], repeated over the three channels
                    val pixels = FloatArray(150528)
                    // 224 × 224 = 50176 pixels, each written into three planes for a 1×3×224×224
                    // tensor; gray weighs red 299, green 587 and blue 114 per thousand, so white
                    // maps to 1 and black to -1.
                    for (i in 0 until 50176) {
                        val color = resized.pixels[i]
                        val gray = (((color and 0xff) * 114 + ((color shr 8 and 0xff) * 587 + (color shr 16 and 0xff) * 299))
                                / 1000.0f / 255.0f - 0.5f) / 0.5f
                        pixels[i] = gray
                        pixels[50176 + i] = gray
                        pixels[100352 + i] = gray
                    }
                    val pixelTensor = OnnxTensor.createTensor(env, FloatBuffer.wrap(pixels), longArrayOf(1L, 3L, 224L, 224L))
                    // The pixel tensor is closed once the encoder has run; the first batch of the
                    // first output is copied row by row into a new 1×length×width tensor that
                    // outlives it and is closed in the finally block.
                    val hiddenStates = pixelTensor.use {
                        model.encoder.run(mapOf("pixel_values" to pixelTensor)).use { result ->
                            val output = (result.get(0) as OnnxTensor).value as Array<Array<FloatArray>>
                            val rows = output[0]
                            val length = rows.size
                            val width = rows[0].size
                            val flat = FloatArray(length * width)
                            for (i in 0 until length) {
                                System.arraycopy(output[0][i], 0, flat, i * width, width)
                            }
                            OnnxTensor.createTensor(env, FloatBuffer.wrap(flat), longArrayOf(1L, length.toLong(), width.toLong()))
                        }
                    }
                    try {
                        // Greedy decoding from token 2 until token 3, at most 100 tokens
                        val tokens = ArrayList<Long>()
                        tokens.add(2L)
                        while (tokens.size < 100) {
                            // Each step passes the hidden states and every token so far to the
                            // model; the end token is never added to the list.
                            val next = model.nextToken(hiddenStates, tokens)
                            if (next == 3L) {
                                break
                            }
                            tokens.add(next)
                            // When the sequence is judged to be repeating, its last four tokens
                            // are removed and decoding stops.
                            if (!DecoderModel.isRepeating(tokens)) {
                                continue
                            }
                            for (i in 0 until 4) {
                                tokens.removeAt(tokens.lastIndex)
                            }
                            break
                        }
                        // The leading start token is dropped before the remaining tokens are
                        // decoded into the returned result.
                        model.decode(tokens.drop(1).map { it.toInt() })
                    } finally {
                        hiddenStates.close()
                    }
                }
                22 -> {
                    val view = arg1 as View
                    val viewModel = arg2 as PlayerViewModel
                    val selectedEp = input as String
                    // A light haptic plays before the selected episode is sent to the view model.
                    Haptics.perform(view, HapticType.Light)
                    viewModel.onEvent(EpisodeSelected(selectedEp))
                    Unit
                }
                23 -> {
                    val jobState = arg1 as MutableValueState
                    val progress = arg2 as FloatState
                    val delta = input as Float
                    val job = jobState.value as Job?
                    job?.cancel()
                    progress.floatValue = (progress.floatValue + delta).coerceIn(0.0f, 1.0f)
                    Unit
                }
                24 -> {
                    val coroutineScope = arg1 as CoroutineScope
                    val pageState = arg2 as MutableValueState
                    val page = input as Int
                    // Scrolling runs in a coroutine launched in the given scope, so this returns
                    // before the page change finishes.
                    coroutineScope.launch(block = PageScrollTask(pageState, page, null, 0))
                    Unit
                }
                25 -> {
                    // The orientation is read from landscape's current value each time the effect
                    // starts, and the returned ActivityDisposeAction receives the activity.
                    val activity: Activity = arg1 as StreamPlayerActivity
                    val landscape = arg2 as MutableValueState
                    input as DisposableEffectScope
                    // 1: portrait, 6: sensor landscape
                    activity.requestedOrientation = if (!(landscape.value as Boolean)) 1 else 6
                    ActivityDisposeAction(activity, 3)
                }
                26 -> {
                    val exoPlayer = arg1 as ExoPlayer
                    val playerState = arg2 as SnapshotValue
                    input as DisposableEffectScope
                    // A new listener is created and added each time the effect starts; the
                    // returned EpisodeId holds the player and that listener.
                    val listener = PlayerStateListener(exoPlayer, playerState)
                    exoPlayer.addListener(listener)
                    EpisodeId(2, exoPlayer, listener)
                }
                27 -> {
                    val key = arg1 as String
                    val removed = arg2 as Set<SourceCategory>
                    var all = input as Map<String, Map<String, Any?>>
                    // Removes the given categories' names from the inner map under key; an inner
                    // map left empty is dropped, and a missing key leaves the map unchanged. With
                    // {a: {x, y}}, removing x gives {a: {y}}, while removing x and y gives {}.
                    val entries = all[key]
                    if (entries != null) {
                        val names = removed.map { it.name }
                        val remaining = entries - names.toSet()
                        all = if (remaining.isEmpty()) {
                            all - key
                        } else {
                            all + Pair(key, remaining)
                        }
                    }
                    all
                }
                28 -> {
                    val catalog = arg1 as CatalogState
                    val onClick = arg2 as (Any?) -> Any?
                    val grid = input as GridScope
                    val items = catalog.items
                    // The grid gets one item per catalog item, with key and content-type lambdas
                    // over the same list and the item content wrapped in a composable holder.
                    val keyFactory = ItemKeyFactory(20)
                    val count = items.size
                    val key = IndexedLambda(6, keyFactory, items)
                    val contentType = ListLambda(4, items)
                    val itemContent = CatalogItemContent(items, catalog, onClick, 0)
                    grid.items(count, key, contentType, ComposableLambdaHolder(itemContent, true, -1117249557))
                    Unit
                }
                else -> {
                    val index = arg1 as Ref.IntRef
                    val values = arg2 as FloatArray
                    val value = input as Float
                    val current = index.element
                    // Values go into consecutive slots until the array is full, after which calls
                    // change nothing; with three slots, a fourth value is dropped and the index
                    // stays at 3.
                    if (current < values.size) {
                        index.element = current + 1
                        values[current] = value
                    }
                    Unit
                }
            }
    }

}
