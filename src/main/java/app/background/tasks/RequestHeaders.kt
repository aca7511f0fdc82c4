/*
 * Top-level helpers for several unrelated jobs: composing a pull-to-refresh indicator and
 * staggered or press-scaled modifiers, building URL strings and path segments from a UrlBuilder,
 * tracking pointer velocity, fitting a polynomial, and parsing a GraphQL-style JSON response. The
 * URL helpers work as a chain: appendPathSegments feeds appendPathSegmentList, which splits and
 * encodes segments before mergePathSegments joins them; appendUrl reads them back through
 * getAuthority and getEncodedPath. The composable helpers rely on the Composer's remembered slots,
 * so on recomposition their remember calls must run in the same order.
 */
package app.background.tasks

import app.glass.FluidClickModifier
import app.glass.FrostedAnimator
import app.glass.StaggerDirection
import app.glass.StaggerLayerBlock
import app.graphql.Adapters
import app.graphql.ApiResponse
import app.graphql.Query
import app.graphql.Response2
import app.graphql.Source2
import app.graphql.Status
import app.http.call.ByteArrayHttpCall
import app.http.call.HttpClient
import app.motion.MotionDelegate
import app.refresh.PullIndicatorDrawer
import app.refresh.PullRefreshState
import app.refresh.RefreshIndicatorRestart
import app.task.SessionProvider
import app.task.TaskDefaults
import app.ui.util.UrlBuilder
import app.ui.util.UrlCodecs
import app.ui.util.UrlPartFormatter
import app.ui.util.UrlPaths
import app.ui.util.readJsonValue
import app.util.parseErrors
import app.util2.AppContainer
import app.lambdas.Popups
import bytes.SourceReading
import callbacks.Composer
import callbacks.ComposerDefaults
import supabase.config.ClientConfig
import supabase.config.Runtime
import json.JsonReader
import json.MapJsonWriter
import layout.ChapterNavigator
import layout.Row
import ui.Alignment
import ui.ModifierCompanion
import ui.Modifier2
import graphics.ColorKt
import geometry.PackedPoint
import press.MotionPressState
import pointer.Change
import pointer.PointerChanges
import records.EntryFlags
import velocity.EstimatorState
import extras.CreationExtrasDefaults
import extras.DefaultCreationExtras
import observers.LevelHolder
import observers.LogLevel
import observers.ObserverRegistry
import nodes.Leaf
import validation.InlineChecks
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import io.ktor.utils.io.d0_2
import kotlin.math.ceil
import java.util.LinkedHashMap
import java.util.UUID

/**
 * Draws the pull indicator for [state], filling the width at the given height.
 */
fun renderScrollIndicator(state: PullRefreshState, offset: Float, modifier: Modifier2, composer: Composer, changed: Int) {
    var restartModifier = modifier
    // Everything between this call and endRestartGroup forms one restartable group, so the
    // indicator can be redrawn without recomposing its caller.
    composer.startRestartGroup(-1438104121)
    val dirty = (if (composer.changed(state)) 32 else 16) or changed or 3072
    // When no input changed and skipping is allowed, the body is skipped and the previous output
    // is kept.
    if (composer.shouldExecute(dirty and 1, (dirty and 1171) != 1170)) {
        val modifier2 = ChapterNavigator.height(ChapterNavigator.fillMaxWidth(Row.align(ModifierCompanion, Alignment.topCenter), 1.0f), offset)
        var stateChanged = (dirty and 112) == 32
        // The first remembered slot holds a drawer in mode 0; it is rebuilt only when the state
        // changed or the slot is still empty.
        var zPendingIndicator = composer.rememberedValue()
        if (stateChanged || zPendingIndicator == ComposerDefaults.empty) {
            val pullIndicatorDrawer = PullIndicatorDrawer(state, 0)
            composer.updateRememberedValue(pullIndicatorDrawer)
            zPendingIndicator = pullIndicatorDrawer
        }
        // The mode 0 drawer is used as the graphics-layer block applied to the full-width,
        // fixed-height modifier.
        val modifier3 = ColorKt.graphicsLayer(modifier2, zPendingIndicator as Function1<Any?, Unit>)
        stateChanged = (dirty and 112) == 32
        zPendingIndicator = composer.rememberedValue()
        // The second slot is read right after the first, so these two remember calls must keep
        // their order; it holds the mode 1 drawer used for drawing.
        if (stateChanged || zPendingIndicator == ComposerDefaults.empty) {
            val pullIndicatorDrawer2 = PullIndicatorDrawer(state, 1)
            composer.updateRememberedValue(pullIndicatorDrawer2)
            zPendingIndicator = pullIndicatorDrawer2
        }
        Popups.canvas(modifier3, zPendingIndicator as Function1<Any?, Unit>, composer, 0)
        // After composing, the restart lambda gets the companion modifier, not the caller's
        // modifier.
        restartModifier = ModifierCompanion
    } else {
        composer.skipToGroupEnd()
    }
    val endRestartGroup = composer.endRestartGroup()
    // A non-null scope means the group can be restarted; the lambda calls the indicator again with
    // the same state, offset, modifier and flags.
    if (endRestartGroup != null) {
        endRestartGroup.block = RefreshIndicatorRestart(state, offset, restartModifier, changed)
    }
}

