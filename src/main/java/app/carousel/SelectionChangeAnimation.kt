/*
 * Undo sequence for a swiped option. After light haptics, the offset jumps to the off-screen side
 * that matches the approval. The option is appended back to the list, completion is cleared,
 * onUndo fires, and the offset settles back to 0 with IndicatorMotion.settleSpec.
 */
package app.carousel

import android.view.View
import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.MutableState
import app.feedback.HapticFeedback
import app.text.ThemeMode
import theme.IndicatorMotion
import kotlinx.coroutines.CoroutineScope

/**
 * Brings a swiped option back and animates it into place.
 */
internal class SelectionChangeAnimation(
    @kotlin.jvm.JvmField
    public val view: View,
    @kotlin.jvm.JvmField
    public val approval: DetailRowMapper,
    @kotlin.jvm.JvmField
    public val animatable: Animatable<Float, *>,
    @kotlin.jvm.JvmField
    public val offsetSize: Float,
    @kotlin.jvm.JvmField
    public val option: Any,
    @kotlin.jvm.JvmField
    public val callbacks: ChapterHandle,
    @kotlin.jvm.JvmField
    public val selectedState: MutableState<List<Any>>) {

    public suspend fun run(coroutineScope: CoroutineScope) {
        HapticFeedback.perform(view, ThemeMode.Light)
        // The side mirrors the swipe-away sequence: Approve is negative, so the card comes back
        // from where it left.
        val direction = if (approval == DetailRowMapper.Approve) -1f else 1f
        val targetOffset = offsetSize * direction
        // Snapping before the list update keeps the restored option from showing at centre for a
        // frame.
        animatable.snapTo(targetOffset)
        // A new list is assigned, so observers of the state see the change; the option goes at the
        // end.
        selectedState.value = selectedState.value + listOf(option)
        callbacks.onCompletedChange.invoke(false)
        callbacks.onUndo.invoke(option, approval)
        val spec = IndicatorMotion.settleSpec()
        animatable.animateTo(0f, spec)
    }
}
