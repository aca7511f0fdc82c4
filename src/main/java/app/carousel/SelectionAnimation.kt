/*
 * Swipe-away sequence for the front card. It plays haptics, flags the selection as busy, animates
 * the card off screen, moves it from the visible list into the history, resets the offset and then
 * notifies the callbacks.
 */
package app.carousel

import android.view.View
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import app.feedback.HapticFeedback
import app.text.ThemeMode
import kotlinx.coroutines.CoroutineScope

/**
 * Swipes the top option away, records it in the history and resets the offset.
 */
internal class SelectionAnimation(
    @kotlin.jvm.JvmField
    public val view: View,
    @kotlin.jvm.JvmField
    public val approval: DetailRowMapper,
    @kotlin.jvm.JvmField
    public val animatable: Animatable<Float, *>,
    @kotlin.jvm.JvmField
    public val offsetSize: Float,
    @kotlin.jvm.JvmField
    public val options: ArrayList<kotlin.Pair<IosSelectionOption, DetailRowMapper>>,
    @kotlin.jvm.JvmField
    public val callbacks: ChapterHandle,
    @kotlin.jvm.JvmField
    public val selectedState: MutableState<Boolean>,
    @kotlin.jvm.JvmField
    public val optionsState: MutableState<List<IosSelectionOption>>) {

    public suspend fun run(coroutineScope: CoroutineScope) {
        val feedback = if (approval == DetailRowMapper.Approve) {
            ThemeMode.Success
        } else {
            ThemeMode.Light
        }
        HapticFeedback.perform(view, feedback)
        selectedState.value = true
        // Requires at least one visible option; first() throws on an empty list.
        val topOption = optionsState.value.first()
        // Approve sends the card left (negative offset) and any other value sends it right, so
        // offsetSize 400 gives a target of -400 or 400.
        val direction = if (approval == DetailRowMapper.Approve) -1f else 1f
        val targetOffset = offsetSize * direction
        animatable.animateTo(targetOffset, tween(durationMillis = 260))
        // The option is removed only after the animation ends, so it stays drawn while it slides
        // out.
        optionsState.value = optionsState.value.drop(1)
        options.add(topOption to approval)
        callbacks.state.hasHistory.value = true
        // The offset is snapped back to 0 after the removal, so the next front card starts at
        // rest.
        animatable.snapTo(0f)
        selectedState.value = false
        callbacks.onSwiped.invoke(topOption, approval)
        // Completion is reported only when this swipe emptied the list.
        if (optionsState.value.isEmpty()) {
            callbacks.onCompletedChange.invoke(true)
        }
    }
}