fun appendUrl(url: UrlBuilder, output: StringBuilder) {
    output.append(url.protocol.name)
    when (url.protocol.name) {
        "mailto" -> {
            val string: String = buildString {
                val user = url.encodedUser
                if (user != null) {
                    append(user)
                    val password = url.encodedPassword
                    if (password != null) {
                        append(':')
                        append(password)
                    }
                    append("@")
                }
            }
            val host = url.host
            output.append(":")
            output.append(string)
            output.append(host)
        }

        "tel" -> {
            val host = url.host
            output.append(":")
            output.append(host)
        }

        "file" -> {
            val host = url.host
            val path = url.getEncodedPath()
            output.append("://")
            output.append(host)
            if (!path.startsWith('/')) {
                output.append('/')
            }
            output.append(path)
        }

        "about" -> {
            val host = url.host
            output.append(":")
            output.append(host)
        }

        else -> {
            output.append("://")
            output.append(url.getAuthority())
            val path = url.getEncodedPath()
            val parameters = url.encodedParameters
            val trailingQuery = url.trailingQuery
            // A slash is added only before a non-blank path that lacks one; a blank path adds
            // nothing.
            if (!path.isBlank() && !path.startsWith("/")) {
                output.append('/')
            }
            output.append(path)
            // The "?" is written when parameters exist or trailingQuery is set, so an empty query
            // can still end in "?".
            if (!parameters.isEmpty() || trailingQuery) {
                output.append("?")
            }
            // Each key is expanded to one pair per value; a key with no values still yields one
            // pair with a null value, so it is not dropped.
            parameters.entries().flatMap { entry ->
                val values = entry.value
                if (values.isEmpty()) {
                    listOf(Pair<String, String?>(entry.key, null))
                } else {
                    values.map { Pair<String, String?>(entry.key, it) }
                }
            }.joinTo(output, "&", transform = UrlPartFormatter(2))
            // The fragment is added only when non-empty.
            if (url.encodedFragment.length > 0) {
                output.append('#')
                output.append(url.encodedFragment)
            }
        }
    }
}

/**
 * Feeds the x and y trackers from one pointer change, shifting every position by the packed offset
 * in scope.
 */
fun updateEstimator(pointerInput: MotionDelegate, change: Change, scope: Long) {
    val estimatorB = pointerInput.delegate as EstimatorState
    val yTracker = estimatorB.yAxis
    val xTracker = estimatorB.xAxis
    val isDown = PointerChanges.changedToDown(change)
    val chapterId = change.uptimeMillis
    // A new press clears both trackers and the last event time, so samples from an earlier gesture
    // are not mixed in.
    if (isDown) {
        xTracker.samples.fill(null)
        xTracker.index = 0
        yTracker.samples.fill(null)
        yTracker.index = 0
        estimatorB.lastEventTime = 0L
    }
    if (!PointerChanges.changedToUp(change)) {
        // Historical samples come before the current one, so the trackers receive positions in
        // time order.
        for (historicalChange in change.historical ?: emptyList()) {
            estimatorB.addPosition(historicalChange.uptimeMillis, PackedPoint.plus(historicalChange.position, scope))
        }
        estimatorB.addPosition(chapterId, PackedPoint.plus(change.position, scope))
    }
    if (PointerChanges.changedToUp(change)) {
        val elapsed = chapterId - estimatorB.lastEventTime
        // A lift more than 40 ms after the last event clears the samples; a move at 1000 ms and a
        // lift at 1050 ms gives 50, so both trackers are emptied.
        if (elapsed > 40) {
            xTracker.samples.fill(null)
            xTracker.index = 0
            yTracker.samples.fill(null)
            yTracker.index = 0
            estimatorB.lastEventTime = 0L
        }
    }
    estimatorB.lastEventTime = chapterId
}

