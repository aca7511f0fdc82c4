/*
 * Performs Light feedback on the view, slides the animatable to -offset, swaps in the rebuilt
 * list, then resets the offset to 0, with isAnimating true throughout.
 */
package app.draw

import android.view.View
import app.ui.Animatable
import animation.tween
import app.helpers.FeedbackFactory
import haptics.TextStyle
import runtime.MutableState

suspend fun listTrim(view: View, animatable: Animatable, offset: Float, index: Int, isAnimating: MutableState<Boolean>, items: MutableState<List<Any?>>) {
    FeedbackFactory.perform(view, TextStyle.Light)

    isAnimating.value = true

    animatable.animateTo(-offset, tween(280))

    // Rebuild the list from the first [index] items and the remainder
    val tail = r(index, items.value)
    // take(index) throws for a negative index.
    items.value = items.value.take(index) + tail

    animatable.snapTo(0f)

    isAnimating.value = false
}
