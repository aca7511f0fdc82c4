// Preferences.Key's generic constructor is internal to DataStore; the app builds keys of any type through it.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package app.util2

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewParent
import android.view.Window
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.collection.MutableScatterMap
import androidx.collection.MutableScatterSet
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.materialIcon
import androidx.compose.material.icons.materialPath
import androidx.compose.material3.IconButtonColors
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.DpSize
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import app.anilist.EpisodeCheckMedia
import app.home.LibraryViewModel
import app.library.model.Anime
import app.screens.NavHostState
import app.screens.SharedNavContent
import app.settings.ui.LibraryViewModel as SettingsViewModel
import app.stats2.BarChartEntry
import app.stats2.DonutChartData
import app.stats2.TagFrequencySlice
import app.sync.AuthRepository
import coil3.BitmapImage
import coil3.DrawableImage
import coil3.Image
import coil3.asDrawable
import com.example.myapplication.ui.navigation.AddEditRoute
import com.phnem.vetro.R
import io.ktor.util.reflect.TypeInfo
import io.ktor.websocket.Frame
import io.ktor.websocket.WebSocketSession
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.security.GeneralSecurityException
import java.util.Collections
import androidx.compose.ui.composed
import androidx.compose.ui.materialize
import androidx.compose.ui.unit.dp
import androidx.core.provider.FontRequest
import androidx.core.view.WindowInsetsControllerCompat
import androidx.datastore.preferences.core.Preferences
import androidx.emoji2.text.FontRequestEmojiCompatConfig
import androidx.work.impl.model.WorkGenerationalId
import androidx.work.impl.model.WorkSpec
import coil3.compose.ImagePainter
import com.google.accompanist.drawablepainter.DrawablePainter
import io.ktor.serialization.WebsocketContentConvertException
import io.ktor.serialization.WebsocketConverterNotFoundException
import io.ktor.serialization.WebsocketDeserializeException
import io.ktor.serialization.kotlinx.guessSerializer
import io.ktor.serialization.kotlinx.serializerForTypeInfo
import io.ktor.utils.io.InternalAPI
import io.ktor.utils.io.charsets.decode
import kotlin.jvm.internal.Ref
import kotlinx.serialization.SerialFormat
import org.koin.android.error.MissingAndroidContextException
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import kotlin.text.Charsets
import kotlinx.io.Buffer
import kotlinx.io.InternalIoApi
import kotlinx.io.Source
import kotlinx.serialization.BinaryFormat
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.StringFormat
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject
import org.koin.core.Koin
import org.koin.core.context.GlobalContext
import org.koin.core.scope.Scope

/**
 * Collects top-level helpers used across the app: lazily built and cached vector icons, Koin
 * lookups, Compose navigation, back handling and an icon button, typed WebSocket frame encoding
 * and decoding, byte XOR and concatenation, and statistics for the charts. One group stores a
 * multimap in a MutableScatterMap where each key holds either one value or a MutableScatterSet of
 * values. newMultiMap creates the map, addMultiMapEntry fills it, and both removal functions keep
 * the shape intact by deleting any key that is left with nothing. Each icon property builds its
 * vector on first read and keeps returning that cached instance after it.
 */
var _ArrowRightIcon: ImageVector? = null

var cachedIcon: ImageVector? = null

/**
 * Holds the SyncIcon vector after it is first built; it stays null until the first read.
 */
private var syncIcon: ImageVector? = null

/**
 * Resolved again on every read from GlobalContext. It throws IllegalStateException when no Koin
 * application has been started.
 */
val koin: Koin
    get() = GlobalContext.getOrNull() ?: throw IllegalStateException("KoinApplication has not been started")

/**
 * Returns the real parent when there is one. Otherwise it falls back to the view's
 * R.id.view_tree_disjoint_parent tag, and the as? cast gives null when that tag is missing or is
 * not a ViewParent.
 */
fun View.findViewTreeParent(): ViewParent? {
    val parent = parent
    if (parent != null) {
        return parent
    }
    return getTag(R.id.view_tree_disjoint_parent) as? ViewParent
}

/**
 * Counts only the bytes already held in the source's buffer and never pulls more from the
 * underlying source, which is why discardUpTo calls request first.
 */
