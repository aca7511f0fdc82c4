/*
 * Gathers small helpers that keep no state of their own: protobuf size sums, integer and string
 * hash combiners, string concatenation into new or existing builders, path builders, and Compose
 * composer steps for groups, nodes and remembered values. Two of the helpers rethrow the exception
 * of a failed Result before returning an empty holder. The composer helpers change the composer's
 * open groups, so callers must balance them: resolveScope opens two replace groups, and writeFlags
 * closes three.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_FUNCTION_RETURN_TYPE")
@file:OptIn(InternalComposeApi::class)

package app.ui

import android.content.res.TypedArray
import android.media.MediaDrm
import android.media.MediaMetadataRetriever
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.Updater
import androidx.compose.runtime.composeRuntimeError
import androidx.compose.ui.graphics.vector.PathBuilder
import com.google.crypto.tink.shaded.protobuf.CodedOutputStream
import org.koin.compose.LocalKoinScope
import org.koin.core.scope.Scope
import kotlin.jvm.internal.Intrinsics
import kotlin.jvm.internal.Ref
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.TimeUnit

object TextUtils2 {

    @JvmStatic
    fun sumSerializedSizes4(p0: Int, p1: Int, p2: Int, p3: Int) = CodedOutputStream.computeUInt32SizeNoTag(p0) + p1 + p2 + p3

    @JvmStatic
    fun networkTypeName(p0: Int): String {
        // Codes 1 to 6 map to names, and any other code, including 0, gives the text "null" rather
        // than a null reference.
        return when (p0) {
            1 -> "NOT_REQUIRED"
            2 -> "CONNECTED"
            3 -> "UNMETERED"
            4 -> "NOT_ROAMING"
            5 -> "METERED"
            6 -> "TEMPORARILY_UNMETERED"
            else -> "null"
        }
    }

    @JvmStatic
    fun Composer.writeFlags(p0: Boolean, p1: Boolean, p2: Boolean) {
        // Each flag ends a node (true) or a replace group (false).
        if (p0) endNode() else endReplaceGroup()
        if (p1) endNode() else endReplaceGroup()
        if (p2) endNode() else endReplaceGroup()
    }

    @JvmStatic
    fun hashCombine(p0: Int, p1: Int, p2: Int): Int {
        // Int.hashCode() is the value itself, so this is (p0 + p1) * p2, wrapping on overflow; for
        // example, (2, 3, 31) gives 155.
        return (p0.hashCode() + p1) * p2
    }

    @JvmStatic
    fun sumSerializedSizes3(p0: Int, p1: Int, p2: Int) = CodedOutputStream.computeTagSize(p0) + p1 + p2

    @JvmStatic
    fun hashStringCombine(
        p0: String,
        p1: Int,
        p2: Int,
    ): Int {
        // Same shape as hashCombine, using the string's hash; "a" hashes to 97, so ("a", 0, 31)
        // gives 3007.
        return (p1 + p0.hashCode()) * p2
    }

    @JvmStatic
    fun readNewMessage(p0: Composer): MutableInteractionSource {
        // Stores the new source as the composer's remembered value, so later compositions read it
        // back instead of creating another.
        return MutableInteractionSource().apply { p0.updateRememberedValue(this) }
    }

    @JvmStatic
    fun newPoint(x: Float, y: Float): PathBuilder {
        // The returned builder's path starts at (x, y) and has no segments yet.
        return PathBuilder().apply { moveTo(x, y) }
    }

    @JvmStatic
    fun newBounds(x1: Float, y1: Float, x2: Float, y2: Float): PathBuilder {
        return PathBuilder().apply {
            // The result is a single straight segment from (x1, y1) to (x2, y2).
            moveTo(x1, y1)
            lineTo(x2, y2)
        }
    }

    @JvmStatic
    fun concatIntString(p0: Int, p1: String) = p0.toString() + p1

    @JvmStatic
    fun appendLong(
        p0: Long,
        p1: String,
    ): String {
        // The long goes after the string: (5, "n=") gives "n=5".
        return StringBuilder(p1).append(p0).toString()
    }

    @JvmStatic
    fun concat5(
        p0: String,
        p1: String,
        p2: String,
        p3: String,
        p4: String,
    ): String {
        return StringBuilder(p0)
            .append(p1)
            .append(p2)
            .append(p3)
            .append(p4)
            .toString()
    }

    @JvmStatic
    fun appendObject(
        p0: Any?,
        p1: String,
    ): String {
        // A null p0 appends the text "null".
        return StringBuilder(p1).append(p0).toString()
    }

    @JvmStatic
    fun concat3(p0: String, p1: String, p2: String) = p0 + p1 + p2

    /** Adds the part, trimmed, to the token list (an empty part stays as an empty token). */
    @JvmStatic
    fun addToken(part: String, tokens: MutableList<String>) {
        tokens.add(part.trim())
    }

    @JvmStatic
    fun StringBuilder.appendIntChar(p0: Int, p1: Char): String {
        // Appends to the receiver in place, then returns all of its content, not just the two
        // appended values.
        append(p0)
        append(p1)

        return toString()
    }

    @JvmStatic
    fun StringBuilder.appendIntString(p0: Int, p1: String): String {
        append(p0)
        append(p1)
        return toString()
    }

    @JvmStatic
    fun StringBuilder.appendStrings3(p0: String, p1: String, p2: String): String {
        append(p0)
        append(p1)
        append(p2)
        return toString()
    }

    @JvmStatic
    fun StringBuilder.appendFour(
        p0: String,
        p1: String,
        p2: String,
        p3: String,
    ) {
        // Returns nothing, and the receiver keeps the four appended strings.
        append(p0)
        append(p1)
        append(p2)
        append(p3)
    }

    @JvmStatic
    fun Any?.checkNull() {
        // Only null passes; any non-null receiver throws ClassCastException.
        if (this != null) {
            throw ClassCastException()
        }
    }

    @JvmStatic
    fun toLowerLocale(
        checked: Locale,
        checkedName: String,
        text: String,
        locale: Locale,
        resultName: String,
    ): String {
        // Throws NullPointerException naming checkedName if checked is null. Lowercasing uses
        // locale, which may differ from checked.
        Intrinsics.checkNotNullExpressionValue(checked, checkedName)
        val lowercase = text.lowercase(locale)
        Intrinsics.checkNotNullExpressionValue(lowercase, resultName)
        return lowercase
    }

    @JvmStatic
    fun String.addTrimmed(strings: ArrayList<String>) {
        strings.add(trim())
    }

    @JvmStatic
    fun String.fail(): KotlinNothingValueException {
        // composeRuntimeError always throws, so the return is never reached; the type only lets
        // callers write throw before the call.
        composeRuntimeError(this)
        return KotlinNothingValueException()
    }

    @JvmStatic
    fun Composer.resolveScope(startKey: Int, scopeComposer: Composer, endKey: Int): Scope {
        // Reads the Koin scope from the composition local between two replace-group openings, and
        // the caller must end both groups, innermost first.
        startReplaceGroup(startKey)
        val scope = scopeComposer.consume(LocalKoinScope)
        startReplaceGroup(endKey)
        return scope
    }

    @JvmStatic
    fun <N> emitNode(
        key: Int,
        composer: Composer,
        emitter: (N, Int) -> Unit,
        nodeComposer: Composer,
        setter: N.() -> Unit,
    ) {
        // set applies the emitter only when the node is new or the key differs from the last
        // composition, while reconcile runs the setter on every composition.
        Updater<N>(composer).set(key, emitter)
        Updater<N>(nodeComposer).reconcile(setter)
    }

    @JvmStatic
    fun AutoCloseable.closeQuietly() {
        when (this) {

            is AutoCloseable -> {
                // Closes the receiver directly, so an exception thrown by close() reaches the
                // caller.
                close()
            }

            is ExecutorService -> {
                if (this !== ForkJoinPool.commonPool()) {
                    var terminated = isTerminated

                    if (!terminated) {
                        shutdown()
                        var interrupted = false

                        while (!terminated) {
                            try {
                                terminated = awaitTermination(1, TimeUnit.DAYS)
                            } catch (e: InterruptedException) {
                                if (!interrupted) {
                                    shutdownNow()
                                    interrupted = true
                                }
                            }
                        }

                        // restore the interrupt flag swallowed while waiting
                        if (interrupted) {
                            Thread.currentThread().interrupt()
                        }
                    }
                }
            }

            is TypedArray -> recycle()
            is MediaMetadataRetriever -> release()
            is MediaDrm -> release()

            else -> {
                throw IllegalArgumentException()
            }
        }
    }

    // a failed coroutine result carries its exception, which is rethrown here
    @JvmStatic
    val Any?.newObjectRef: Ref.ObjectRef<Any?>
        get() {
            if (this is Result.Failure) throw exception
            // Any other receiver yields a fresh holder whose element starts as null.
            return Ref.ObjectRef()
        }

    @JvmStatic
    val String.newBuilder: StringBuilder get() = StringBuilder().append(this)

    @JvmStatic
    fun Any?.newArrayList(): ArrayList<Any?> {
        // Same failure check as newObjectRef; otherwise returns a new empty list, whatever the
        // receiver is.
        if (this is Result.Failure) throw exception
        return ArrayList()
    }

    @JvmStatic
    fun LinkedHashMap<String, Any?>.putNewList(p0: String): ArrayList<Any?> {
        // Replaces any value already under p0, and the caller fills the returned list, which is
        // the same object stored in the map.
        return ArrayList<Any?>().apply { put(p0, this) }
    }
}
