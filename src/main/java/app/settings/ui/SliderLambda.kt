/*
 * One two-argument callback serves three jobs picked by kind. Kind 0 composes stepRow and kind 1
 * composes TitleBlock, each from a title, an optional subtitle, a target and a step, with op as
 * the composer. Every other kind handles drags, and the four-argument constructor always sets kind
 * 2. While dragging, each delta moves the offset by delta/step in the opposite direction, and the
 * shared counter records the last whole offset so that a haptic fires only when that rounded value
 * changes.
 */
package app.settings.ui

import android.view.View
import feedback.performHaptic
import app.text.ThemeMode
import input.PointerChange
import java.io.Serializable
import kotlin.Unit
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt
import overlay.OverlayMetrics
import runtime.AnimatedFloat
import runtime.Composer
import runtime.ComposerKt
import ui.Modifier
import widgets.TitleBlock

class SliderLambda : Function2<Any?, Any?, Any?> {
    val kind: Int
    val step: Float
    val first: Serializable
    val second: Any?
    val third: Any?

    constructor(
        step: Float,
        counter: Ref.IntRef,
        view: View,
        offset: AnimatedFloat,
    ) {
        kind = 2
        this.step = step
        first = counter
        second = view
        third = offset
    }

    constructor(
        title: String,
        subtitle: String?,
        target: Any?,
        step: Float,
        changed: Int,
        kind: Int,
    ) {
        this.kind = kind
        first = title
        second = subtitle
        third = target
        this.step = step
    }

    override fun invoke(op: Any?, op2: Any?): Any? {
        when (kind) {
            0 -> {
                stepRow(
                    first as String,
                    second as String?,
                    third as SyncPhase,
                    step,
                    op as Composer,
                    ComposerKt.updateChangedFlags(1),
                )
            }
            1 -> {
                TitleBlock(
                    first as String,
                    second as String?,
                    third as Modifier,
                    step,
                    op as Composer,
                    ComposerKt.updateChangedFlags(3457),
                )
            }
            else -> {
                val counter = first as Ref.IntRef
                val view = second as View
                val targetOffset = third as AnimatedFloat
                val change = op as PointerChange
                val delta = op2 as Float
                // The change is consumed before the offset moves, so other pointer handlers see it
                // as already used.
                change.consume()
                OverlayMetrics.ITEM_SIZE
                // With step 40, a delta of 20 moves the offset from 3.0 to 2.5, which roundToInt
                // rounds to 3, so there is no haptic. A second delta of 20 gives 2.0, which rounds
                // to 2, so the counter updates and the haptic fires.
                targetOffset.setFloatValue(targetOffset.floatValue() - delta / step)
                var nextOffset = targetOffset.floatValue().roundToInt()
                if (nextOffset != counter.element) {
                    counter.element = nextOffset
                    view.performHaptic(ThemeMode.Light)
                }
            }
        }
        return Unit
    }
}