@OptIn(InternalIoApi::class)
val Source.bufferedSize: Long
    get() = buffer.size

/**
 * The first read builds the two-arc path and stores it in syncIcon, and later reads return that
 * same instance.
 */
val SyncIcon: ImageVector
    get() {
        if (syncIcon != null) {
            return syncIcon!!
        }
        syncIcon = materialIcon("Filled.Sync") {
            materialPath {
                moveTo(12f, 4f)
                lineTo(12f, 1f)
                lineTo(8f, 5f)
                lineToRelative(4f, 4f)
                lineTo(12f, 6f)
                curveToRelative(3.31f, 0f, 6f, 2.69f, 6f, 6f)
                curveToRelative(0f, 1.01f, -0.25f, 1.97f, -0.7f, 2.8f)
                lineToRelative(1.46f, 1.46f)
                curveTo(19.54f, 15.03f, 20f, 13.57f, 20f, 12f)
                curveToRelative(0f, -4.42f, -3.58f, -8f, -8f, -8f)
                close()
                moveTo(12f, 18f)
                curveToRelative(-3.31f, 0f, -6f, -2.69f, -6f, -6f)
                curveToRelative(0f, -1.01f, 0.25f, -1.97f, 0.7f, -2.8f)
                lineTo(5.24f, 7.74f)
                curveTo(4.46f, 8.97f, 4f, 10.43f, 4f, 12f)
                curveToRelative(0f, 4.42f, 3.58f, 8f, 8f, 8f)
                verticalLineToRelative(3f)
                lineToRelative(4f, -4f)
                lineToRelative(-4f, -4f)
                verticalLineToRelative(3f)
                close()
            }
        }
        return syncIcon!!
    }

/**
 * Because T is unchecked, the caller decides the value type the key claims. The name alone goes to
 * the constructor.
 */
fun <T> preferenceKey(name: String): Preferences.Key<T> = Preferences.Key(name)

// Bytes from -128 to -65 (0x80..0xBF) are UTF-8 continuation bytes
fun isNotUtf8Continuation(byte: Byte): Boolean = byte > -65

// Compose ui's Composer.materialize: each element made by a composed factory is expanded in place,
// again and again, as the factory's result may itself contain composed elements.
fun applyLocalDefault(modifier: Modifier, composer: Composer): Modifier = composer.materialize(modifier)

/**
 * Passes the calling composition's composer, so any composed elements in this chain are expanded
 * there.
 */
@Composable
fun Modifier.applyLocalDefaultGrouped(): Modifier = applyLocalDefault(this, currentComposer)

/**
 * Orders media by walking sequel links from one start node, then appends whatever the walk missed,
 * sorted by year. Example: A(1) has SEQUEL 2 and C(3) has PREQUEL 2. That gives sequelMap {1→2,
 * 2→3} and prequelOf {2→1, 3→2}, so the start is 1 and the result is A, B(2), C. If a node lists
 * several sequels, the relation read last wins.
 */
fun sortByPrequelSequel(nodes: Map<Int, EpisodeCheckMedia>): List<EpisodeCheckMedia> {
    // Needed because nodes.keys.first() below throws on an empty map.
    if (nodes.isEmpty()) return emptyList()

    val sequelMap = HashMap<Int, Int>() // Prequel -> Sequel
    val prequelOf = HashMap<Int, Int>() // Sequel -> Prequel

    for (node in nodes.values) {
        for (rel in node.relations) {
            // Relations that point at ids outside the map are ignored, so the walk only reaches
            // ids that nodes holds.
            if (nodes.containsKey(rel.id)) {
                when (rel.relationType) {
                    "SEQUEL" -> {
                        sequelMap[node.id] = rel.id
                        prequelOf[rel.id] = node.id
                    }
                    "PREQUEL" -> {
                        prequelOf[node.id] = rel.id
                        sequelMap[rel.id] = node.id
                    }
                }
            }
        }
    }

    // Find the starting point (a prequel who isn't a sequel for anyone in this list, or just the first one if no clear start)
    var startId = nodes.keys.firstOrNull { it !in prequelOf } ?: nodes.keys.first()

    // The start is the first key, in map order, that no node names as its sequel. If every node is
    // someone's sequel, as in a cycle, the first key is used.
    val result = ArrayList<EpisodeCheckMedia>()
    val visited = HashSet<Int>()
    var currentId: Int? = startId

    // visited stops loops: with 1→2→1 the walk adds 1 and 2, then finds 1 already visited and
    // ends.
    while (currentId != null && currentId !in visited) {
        visited.add(currentId)
        val node = nodes[currentId]
        if (node != null) {
            result.add(node)
        }
        // A null here, meaning the node has no sequel, ends the chain.
        currentId = sequelMap[currentId]
    }

    // Add any remaining items not part of the chain
    val remaining = nodes.values.filter { it.id !in visited }.sortedBy { it.year ?: 9999 }
    // sortedBy is stable, so leftovers with equal years, or with no year and so treated as 9999,
    // keep their map order. Those without a year come last.
    result.addAll(remaining)

    return result
}

