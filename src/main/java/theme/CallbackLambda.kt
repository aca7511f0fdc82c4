/*
 * Adapts several unrelated callbacks to one Function1 that picks its behaviour from kind. The
 * three captured values are cast back to the types that branch expects, and the argument is cast
 * the same way. The branches cover six jobs. One feeds decay animation frames into a scroll
 * target. Others register a key in a state holder, attach a lifecycle observer, or fail a channel
 * and hand back its queued elements. The rest draw a shape outline shifted by one pixel, bundle
 * three callbacks into a disposer, or add a bearer token to a request.
 */
package theme

import animation.AnimationFrame
import animation.DisposeActions
import animation.ErrorCallback
import androidx.lifecycle.y_2
import api.ClientSettings
import common.Shared
import drawing.DrawArea
import effects.EffectStyle
import gestures.ScrollTarget
import graphics.OutlinePaint
import graphics.ShapeOutline
import http.RequestSpec
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import observe.ObservedTarget
import observe.TargetObserver
import outline.OutlineDrawing
import queue.ChannelQueue
import runtime.EffectScope
import runtime.MutableCell
import saveable.DropCallback
import saveable.RegistryDisposer
import saveable.StateHolder
import saveable.StateRegistry
import state.CallbacksDisposer
import transform.CanvasTransform

/**
 * Kinds 0 to 5 select a branch, and any other kind takes the request-authorization branch.
 */
class CallbackLambda(val first: Any?, val second: Any?, val third: Any?, val kind: Int) : Function1<Any?, Any?> {
    /**
     * The order is swapped on purpose: travelled is stored as second and velocity as third, which
     * is how branch 0 reads them back.
     */
    constructor(previous: Ref.FloatRef, velocity: ScrollTarget, travelled: Ref.FloatRef) : this(previous, travelled, velocity, 0)

    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                val previous = first as Ref.FloatRef
                val velocity = third as ScrollTarget
                val travelled = second as Ref.FloatRef
                val frame = p1 as AnimationFrame
                val state = frame.valueState
                // Example: if previous is 4 and the frame value is 10, delta is 6. That 6 is the
                // step to scroll since the last frame.
                val delta = (state.value as Number).toFloat() - previous.element
                // margin is what scrollBy reports for the delta. Branch 0 compares it against the
                // delta that was asked for.
                val margin = velocity.scrollBy(delta)
                previous.element = (state.value as Number).toFloat()
                // travelled ends up holding the latest frame velocity, not a distance. The caller
                // reads this as its result.
                travelled.element = (frame.velocity as Number).toFloat()
                // With delta 6 and margin 5.2, the gap is 0.8, which is above 0.5, so the
                // animation stops. A gap of 0.5 or less lets it continue.
                if (abs(delta - margin) > 0.5f) frame.cancelAnimation()
                Unit
            }
            1 -> {
                val group = first as StateHolder
                val value = third as StateRegistry
                val registries = group.registries
                // A key that is already registered throws IllegalArgumentException before any
                // state is changed.
                require(!registries.contains(second)) { "Key $second was used multiple times " }
                // The restored entry for this key is dropped so it is not restored a second time
                // once the registry takes over.
                group.restoredStates.remove(second)
                registries.set(second, value)
                // The returned disposer holds the holder, the key and the registry, which is what
                // it needs to undo this registration.
                RegistryDisposer(group, second, value, 0)
            }
            2 -> {
                val lifecycle = first as y_2
                val home = second as ObservedTarget
                val route = third as MutableCell
                p1 as EffectScope
                val observer = TargetObserver(home, route)
                lifecycle.lifecycle.a(observer)
                // The result keeps both the lifecycle and the observer, so the observer can be
                // detached from the same lifecycle later.
                DisposeActions(7, lifecycle, observer)
            }
            3 -> {
                val message = first as ErrorCallback
                val source = second as ChannelQueue
                val pump = third as DropCallback
                val failure = p1 as Throwable
                // The error callback runs first, before the channel is closed and drained.
                message.invoke(failure)
                val channel = source.channel
                // Closing with the failure stops new elements from being sent. The loop below then
                // only sees what was already queued.
                channel.close(failure)
                while (true) {
                    // The loop stops at the first receive that yields no element.
                    val element = channel.tryReceive().getOrNull() ?: break
                    pump.invoke(element, failure)
                }
                Unit
            }
            4 -> {
                val outline = first as ShapeOutline
                val paint = second as OutlinePaint
                val style = third as EffectStyle
                val scope = p1 as DrawArea
                (scope.drawContext().transform as CanvasTransform).translate(1f, 1f)
                try {
                    val canvas = scope.drawContext().canvas()
                    // save and restore keep the canvas state changed by OutlineDrawing.prepare
                    // from leaking into later drawing.
                    canvas.save()
                    OutlineDrawing.prepare(canvas, outline, paint)
                    ShapeOutline.drawOn(canvas, outline, style.paint)
                    canvas.restore()
                } finally {
                    (scope.drawContext().transform as CanvasTransform).translate(-1f, -1f)
                }
                Unit
            }
            5 -> {
                val function = first as Function1<Any?, Any?>
                val function1 = second as Function1<Any?, Any?>
                val function2 = third as Function1<Any?, Any?>
                p1 as EffectScope
                // The EffectScope argument is only type-checked. The disposer is built from the
                // three captured functions alone.
                CallbacksDisposer(function, function1, function2, 0)
            }
            else -> {
                val accessToken = first as String
                val block = second as Function1<Any?, Any?>
                val account = third as ClientSettings
                val request = p1 as RequestSpec
                // The header value is the captured token after "Bearer ".
                Shared.setHeader(request, "Authorization", "Bearer $accessToken")
                block.invoke(request)
                // The optional hook runs last, so it sees both the header and the changes block
                // made.
                account.requestHook?.invoke(request)
                Unit
            }
        }
    }
}