/**
 * Joins segments so that no empty segment is doubled at the seam; for example ["", "a", ""] with
 * ["", "b"] gives ["", "a", "b"], which is "/a/b".
 */
fun UrlBuilder.mergePathSegments(list: List<String>) {
    val endsWithSlash = encodedPathSegments.size > 1 && encodedPathSegments.last().length == 0 && !list.isEmpty()
    val startsWithSlash = list.size > 1 && list.first().length == 0 && !encodedPathSegments.isEmpty()
    encodedPathSegments = when {
        endsWithSlash && startsWithSlash -> encodedPathSegments.dropLast(1) + list.drop(1)

        endsWithSlash -> encodedPathSegments.dropLast(1) + list

        startsWithSlash -> encodedPathSegments + list.drop(1)

        else -> encodedPathSegments + list
    }
}

fun UrlBuilder.appendPathSegmentList(list: List<String>) {
    // Each string is split on '/', so ["/b/c"] becomes ["", "b", "c"] before each part is encoded.
    val parts = list.flatMap { it.split('/') }
    mergePathSegments(parts.map { UrlCodecs.encode(2, it) })
}

fun UrlBuilder.appendPathSegments(string: Array<String>) {
    appendPathSegmentList(string.toList())
}

fun roundUp(f4: Float): Int {
    // Rounds up first, so 2.1 gives 3 and 3.0 stays 3.
    return Math.round(ceil(f4))
}

fun addObserver(lifecycle: ObserverRegistry, logLevel: LogLevel) {
    lifecycle.register(Leaf(LevelHolder(logLevel)))
}

fun creationExtrasOf(store: ViewModelStoreOwner): DefaultCreationExtras {
    // Owners without a default factory get the empty extras.
    return if (store is HasDefaultViewModelProviderFactory) {
        store.defaultViewModelCreationExtras
    } else {
        CreationExtrasDefaults.empty
    }
}

fun dot(a: FloatArray, b: FloatArray): Float {
    var sum = 0f
    // Loops over the length of a, so b must be at least as long.
    for (i in a.indices) sum += a[i] * b[i]
    return sum
}

fun Modifier2.fluidClickable(
    pressScale: Float = 0.95f,
    enabled: Boolean = true,
    onLongClick: (() -> Unit)? = null,
    onClick: () -> Unit
): Modifier2 {
    // A fresh press state is made on each call, and the modifier carries it together with the
    // scale, enabled flag and callbacks.
    val motionPressState = MotionPressState(0)
    return AppContainer.applyCustomModifier(this, FluidClickModifier(pressScale, onLongClick, enabled, motionPressState, onClick))
}

fun UrlBuilder.getAuthority(): String = buildString {
    append(buildString {
        val user = encodedUser
        if (user != null) {
            append(user)
            val password = encodedPassword
            if (password != null) {
                append(':')
                append(password)
            }
            append("@")
        }
    })
    append(host)
    val port = port
    // The port is written only when it is non-zero and differs from the scheme default; port 8080
    // for https gives ":8080".
    if (port != 0 && port != protocol.defaultPort) {
        append(":")
        append(port.toString())
    }
}

fun UrlBuilder.getEncodedPath(): String {
    val list = encodedPathSegments
    return if (list.isEmpty()) {
        ""
    } else if (list.size == 1) {
        // A single empty segment stands for the root and becomes "/"; more segments are joined
        // with '/', so ["", "x"] gives "/x".
        if (list.first().length == 0) "/" else list.first()
    } else {
        list.joinToString("/")
    }
}