/**
 * Stores an explicit null, so the key is present in the Bundle while getString returns null for
 * it.
 */
fun putNullString(bundle: Bundle, key: String) {
    bundle.putString(key, null)
}

fun putBundleValue(bundle: Bundle, key: String, value: Bundle) {
    bundle.putBundle(key, value)
}

fun putBundleString(bundle: Bundle, key: String, value: String) {
    bundle.putString(key, value)
}

fun putBundleStringArray(bundle: Bundle, key: String, value: Array<String>) {
    bundle.putStringArray(key, value)
}

/**
 * The list is copied into a new ArrayList because putStringArrayList takes an ArrayList, so later
 * changes to the caller's list do not reach the Bundle.
 */
fun putValue(bundle: Bundle, key: String?, value: List<String>) {
    bundle.putStringArrayList(key, ArrayList<String>(value))
}

/**
 * Suspends until the next incoming frame arrives and decodes it with the serializer that typeInfo
 * selects. A StringFormat accepts only text frames, and a BinaryFormat accepts only binary frames;
 * any other pairing throws. A non-null result must be an instance of typeInfo.type. A null result
 * is returned only when the declared Kotlin type is nullable.
 */
@Throws(WebsocketContentConvertException::class)
suspend fun resolveDeserializedEvent(
    session: WebSocketSession,
    typeInfo: TypeInfo,
    format: SerialFormat,
    charset: Charset
): Any? {
    // receive throws if the incoming channel is closed, so a closed session ends the call with an
    // exception instead of a null.
    val frame = session.incoming.receive()
    val isText = frame is Frame.Text
    val frameType = frame.frameType
    if (!isText && frame !is Frame.Binary) {
        throw WebsocketConverterNotFoundException("Converter doesn't support frame type " + frameType.name, null)
    }
    if (!isText && frame !is Frame.Binary) {
        throw WebsocketConverterNotFoundException("Unsupported frame " + frameType.name, null)
    }
    val serializer: KSerializer<*> = format.serializersModule.serializerForTypeInfo(typeInfo)
    @Suppress("UNCHECKED_CAST")
    val result: Any? = if (format is StringFormat) {
        if (!isText) {
            throw WebsocketConverterNotFoundException("Unsupported format " + format + " for " + frameType.name, null)
        }
        // The text frame's bytes are written into a kotlinx-io Buffer, and the UTF-8 decoder reads
        // that buffer as a string.
        val decoder = Charsets.UTF_8.newDecoder()
        val buffer = Buffer()
        buffer.write(frame.data)
        format.decodeFromString(serializer as DeserializationStrategy<Any?>, decoder.decode(buffer))
    } else {
        if (format !is BinaryFormat) {
            throw IllegalStateException("Unsupported format $format")
        }
        if (frame !is Frame.Binary) {
            throw WebsocketConverterNotFoundException("Unsupported format " + format + " for " + frameType.name, null)
        }
        // The decoder is handed a copy of the bytes, not the frame's own array.
        val bytes = frame.data.copyOf()
        format.decodeFromByteArray(serializer as DeserializationStrategy<Any?>, bytes)
    }
    // The check uses the KClass of typeInfo, so type arguments are not compared; a List<Int>
    // result passes for List<String>.
    if (typeInfo.type.isInstance(result)) {
        return result
    }
    if (result != null) {
        throw WebsocketDeserializeException(
            "Can't deserialize value: expected value of type " + typeInfo.type.simpleName + ", got " +
                result::class.simpleName,
            null,
            frame
        )
    }
    // A missing kotlinType is treated as non-nullable. With a String? type a null result returns
    // null, and with String it throws.
    val kotlinType = typeInfo.kotlinType
    if (kotlinType == null || !kotlinType.isMarkedNullable) {
        throw WebsocketDeserializeException("Frame has null content", null, frame)
    }
    return null
}

