/*
 * Packs four unrelated callbacks into one Function1, and the kind field picks which one runs on
 * each call. The four constructor slots hold whatever that branch casts them to, and the invoke
 * argument is the per-call input. Kind 0 writes an adjusted value to an animation and may stop it.
 * Kind 1 advances a list of animations by one frame. Kind 2 sets a flag and navigates. Any other
 * kind reads from a channel into a buffer. Every branch returns Unit, so results go out only
 * through the captured Ref holders and state objects.
 */
package app.ui

import android.os.Bundle
import java.net.SocketTimeoutException
import java.nio.ByteBuffer
import java.nio.channels.ReadableByteChannel
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.job
import navigation.RouteController
import okio.BufferedSource
import request.RequestData
import routing.RouteDestination
import routing.RouteEntry
import state.MutableState2
import state.ObservableValue
import timeout.TimeoutErrors

/** One function object for several callbacks; [kind] selects which one runs. */
class MyMusicPlayerService(
    @JvmField val kind: Int,
    @JvmField val executor: Any?,
    @JvmField val item: Any?,
    @JvmField val event: Any?,
    @JvmField val context: Any?
) : Function1<Any?, Any?> {

    /**
     * Builds the kind 2 callback, but the slots are not in parameter order: the controller goes
     * into executor, the destination into item, the bundle into event and the BooleanRef into
     * context.
     */
    constructor(booleanRef: Ref.BooleanRef, controller: RouteController, destination: RouteDestination, bundle: Bundle?) :
            this(2, controller, destination, bundle, booleanRef)

    @Suppress("UNCHECKED_CAST")
    @OptIn(InternalCoroutinesApi::class)
    override fun invoke(obj: Any?): Any? {
        // Each branch casts the slots back to the types expected for that kind, so a callback
        // built with mismatched slots throws ClassCastException on its first call.
        when (kind) {
            0 -> {
                val animatable = executor as Animatable
                val cachePolicy = item as CachePolicy
                val function1 = event as ((Any?) -> Any?)?
                val booleanRef = context as Ref.BooleanRef
                val labels = obj as Labels
                AnimationRunner.updateState(labels, animatable.state)
                val valueState = labels.valueState
                // When coerceValue returns something other than the current value, the adjusted
                // value is written to both states, the listener runs, the labels are stopped and
                // booleanRef becomes true. Otherwise only the listener runs.
                val adjusted = Animatable.coerceValue(animatable, valueState.getValue())
                if (adjusted != valueState.getValue()) {
                    animatable.state.valueState.setValue(adjusted)
                    cachePolicy.valueState.setValue(adjusted)
                    function1?.invoke(animatable)
                    labels.stop()
                    booleanRef.element = true
                } else {
                    function1?.invoke(animatable)
                }
                return Unit
            }
            1 -> {
                val stateHolder = executor as MutableState2
                val bookStyle = item as BookStyle
                val floatRef = event as Ref.FloatRef
                val scope = context as CoroutineScope
                val longValue = obj as Long
                val value = stateHolder.getValue() as ObservableValue?
                val frameTime = if (value != null) (value.getValue() as Number).toLong() else longValue
                val animations = bookStyle.animations
                // Restart timing on the first frame or when the duration scale changed.
                if (bookStyle.startTime == Long.MIN_VALUE ||
                    floatRef.element != AnimationRunner.durationScale(scope.coroutineContext)
                ) {
                    // Resetting startTime alone is not enough, so every animation is also flagged
                    // to re-anchor its own start on the next played frame.
                    bookStyle.startTime = longValue
                    val content = animations.content
                    val size = animations.size
                    for (i in 0 until size) {
                        (content[i] as CollectChaptersContinuation).needsReset = true
                    }
                    floatRef.element = AnimationRunner.durationScale(scope.coroutineContext)
                }
                val scale = floatRef.element
                if (scale == 0.0f) {
                    // Animations are disabled: jump straight to the target values.
                    val content = animations.content
                    val size = animations.size
                    for (i in 0 until size) {
                        val animation = content[i] as CollectChaptersContinuation
                        val target = animation.animation.targetValue
                        animation.valueState.setValue(target)
                        // Keeping needsReset set means a later frame with a non-zero scale starts
                        // each animation from elapsed 0 rather than from a stale start time.
                        animation.needsReset = true
                    }
                } else {
                    // Long divided by Float gives a Float, and toLong truncates it; for example,
                    // frameTime 1000, startTime 400 and scale 2.0 give a play time of 300.
                    val playTime = ((frameTime - bookStyle.startTime) / scale).toLong()
                    val content = animations.content
                    val size = animations.size
                    var allFinished = true
                    for (i in 0 until size) {
                        val animation = content[i] as CollectChaptersContinuation
                        if (!animation.isFinished) {
                            animation.parent.dirtyState.setValue(false)
                            // A flagged animation takes the current play time as its zero, so its
                            // first elapsed value is 0.
                            if (animation.needsReset) {
                                animation.needsReset = false
                                animation.playStartTime = playTime
                            }
                            val elapsed = playTime - animation.playStartTime
                            val current = animation.animation.valueAt(elapsed)
                            animation.valueState.setValue(current)
                            // Once finished, an animation is skipped on later frames and keeps its
                            // last written value.
                            animation.isFinished = animation.animation.isFinishedAt(elapsed)
                        }
                        if (!animation.isFinished) {
                            allFinished = false
                        }
                    }
                    // runningState stays true while any animation is unfinished; an empty list
                    // sets it to false.
                    bookStyle.runningState.setValue(!allFinished)
                }
                return Unit
            }
            2 -> {
                val booleanRef = context as Ref.BooleanRef
                val controller = executor as RouteController
                val destination = item as RouteDestination
                val bundle = event as Bundle?
                val entry = obj as RouteEntry
                // The flag is set before navigateTo, so it stays true even if navigateTo throws.
                booleanRef.element = true
                controller.navigateTo(destination, bundle, entry, emptyList())
                return Unit
            }
            else -> {
                // Every kind other than 0, 1 and 2 lands here.
                val readCount = executor as Ref.IntRef
                val channel: ReadableByteChannel = item as BufferedSource
                val request = event as RequestData
                val callContext = context as CoroutineContext
                val buffer = obj as ByteBuffer
                val read: Int
                try {
                    read = channel.read(buffer)
                } catch (cause: Throwable) {
                    // A cancelled job reports its own cancellation instead of the read failure.
                    var error = cause
                    // The job extension throws when the context has no Job, and
                    // getCancellationException throws for an active job; runCatching turns both
                    // into null, so the original error is kept.
                    val cancellation = runCatching { callContext.job.getCancellationException() }.getOrNull()
                    if (cancellation != null) {
                        error = cancellation
                    }
                    // Socket timeouts are wrapped together with the request; all other errors are
                    // rethrown as they are.
                    throw if (error is SocketTimeoutException) TimeoutErrors.socketTimeoutError(request, error) else error
                }
                // The channel's byte count is reported through readCount, and it is -1 at end of
                // stream.
                readCount.element = read
                return Unit
            }
        }
    }
}