fun Modifier2.bottomUp(state: FrostedAnimator, staggerIndex: Int, staggerDelay: Float): Modifier2 {
    val modifier = StaggerDirection.BottomUp
    return then(ColorKt.graphicsLayer(ModifierCompanion, StaggerLayerBlock(staggerIndex, modifier, state, staggerDelay)))
}

fun isPathUnsafe(c: Char): Boolean {
    // True for tab, space through '/', ';' through '@', '[' through '`' and '{' through '~';
    // digits, letters and ':' give false.
    return c == '\t' || c in ' '..'/' || c in ';'..'@' || c in '['..'`' || c in '{'..'~'
}

fun isDigit(c: Char): Boolean {
    return c in '0'..'9'
}

fun isAllowedUrlChar(c: Char): Boolean {
    return c in '\u0000'..'\u0008' || c in '\n'..'\u001f' || c in '0'..'9' || c == ':' || c in 'a'..'z' || c in 'A'..'Z' || c in '\u007f'..'ÿ'
}

fun isUnreservedChar(c: Char): Boolean {
    return c in '\u0000'..'/' || c in 'J'..'ÿ'
}

fun filterKeys(map: Map<String?, EntryFlags?>, lambda: (String?) -> Boolean): ArrayList<String?> {
    val filteredMap = LinkedHashMap<String?, EntryFlags?>()
    for ((key, value) in map) {
        // Keys are kept only when their flags are neither disabled nor hidden; the LinkedHashMap
        // keeps the input order before the lambda filters.
        val disabled = value?.disabled!!
        if (!disabled && !value!!.hidden) {
            filteredMap[key] = value
        }
    }
    return filteredMap.keys.filterTo(ArrayList<String?>()) { lambda(it) }
}

fun parseResponse(
    jsonReader: JsonReader,
    queryRequest: Source2,
    uuid: UUID?,
    responseParser: Response2,
    ranges: Set<String?>
): ApiResponse {
    // Reads one top-level object; unknown fields are skipped, and errors, extensions and data may
    // come in any order.
    jsonReader.beginObject()
    var deferredData: Query? = null
    var extensions: Map<*, *>? = null
    var list: List<Any?>? = null
    while (jsonReader.hasNext()) {
        when (jsonReader.nextName()) {
            "errors" -> {
                list = parseErrors(jsonReader)
            }

            "extensions" -> {
                val obj = readJsonValue(jsonReader)
                extensions = obj as? Map<*, *>
            }

            "data" -> {
                val jsonWriter = MapJsonWriter()
                jsonWriter.beginObject()
                // The variables are written into an in-memory map, and the names whose value is
                // false become the keys passed to the response.
                queryRequest.serializeVariables(jsonWriter, responseParser, true)
                jsonWriter.endObject()
                check(jsonWriter.done)

                val map2 = jsonWriter.root as Map<String, Any?>
                val dataKeys = map2.filter { entry -> entry.value == false }.keys
                val hashMap = LinkedHashMap<String, Any?>()
                hashMap.putAll(responseParser.adapterMap)
                // The error list passed here holds only the errors read before the data field.
                val fullResponse = Response2(hashMap, dataKeys, ranges, list)
                val adapter2 = Adapters.wrapObject(queryRequest.adapter())
                deferredData = adapter2.fromJson(jsonReader, fullResponse) as Query
            }

            else -> {
                jsonReader.skipValue()
            }
        }
    }
    jsonReader.endObject()
    // A missing request id is replaced by a random UUID, and a missing or non-map extensions value
    // by an empty map.
    val requestUuid = uuid ?: UUID.randomUUID()
    val extensions3 = extensions ?: emptyMap<Any?, Any?>()
    return ApiResponse(requestUuid, queryRequest, deferredData, list, null, extensions3, Status.empty, false)
}

/**
 * Least-squares fit of a polynomial of degree at most 2 through [count] points,
 * solved by Gram-Schmidt QR decomposition; the coefficients are written to [coefficients].
 */