/**
 * Returns true only when something was actually removed. A set that becomes empty takes its key
 * with it, so absent always shows up as null in addMultiMapEntry. A single stored value is matched
 * with ==, while removeValueFromMultiMap matches single values by identity.
 */
fun removeMultiMapEntry(map: MutableScatterMap<Any, Any>, key: Any, value: Any): Boolean {
    val existing = map[key] ?: return false
    if (existing is MutableScatterSet<*>) {
        @Suppress("UNCHECKED_CAST")
        val set = existing as MutableScatterSet<Any>
        val removed = set.remove(value)
        if (removed && set.isEmpty()) {
            map.remove(key)
        }
        return removed
    }
    if (existing == value) {
        map.remove(key)
        return true
    }
    return false
}

// Drops the value from every entry; entries left without values are removed
fun removeValueFromMultiMap(map: MutableScatterMap<Any, Any>, value: Any) {
    // The predicate both mutates each set in place and reports whether the entry should go. A set
    // entry is dropped once it is empty, and a single entry only when it is the same instance as
    // value.
    map.removeIf { _, existing ->
        if (existing is MutableScatterSet<*>) {
            @Suppress("UNCHECKED_CAST")
            val set = existing as MutableScatterSet<Any>
            set.remove(value)
            set.isEmpty()
        } else {
            existing === value
        }
    }
}

/**
 * Only PREQUEL and SEQUEL relations count, and repeated ids collapse into one.
 */
val EpisodeCheckMedia.idSet: Set<Int>
    get() = relations.filter { it.relationType == "PREQUEL" || it.relationType == "SEQUEL" }.map { it.id }.toSet()

/**
 * Encodes value into one final frame: a text frame of UTF-8 bytes for a StringFormat, or a binary
 * frame for a BinaryFormat. Any other format throws IllegalStateException.
 */
@OptIn(InternalAPI::class)
suspend fun sendSerializedEvent(
    session: WebSocketSession,
    value: Any?,
    typeInfo: TypeInfo,
    format: SerialFormat
) {
    val serializer: KSerializer<*> = try {
        format.serializersModule.serializerForTypeInfo(typeInfo)
    } catch (e: SerializationException) {
        // When typeInfo has no registered serializer, the serializer is guessed from the runtime
        // value instead.
        guessSerializer(value, format.serializersModule)
    }
    @Suppress("UNCHECKED_CAST")
    val frame: Frame = if (format is StringFormat) {
        val bytes = format.encodeToString(serializer as SerializationStrategy<Any?>, value)
            .toByteArray(Charsets.UTF_8)
        Frame.Text(true, bytes)
    } else {
        if (format !is BinaryFormat) {
            throw IllegalStateException("Unsupported format $format")
        }
        Frame.Binary(true, format.encodeToByteArray(serializer as SerializationStrategy<Any?>, value))
    }
    // send suspends while the outgoing channel is full.
    session.outgoing.send(frame)
}

fun setLightStatusBars(window: Window, lightStatusBars: Boolean) {
    // One path for API 35 and up, one for 30 to 34, and one below 30.
    // WindowInsetsControllerCompat picks the implementation for the running API level.
    WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = lightStatusBars
}

fun <T> newPreferenceKey(name: String): Preferences.Key<T> = Preferences.Key(name)

/**
 * Reads length bytes from the current position of x and y and writes their XOR into output,
 * advancing all three positions. Example: 0x0F xor 0xFF writes 0xF0. The check runs before any
 * write, so a short buffer throws with nothing consumed.
 */
fun xorInto(output: ByteBuffer, x: ByteBuffer, y: ByteBuffer, length: Int) {
    if (length < 0 || x.remaining() < length || y.remaining() < length || output.remaining() < length) {
        throw IllegalArgumentException("That combination of buffers, offsets and length to xor result in out-of-bond accesses.")
    }
    for (i in 0 until length) {
        output.put((x.get().toInt() xor y.get().toInt()).toByte())
    }
}

