@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_FUNCTION_RETURN_TYPE")

package app.ui

import android.content.res.TypedArray
import android.media.MediaDrm
import android.media.MediaMetadataRetriever
import callbacks.Composer
import callbacks.updateKey
import callbacks.updateNode
import com.google.crypto.tink.shaded.protobuf.m
import di.KoinScope
import errors.reportError
import gestures.ClickHandler
import io.ktor.websocket.w_2
import kotlin.jvm.internal.Intrinsics
import kotlin.jvm.internal.Ref
import nodes.ComposeNodeEmitter
import nodes.NodeSetter
import scopes.currentScope
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.TimeUnit

/**
 * Helpers that return fresh objects or join values in a fixed order; callers depend on that order.
 */
object TextUtils2 {

    @JvmStatic
    fun sumSerializedSizes4(p0: Int, p1: Int, p2: Int, p3: Int) = m.V(p0) + p1 + p2 + p3

    @JvmStatic
    fun networkTypeName(p0: Int): String {
        // Codes outside 1 to 6 yield the four-letter text "null", not a null reference.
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
        writeBoolean(p0)
        writeBoolean(p1)
        writeBoolean(p2)
    }

    @JvmStatic
    fun hashCombine(p0: Int, p1: Int, p2: Int): Int {
        // An Int's hashCode is the value itself, so hashCombine(0, 62, 31) is 1922.
        return (p0.hashCode() + p1) * p2
    }

    @JvmStatic
    fun sumSerializedSizes3(p0: Int, p1: Int, p2: Int) = m.U(p0) + p1 + p2

    @JvmStatic
    fun hashStringCombine(
        p0: String,
        p1: Int,
        p2: Int,
    ): Int {
        return (p1 + p0.hashCode()) * p2
    }

    @JvmStatic
    fun readNewMessage(p0: Composer): ClickHandler {
        return ClickHandler().apply { p0.rememberValue(this) }
    }

    @JvmStatic
    fun newPoint(x: Float, y: Float): w_2 {
        return w_2(2).apply { k(x, y) }
    }

    @JvmStatic
    fun newBounds(x1: Float, y1: Float, x2: Float, y2: Float): w_2 {
        return w_2(2).apply {
            k(x1, y1)
            i(x2, y2)
        }
    }

    @JvmStatic
    fun concatIntString(p0: Int, p1: String) = p0.toString() + p1

    @JvmStatic
    fun appendLong(
        p0: Long,
        p1: String,
    ): String {
        // The text comes first and the number second: appendLong(5, "x") gives "x5".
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
        // A null p0 is appended as the text "null".
        return StringBuilder(p1).append(p0).toString()
    }

    @JvmStatic
    fun concat3(p0: String, p1: String, p2: String) = p0 + p1 + p2

    @JvmStatic
    fun StringBuilder.appendIntChar(p0: Int, p1: Char): String {
        // This changes the receiver and returns all of its content, not only the appended part.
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
        append(p0)
        append(p1)
        append(p2)
        append(p3)
    }

    @JvmStatic
    fun Any?.checkNull() {
        // Only a null receiver returns normally; any other value throws.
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
        // A null checked throws, with checkedName in the message.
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
        // The error is reported here, but the exception is only returned, so the caller must throw
        // it.
        reportError(this)
        return KotlinNothingValueException()
    }

    @JvmStatic
    fun Composer.resolveScope(startKey: Int, scopeComposer: Composer, endKey: Int): KoinScope {
        // Both groups stay open on return. The caller must end them in reverse order, and the
        // scope is resolved before the second group opens.
        startGroup(startKey)
        val scope = currentScope(scopeComposer)
        startGroup(endKey)
        return scope
    }

    @JvmStatic
    fun emitNode(
        key: Int,
        composer: Composer,
        emitter: ComposeNodeEmitter,
        nodeComposer: Composer,
        setter: NodeSetter,
    ) {
        // The key is updated before the node.
        updateKey(key, emitter, composer)
        updateNode(nodeComposer, setter)
    }

    @JvmStatic
    fun AutoCloseable.closeQuietly() {
        when (this) {

            is AutoCloseable -> {
                // Exceptions from close are not caught and reach the caller.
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
            return Ref.ObjectRef()
        }

    @JvmStatic
    val String.newBuilder: StringBuilder get() = StringBuilder().append(this)

    @JvmStatic
    fun Any?.newArrayList(): ArrayList<Any?> {
        // A failure rethrows its exception. Any other receiver is ignored and an empty list is
        // returned.
        if (this is Result.Failure) throw exception
        return ArrayList()
    }

    @JvmStatic
    fun LinkedHashMap<String, Any?>.putNewList(p0: String): ArrayList<Any?> {
        // This replaces any value already stored under p0. The stored list is returned so the
        // caller can fill it in place.
        return ArrayList<Any?>().apply { put(p0, this) }
    }
}
