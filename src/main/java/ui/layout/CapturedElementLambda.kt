package ui.layout

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import locals.ResolvedStreamFlow
import node.ViewHelper

/** Stores the current value of [ResolvedStreamFlow.localContainer] for [node] into [ref]. */
class CapturedElementLambda(
    @JvmField val ref: Ref.ObjectRef<Any?>,
    @JvmField val node: LibraryRepository
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        // Run through ViewHelper.observeReads. invoke returns Unit, so the value leaves through
        // ref.
        ref.element = ViewHelper.currentValueOf(node, ResolvedStreamFlow.localContainer)
    }
}