/**
 * The bounds test is written as size - length < offset so the sum offset + length is never formed.
 * Example: size 10, offset 4 and length 6 pass, because 10-6 is not below 4, while length 7
 * throws.
 */
fun xor(x: ByteArray, xOffset: Int, y: ByteArray, yOffset: Int, length: Int): ByteArray {
    if (length < 0 || x.size - length < xOffset || y.size - length < yOffset) {
        throw IllegalArgumentException("That combination of buffers, offsets and length to xor result in out-of-bond accesses.")
    }
    val result = ByteArray(length)
    for (i in 0 until length) {
        result[i] = (x[i + xOffset].toInt() xor y[i + yOffset].toInt()).toByte()
    }
    return result
}

/**
 * Whole-array form: equal sizes are required, so arrays of 3 and 4 bytes throw, and the XOR covers
 * every byte.
 */
fun xor(x: ByteArray, y: ByteArray): ByteArray {
    if (x.size != y.size) {
        throw IllegalArgumentException("The lengths of x and y should match.")
    }
    return xor(x, 0, y, 0, x.size)
}

/**
 * Takes the library view model from Koin and refreshes it once. LaunchedEffect(Unit) runs on first
 * composition and is not restarted by recomposition. It then renders the shared navigation content
 * inside a SharedTransitionLayout.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
fun AppNavContent(
    navController: NavHostController,
    settingsViewModel: SettingsViewModel,
    navHostState: NavHostState
) {
    val libraryViewModel: LibraryViewModel = koinViewModel()
    // Throws when the composition provides no ViewModelStoreOwner.
    val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current)
    val context = LocalContext.current
    val authRepository: AuthRepository = koinInject()
    LaunchedEffect(Unit) {
        libraryViewModel.refresh(context)
    }
    SharedTransitionLayout {
        // SharedNavContent yields a composable function. It is invoked directly with the
        // SharedTransitionScope receiver, the current composer and 0.
        SharedNavContent(navHostState, navController, authRepository, settingsViewModel, libraryViewModel, viewModelStoreOwner).invoke(this, currentComposer, 0)
    }
}

/**
 * && binds tighter than ||, so any InspectRoute qualifies, while an AddEditRoute qualifies only
 * when animeId is null. Example: AddEditRoute with animeId 5 gives false.
 */
fun isDetailDestination(settingsViewModel: SettingsViewModel, entry: NavBackStackEntry): Boolean {
    settingsViewModel.uiState.value
    val route = entry.destination.route
    return route != null && (route.contains("InspectRoute") ||
        route.contains("AddEditRoute") && entry.toRoute<AddEditRoute>().animeId == null)
}

@Composable
fun BackPressHandler(enabled: Boolean = true, onBack: () -> Unit) {
    // Tracks the latest onBack, so the callback object, which is created once, never calls a stale
    // lambda.
    val currentOnBack by rememberUpdatedState(onBack)
    val backCallback = remember {
        object : OnBackPressedCallback(enabled) {
            override fun handleOnBackPressed() {
                currentOnBack()
            }
        }
    }
    // Copies enabled into the callback after every successful composition, not only when the
    // callback is created.
    SideEffect {
        backCallback.isEnabled = enabled
    }
    val backDispatcher = checkNotNull(LocalOnBackPressedDispatcherOwner.current) {
        "No OnBackPressedDispatcherOwner was provided via LocalOnBackPressedDispatcherOwner"
    }.onBackPressedDispatcher
    val lifecycleOwner = LocalLifecycleOwner.current
    // Registering against the lifecycle owner makes the dispatcher consider the callback only
    // while that owner is at least started. A new owner or dispatcher removes the old registration
    // and adds a fresh one.
    DisposableEffect(lifecycleOwner, backDispatcher) {
        backDispatcher.addCallback(lifecycleOwner, backCallback)
        onDispose {
            backCallback.remove()
        }
    }
}

/**
 * Puts first's raw bits in the high 32 bits and second's in the low 32. The mask stops a negative
 * int from sign-extending over the high half. Example: packFloats(1f, -1f) = 0x3F800000BF800000.
 */
