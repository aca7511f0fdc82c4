/*
 * Wraps one target object as a zero-argument function and uses the integer selector to choose
 * which of thirteen small actions runs on it. Each action casts target to the type it needs, so a
 * selector paired with the wrong target throws ClassCastException. Actions with no value to give
 * back return Unit, and the rest return a Boolean, a count, a BigInteger, a model or null.
 */
package app.titlesearch

import android.app.ActivityOptions
import android.app.PendingIntent
import android.app.RemoteAction
import android.os.Build
import android.util.Log
import anime.AnimeContext
import anime.ContextStates
import app.carousel.OffsetHolder
import color.ColorValue
import compat.ActivityOptionsHelper
import errors.Failures
import extensions.Trace
import loading.ModelLoader
import app.nav.transition.PredictiveBackController
import okio.blackholeSink
import okio.buffer
import reader.AudioReader
import reader.ReaderMode
import serialization.ContentSerializer
import serialization.CountingSink
import span.ColorLookup
import texture.VarTextureEntry
import transform.Defaults
import transform.TransformReference
import versioning.Directory
import view.InternalTextureView
import java.lang.reflect.Modifier
import java.math.BigInteger

/**
 * Shared zero-argument callback: [selector] picks the action that runs on [target].
 */
class DispatchFunction0(
    val target: Any?,
    val selector: Int
) : () -> Any? {

    /**
     * Fixes selector 4, so invoking it starts a BASE download on the reader.
     */
    constructor(reader: AudioReader) : this(reader, 4)

    /**
     * Any selector outside 0–11, negatives included, falls through to resolveColor.
     */
    override fun invoke(): Any? = when (selector) {
        0 -> loadModel()
        1 -> markSwiping()
        2 -> hasPositiveOffset()
        3 -> measureSize()
        4 -> startBaseDownload()
        5 -> readData()
        6 -> closeTransform()
        7 -> sendActionIntent()
        8 -> clearItemSelection()
        9 -> contextState()
        10 -> isWindowExtensionsValid()
        11 -> versionNumber()
        else -> resolveColor()
    }

    private fun loadModel(): Any? = let {
        val matcher = target as TitleMatcher
        // Any exception thrown while loading is swallowed and turned into null.
        runCatching { ModelLoader.load(matcher.assets, "titlematch/v1") }.getOrNull()
    }

    private fun markSwiping(): Any? = let {
        val controller = target as PredictiveBackController
        // The flag is set before updateEnabled so that the recalculation sees the swipe.
        controller.isSwiping = true
        controller.updateEnabled()
        Unit
    }

    /**
     * True only for a strictly positive offset, so zero and negative values give false. A
     * non-Number current value throws.
     */
    private fun hasPositiveOffset(): Any? = let {
        val holder = target as OffsetHolder
        (holder.offset.current() as Number).toFloat() > 0f
    }

    private fun measureSize(): Any? = let {
        val serializer = target as ContentSerializer
        // Serializes into a sink that throws the bytes away while counting them, so the output
        // size is known without keeping the output.
        val sink = CountingSink(blackholeSink())
        val buffered = sink.buffer()
        serializer.write(buffered)
        // Buffered bytes must reach the counting sink before byteCount is read, or the count can
        // come out short.
        buffered.flush()
        val count = sink.byteCount
        val iterator = serializer.entries.values.iterator()
        // The count is returned only when entries is empty. Any entry still present makes the call
        // throw.
        if (iterator.hasNext()) {
            throw Failures.unexpectedElementType(iterator)
        }
        count
    }

    private fun startBaseDownload(): Any? = let {
        val reader = target as AudioReader
        reader.startDownload(ReaderMode.BASE)
        Unit
    }

    private fun readData(): Any? = let {
        val errorVar = target as VarTextureEntry
        errorVar.data()
    }

    private fun closeTransform(): Any? = let {
        val widget = target as TransformReference
        widget.close()
        Unit
    }

    private fun sendActionIntent(): Any? = let {
        val action = target as RemoteAction
        val intent = action.actionIntent
        // On API 34 and above, a cancelled intent is logged and swallowed. On older APIs a
        // CanceledException propagates to the caller.
        if (Build.VERSION.SDK_INT >= 34) {
            try {
                intent.send(ActivityOptionsHelper.withBackgroundStart(ActivityOptions.makeBasic()).toBundle())
            } catch (e: PendingIntent.CanceledException) {
                Log.e("TextClassification", "error sending pendingIntent: $intent error: $e")
            }
        } else {
            intent.send()
        }
        Unit
    }

    private fun clearItemSelection(): Any? = let {
        val launcher = target as InternalTextureView
        // Passing null clears the current item selection.
        launcher.applyItemSelection(null)
        Unit
    }

    private fun contextState(): Any? = let {
        val detector = target as AnimeContext
        // A disabled context always yields Defaults.NONE instead of its state.
        if (detector.isEnabled) ContextStates.stateOf(detector) else Defaults.NONE
    }

    private fun isWindowExtensionsValid(): Any? = let {
        val descriptor = target as Trace
        // A missing class or method throws ClassNotFoundException or NoSuchMethodException rather
        // than returning false.
        val clazz =
            descriptor.programClassLoader.loadClass("androidx.window.extensions.WindowExtensionsProvider")
        val method = clazz.getDeclaredMethod("getWindowExtensions")
        val returnType =
            descriptor.programClassLoader.loadClass("androidx.window.extensions.WindowExtensions")
        // True only when the declared return type is exactly the loaded class and the method is
        // public.
        method.returnType == returnType && Modifier.isPublic(method.modifiers)
    }

    private fun versionNumber(): Any? = let {
        val cache = target as Directory
        // Packs the version as major shifted left 64 bits, OR minor shifted left 32 bits, OR
        // patch. For example, 1.2.3 gives 2^64 + 2·2^32 + 3. BigInteger is used because major
        // shifted by 64 no longer fits in a Long.
        val result = BigInteger.valueOf(cache.major.toLong())
            .shiftLeft(32)
            .or(BigInteger.valueOf(cache.minor.toLong()))
            .shiftLeft(32)
            .or(BigInteger.valueOf(cache.patch.toLong()))
        result
    }

    private fun resolveColor(): Any? = let {
        val graph = target as ColorLookup
        val colorValue = graph.state.value as ColorValue
        // Both packed float halves NaN: the value is unspecified.
        if (colorValue.packed == 9205357640488583168L || ColorValue.isInvalid(colorValue.packed)) {
            null
        } else {
            // Otherwise the packed color is resolved through the lookup.
            graph.lookup.resolve(colorValue.packed)
        }
    }
}