fun fitPolynomial(x: FloatArray, y: FloatArray, count: Int, coefficients: FloatArray) {
    if (count == 0) {
        InlineChecks.throwIllegalArgument("At least one point must be provided")
    }
    // At most a quadratic is fitted, and fewer points lower the degree: one point gives a
    // constant, two give a line; coefficients must hold degree plus one values.
    val degree = Math.min(2, count - 1)
    val termCount = degree + 1
    val powers = Array(termCount) { FloatArray(count) }
    var point = 0
    while (point < count) {
        // Row t of powers holds x raised to t for each point, built by repeated multiplication.
        powers[0][point] = 1.0f
        for (term in 1 until termCount) {
            powers[term][point] = powers[term - 1][point] * x[point]
        }
        ++point
    }
    val orthonormal = Array(termCount) { FloatArray(count) }
    val upper = Array(termCount) { FloatArray(termCount) }
    var row = 0
    while (row < termCount) {
        val basis = orthonormal[row]
        powers[row].copyInto(basis, 0, 0, count)
        for (previous in 0 until row) {
            // Gram-Schmidt subtracts the projection on each earlier basis vector, so the rows of
            // orthonormal end up orthogonal.
            val previousBasis = orthonormal[previous]
            val projection = dot(basis, previousBasis)
            for (index in 0 until count) {
                basis[index] = basis[index] - (projection * previousBasis[index])
            }
        }
        var norm = Math.sqrt(dot(basis, basis).toDouble()).toFloat()
        // The norm is clamped so that repeated x values do not cause a divide by zero.
        if (norm < 1.0E-6f) {
            norm = 1.0E-6f
        }
        val scale = 1.0f / norm
        var index = 0
        while (index < count) {
            basis[index] = basis[index] * scale
            index += 1
        }
        val upperRow = upper[row]
        for (column in 0 until termCount) {
            // upper is the R factor: entries below the diagonal are zero, the rest are projections
            // of the power columns on the basis.
            upperRow[column] = if (column < row) 0.0f else dot(basis, powers[column])
        }
        row += 1
    }
    // Back substitution from the highest term down; for x [0,1] and y [1,3] it gives
    // coefficients[1]=2, then coefficients[0]=1, so y = 1 + 2x.
    var current = degree
    while (true) {
        if (-1 >= current) {
            return
        }
        var value = dot(orthonormal[current], y)
        val upperRow = upper[current]
        for (column in degree downTo current + 1) {
            value -= upperRow[column] * coefficients[column]
        }
        coefficients[current] = value / upperRow[current]
        current -= 1
    }
}

fun rememberState(composer: Composer): FrostedAnimator {
    // The animator is made once, on first composition, and the same instance is returned
    // afterwards.
    var internalFrameState = composer.rememberedValue()
    if (internalFrameState == ComposerDefaults.empty) {
        internalFrameState = FrostedAnimator()
        composer.updateRememberedValue(internalFrameState)
    }
    return internalFrameState as FrostedAnimator
}

suspend fun getAuthToken(runtime: Runtime, includeNames: Boolean): String? {
    // When no auth plugin or session exists, the result is "" if includeNames is set, else null.
    var defaultValue = if (includeNames) "" else null
    val authProvider = (runtime as ClientConfig).pluginRegistry
    val authManager = authProvider.installed
    // The installed plugin under the key "auth" is used as the session source; any other type
    // gives no token.
    val tokenAuth = (authManager["auth"]) as? TaskDefaults
    var accessToken = (tokenAuth as SessionProvider?)?.currentSession()
    var token = accessToken?.accessToken
    return token ?: defaultValue
}

suspend fun readResponseBody(scope: HttpClient): ByteArrayHttpCall {
    var init = d0_2.i(scope.response().rawContent())
    // The whole raw body is read into memory, and the call is rebuilt with the same client,
    // request and response plus these bytes.
    var rem = SourceReading.readBytes(init, -1)
    return ByteArrayHttpCall(scope.client, scope.request(), scope.response(), rem)
}

fun UrlBuilder.getEncodedPath2(value: String) {
    // A blank value clears the path, and "/" maps to the shared root path list.
    var result = if (value.isBlank()) {
        emptyList<String>()
    } else if (value == "/") {
        UrlPaths.rootPath
    } else {
        value.split(*charArrayOf()).toMutableList()
    }
    assignPathSegments(result)
}