fun packFloats(first: Float, second: Float): Long {
    val high = first.toRawBits().toLong()
    return (second.toRawBits().toLong() and 0xFFFFFFFFL) or (high shl 32)
}

@Composable
fun IconActionButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: IconButtonColors = IconButtonDefaults.iconButtonColors(),
    shape: Shape = IconButtonDefaults.standardShape,
    content: @Composable () -> Unit
) {
    // Forwards with the parameter order that IconActionButtonLayout expects.
    IconActionButtonLayout(modifier, onClick, enabled, shape, colors, content)
}

@Composable
fun IconActionButtonLayout(
    modifier: Modifier,
    onClick: () -> Unit,
    enabled: Boolean,
    shape: Shape,
    colors: IconButtonColors,
    content: @Composable () -> Unit
) {
    val interactionSource = remember { MutableInteractionSource() }
    // Material 3 icon button tokens: a 24 dp icon with 8 dp on each side, in a 40 dp state layer.
    val size = DpSize(24.dp + (8.dp + 8.dp), 40.dp)
    // clip comes before background and clickable, so both the fill and the ripple stay inside
    // shape. minimumInteractiveComponentSize can make the touch target larger than the 40 dp box.
    Box(
        modifier = modifier
            .minimumInteractiveComponentSize()
            .size(size.width, size.height)
            .clip(shape)
            .background(color = if (enabled) colors.containerColor else colors.disabledContainerColor, shape = shape)
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(),
                enabled = enabled,
                role = Role.Button,
                onClick = onClick
            ),
        // (material3's IconButton ends this chain with its internal childSemantics() element,
        // which the library keeps internal, so it has no public form to call here.)
        contentAlignment = Alignment.Center
    ) {
        // Provided through LocalContentColor, so icons inside content pick up the enabled or
        // disabled color without being passed it.
        val contentColor = if (enabled) colors.contentColor else colors.disabledContentColor
        CompositionLocalProvider(LocalContentColor provides contentColor, content = content)
    }
}

fun loggerFor(name: String): Logger = LoggerFactory.getLogger(name)

/**
 * A missing key stores value alone. An existing set gets value added. A different single value is
 * promoted to a MutableScatterSet holding both. The same instance added again leaves the entry
 * unchanged. Example: adding a, then b, then c under one key ends as the set {a, b, c}.
 */
fun addMultiMapEntry(map: MutableScatterMap<Any, Any>, key: Any, value: Any) {
    map.compute(key) { _, existing ->
        when {
            existing == null -> value
            existing is MutableScatterSet<*> -> {
                @Suppress("UNCHECKED_CAST")
                (existing as MutableScatterSet<Any>).add(value)
                existing
            }
            existing !== value -> MutableScatterSet<Any>().apply {
                add(existing)
                add(value)
            }
            else -> existing
        }
    }
}

/**
 * Any failure while resolving Application becomes a MissingAndroidContextException.
 */
fun Scope.requireApplication(): Application =
    try {
        get(Application::class, null, null)
    } catch (e: Exception) {
        throw MissingAndroidContextException(
            "Can't resolve Application instance. Please use androidContext() function in your KoinApplication configuration."
        )
    }

/**
 * Same conversion as requireApplication, applied to a Context lookup.
 */
fun Scope.requireContext(): Context =
    try {
        get(Context::class, null, null)
    } catch (e: Exception) {
        throw MissingAndroidContextException(
            "Can't resolve Context instance. Please use androidContext() function in your KoinApplication configuration."
        )
    }

/**
 * Bitmaps become a BitmapPainter, which is the only branch that uses filterQuality. Drawables are
 * mutated before wrapping, so changes the painter makes do not reach other users of the same
 * drawable state. Anything else goes to ImagePainter.
 */
internal fun Image.toImagePainter(context: Context, filterQuality: FilterQuality): Painter {
    if (this is BitmapImage) {
        return BitmapPainter(bitmap.asImageBitmap(), filterQuality = filterQuality)
    }
    if (this is DrawableImage) {
        return DrawablePainter(asDrawable(context.resources).mutate())
    }
    return ImagePainter(this)
}

