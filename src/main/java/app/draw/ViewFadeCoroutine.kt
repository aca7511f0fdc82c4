/*
 * Offset animations that start with Light feedback: two functions snap to a signed offset, replace
 * the list, then settle back to 0, and one animates the indicator offset to a target.
 */
package app.draw

import app.animation.LambdaAdapter
import android.view.View
import app.ui.Animatable
import app.ui.OffsetModifier
import animation.animate
import app.helpers.FeedbackFactory
import haptics.TextStyle
import indicator.SourceHolder
import theme.IndicatorMotion
import runtime.MutableState

suspend fun viewFadeOut(view: View, animatable: Animatable, offset: Float, items: MutableState<List<Any?>>) {
    FeedbackFactory.perform(view, TextStyle.Light)

    // Set to negative offset
    animatable.snapTo(-offset)

    // last() throws NoSuchElementException on an empty list, before the list is replaced.
    val lastItem = listOf(items.value.last())
    items.value = items.value.s() + lastItem

    // Animate back to offset 0
    animatable.animateTo(0f, IndicatorMotion.settleSpec())
}

/**
 * Same steps as viewFadeOut, except the start offset is positive.
 */
suspend fun viewFadeIn(view: View, animatable: Animatable, offset: Float, items: MutableState<List<Any?>>) {
    FeedbackFactory.perform(view, TextStyle.Light)

    // Set to positive offset
    animatable.snapTo(offset)

    val lastItem = listOf(items.value.last())
    items.value = items.value.s() + lastItem

    // Animate back to offset 0
    animatable.animateTo(0f, IndicatorMotion.settleSpec())
}

suspend fun viewFadeSlide(holder: SourceHolder, target: Float, spec: OffsetModifier, onFinished: Function0<*>) {
    val start = holder.indicatorOffset.value

    // Starts from the holder's current indicator offset; onFinished runs only after animate
    // returns.
    animate(start, target, animationSpec = spec, block = LambdaAdapter(holder, 18))

    onFinished.invoke()
}
