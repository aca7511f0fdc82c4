/*
 * Draws a full-size backdrop in the given color inside an animated-visibility scope. Tapping it
 * dismisses the overlay by writing to the shared transition state and to both flags, and no press
 * ripple is shown.
 */
package app.episodes

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape

class AnimatedVisibilityContent(
    private val enter: MutableState<Boolean>,
    private val exit: MutableState<Boolean>,
    private val animationState: MutableTransitionState<Boolean>,
    private val color: Color
){
    @Composable
    fun AnimatedVisibilityScope.Content() {
        val containerModifier = Modifier
            .fillMaxSize()
            .background(color, RectangleShape)

        // Kept across recompositions so the clickable gets one stable source; together with
        // indication = null, this means no press feedback is drawn.
        val interactionSource = remember { MutableInteractionSource() }
        // Tapping the backdrop closes the overlay
        val onDismiss = remember(enter, exit, animationState) {
            {
                // A false target starts the exit transition. Both flags are then cleared so that
                // code watching them sees the overlay as closed.
                animationState.targetState = false
                enter.value = false
                exit.value = false
            }
        }

        Box(containerModifier.clickable(interactionSource = interactionSource, indication = null, onClick = onDismiss))
    }
}