/**
 * Gives a mutable box whose element can be read and reassigned by anyone holding it.
 */
fun holderOf(value: Any?): Ref.ObjectRef<Any?> = Ref.ObjectRef<Any?>().apply { element = value }

/**
 * Groups each title's rating under every tag it has, in order of first appearance, then averages
 * per tag. It keeps tags that reach the minimum count, sorts them by average and then by count,
 * both descending, and takes the top five.
 */
fun topGenresByScore(animeList: List<Anime>): List<BarChartEntry> {
    val scoresByGenre = LinkedHashMap<String, MutableList<Float>>()
    for (anime in animeList) {
        for (genre in anime.tags) {
            scoresByGenre.getOrPut(genre) { ArrayList() }.add(anime.rating)
        }
    }
    // No tags at all means no chart entries.
    if (scoresByGenre.isEmpty()) {
        return emptyList()
    }
    // Larger libraries need more titles per genre before it is ranked
    val minCount = if (animeList.size <= 50) 5 else 10
    val entries = ArrayList<BarChartEntry>(scoresByGenre.size)
    for ((genre, scores) in scoresByGenre) {
        val average = scores.map { it.toDouble() }.average()
        entries.add(BarChartEntry(genre, average, scores.size))
    }
    return entries.filter { it.titleCount >= minCount }
        .sortedWith(compareByDescending<BarChartEntry> { it.averageRating }.thenByDescending { it.titleCount })
        .take(5)
}

/**
 * Counts tag occurrences across all titles and keeps the five most frequent, breaking ties
 * alphabetically. Each slice gets two shares: one of the top-five total, and one of the number of
 * titles. Example: 10 titles with Action 6 and Drama 2 give total 8, so Action is 0.75 of the
 * donut and 0.6 of the titles. Returns null when no title has tags.
 */
fun genreDistribution(animeList: List<Anime>): DonutChartData? {
    val allGenres = ArrayList<String>()
    for (anime in animeList) {
        allGenres.addAll(anime.tags)
    }
    if (allGenres.isEmpty()) {
        return null
    }
    val top = allGenres.groupingBy { it }.eachCount().entries
        .sortedWith(compareByDescending<Map.Entry<String, Int>> { it.value }.thenBy { it.key })
        .take(5)
    if (top.isEmpty()) {
        return null
    }
    // total sums only the kept top five, so the slices' donut shares add up to 1.
    var total = 0
    for (entry in top) {
        total += entry.value
    }
    if (total == 0) {
        return null
    }
    val slices = ArrayList<TagFrequencySlice>(top.size)
    for ((genre, count) in top) {
        val countValue = count.toFloat()
        slices.add(TagFrequencySlice(countValue / total, countValue / animeList.size, count, genre))
    }
    return DonutChartData(slices, total, animeList.size)
}

/**
 * The message comes first and the condition second, the reverse of ensureNotNull's argument order.
 */
fun requireArgument(message: String, condition: Boolean) {
    if (!condition) {
        throw IllegalArgumentException(message)
    }
}

/**
 * Zero passes; only negative values throw, and the exception carries no message.
 */
fun requireNonNegative(value: Int) {
    if (value < 0) {
        throw IllegalArgumentException()
    }
}

fun ensureNotNull(value: Any?, message: String) {
    if (value == null) {
        throw NullPointerException(message)
    }
}

/**
 * Same argument order as requireArgument, but it throws IllegalStateException.
 */
fun ensureState(message: String, condition: Boolean) {
    if (!condition) {
        throw IllegalStateException(message)
    }
}

/**
 * composed defers factory until the modifier is materialized in a composition. factory then runs
 * with that composition's composer and 0, and its result takes the composed element's place in the
 * chain.
 */
fun Modifier.applyCustomModifier(factory: Function3<Modifier, Composer, Int, Modifier>): Modifier =
    composed { factory(this, currentComposer, 0) }

/**
 * The first pass sums sizes and throws before the sum could pass Int.MAX_VALUE. Example: a running
 * total of 2,000,000,000 plus a 200,000,000-byte chunk throws. The second pass copies the chunks
 * in argument order. No chunks gives an empty array.
 */
@Throws(GeneralSecurityException::class)
fun concatBytes(vararg chunks: ByteArray): ByteArray {
    var total = 0
    for (chunk in chunks) {
        if (total > Int.MAX_VALUE - chunk.size) {
            throw GeneralSecurityException("exceeded size limit")
        }
        total += chunk.size
    }
    val result = ByteArray(total)
    var offset = 0
    for (chunk in chunks) {
        System.arraycopy(chunk, 0, result, offset, chunk.size)
        offset += chunk.size
    }
    return result
}

/**
 * Makes the map shape the multimap helpers expect: each value is either one object or a
 * MutableScatterSet of objects.
 */
fun newMultiMap(): MutableScatterMap<Any, Any> = MutableScatterMap()

@Suppress("DEPRECATION")
fun createEmojiFontConfig(context: Context): FontRequestEmojiCompatConfig? {
    val packageManager = context.packageManager
    ensureNotNull(packageManager, "Package manager required to locate emoji font provider")
    val intent = Intent("androidx.content.action.LOAD_EMOJI_FONT")
    // Only a provider from a system app is trusted
    var providerInfo: ProviderInfo? = null
    for (resolveInfo in packageManager.queryIntentContentProviders(intent, 0)) {
        val info = resolveInfo.providerInfo ?: continue
        val applicationInfo = info.applicationInfo
        if (applicationInfo != null && (applicationInfo.flags and 1) == 1) {
            providerInfo = info
            break
        }
    }
    val fontRequest: FontRequest? = if (providerInfo != null) {
        try {
            val authority = providerInfo.authority
            val packageName = providerInfo.packageName
            // A package with no signatures yields an empty certificate list instead of a null.
            val signatures = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures.orEmpty()
            val certificates = ArrayList<ByteArray>()
            for (signature in signatures) {
                certificates.add(signature.toByteArray())
            }
            // FontRequest takes a list of certificate sets, so all of this package's signatures
            // form one set.
            FontRequest(authority, packageName, "emojicompat-emoji-font", Collections.singletonList<List<ByteArray>>(certificates))
        } catch (e: PackageManager.NameNotFoundException) {
            // After logging, the request is abandoned and the function returns null.
            Log.wtf("emoji2.text.DefaultEmojiConfig", e)
            null
        }
    } else {
        null
    }
    return if (fontRequest != null) FontRequestEmojiCompatConfig(context, fontRequest) else null
}

/**
 * request tries to buffer count bytes but may stop early at the end of the data. Only what is
 * buffered gets skipped, and the return value says how much. Example: count 100 with 40 bytes left
 * skips 40 and returns 40.
 */
@OptIn(InternalIoApi::class)
fun Source.discardUpTo(count: Long): Long {
    request(count)
    val skipped = minOf(count, bufferedSize)
    buffer.skip(skipped)
    return skipped
}

/**
 * Pairs the work id with its generation.
 */
fun WorkSpec.toSnapshot(): WorkGenerationalId = WorkGenerationalId(id, generation)

/**
 * Unpacks both halves laid out as in packFloats, halves each float and repacks them. Example: the
 * pack of (4f, 2f) becomes the pack of (2f, 1f).
 */
fun halvePackedFloats(packed: Long): Long {
    val first = Float.fromBits((packed shr 32).toInt()) / 2.0f
    val second = Float.fromBits((packed and 0xFFFFFFFFL).toInt()) / 2.0f
    val high = first.toRawBits().toLong()
    return (second.toRawBits().toLong() and 0xFFFFFFFFL) or (high shl 32)
}

val ArrowRightIcon: ImageVector
    get() {
        if (_ArrowRightIcon != null) {
            return _ArrowRightIcon!!
        }
        // autoMirror flips the arrow horizontally in right-to-left layouts. The built vector is
        // cached in _ArrowRightIcon.
        _ArrowRightIcon = materialIcon(name = "AutoMirrored.Filled.KeyboardArrowRight", autoMirror = true) {
            materialPath {
                moveTo(8.59f, 16.59f)
                lineTo(13.17f, 12f)
                lineTo(8.59f, 7.41f)
                lineTo(10f, 6f)
                lineToRelative(6f, 6f)
                lineToRelative(-6f, 6f)
                lineToRelative(-1.41f, -1.41f)
                close()
            }
        }
        return _ArrowRightIcon!!
    }
